package com.rennevan.microchipmonsters.probe;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.rennevan.microchipmonsters.CellBlockGroup;

/**
 * Abstract class that implements the strategy pattern for mine animations (as well as their associated actions).
 *
 */
public abstract class MineAnim
{
  protected static final String LOGPREFIX="MINEANIMS";

  public static Paint sPaintGreen = new Paint(Paint.ANTI_ALIAS_FLAG);
  public static Paint sStrokeGreen;

  public static Paint sPaintCyan = new Paint(Paint.ANTI_ALIAS_FLAG);
  public static Paint sStrokeCyan;

  static
  {
    sPaintGreen.setStrokeWidth(2f);
    sPaintGreen.setColor(Color.argb(96, 0, 255, 0));
    sPaintGreen.setStyle(Paint.Style.FILL_AND_STROKE);
    sPaintGreen.setStrokeCap(Paint.Cap.SQUARE);   

    sStrokeGreen = new Paint(Paint.ANTI_ALIAS_FLAG);
    sStrokeGreen.setStrokeWidth(2f);
    sStrokeGreen.setColor(Color.argb(96, 0, 255, 0));
    sStrokeGreen.setStyle(Paint.Style.STROKE);
    sStrokeGreen.setStrokeCap(Paint.Cap.SQUARE);   
    
    sPaintCyan.setStrokeWidth(2f);
    sPaintCyan.setColor(Color.argb(96, 0, 255, 128));    
    sPaintCyan.setStyle(Paint.Style.FILL_AND_STROKE);
    sPaintCyan.setStrokeCap(Paint.Cap.SQUARE);   

    sStrokeCyan=new Paint(Paint.ANTI_ALIAS_FLAG);
    sStrokeCyan.setStrokeWidth(2f);
    sStrokeCyan.setColor(Color.argb(96, 0, 255, 128));
    sStrokeCyan.setStyle(Paint.Style.STROKE);
    sStrokeCyan.setStrokeCap(Paint.Cap.SQUARE);   

  }

  
  public static final int NUM_MINE_FRAMES=10;
  
  /**
   * or this could be the coordinate of a frame in a sprite sheet for accomplishing this task.
   * It's up to the implementing class and will largely be tied to the  actions it performs.
   */
  protected int mStartFrame;
  
  protected int mEndFrame;
  /**
   * milliseconds between frames
   */
  protected int mFPS;
  
  /**
   * mFPS holds milliseconds per frame, not a rate: 90 gives 1000/90 = 11 ms by integer division.
   * An fps of 0 throws ArithmeticException.
   */
  public MineAnim(int fps, int num_frames)
  {
    mFPS=1000/fps;
    mStartFrame=0;
    mEndFrame=num_frames;
  }
  
  public void update(final long gametime, final long lasttime, final Mine mine, final CellBlockGroup cbg)
  {

    // A zero start time means the state was just entered. Stamp it so subclasses can measure time
    // spent in the state.
    if(mine.mStartTime==0)
      mine.mStartTime=gametime;
    
    // Frames step only once more than mFPS ms have passed since the last step, whatever the call
    // rate.
    if(gametime > (mine.mFrameTimer+mFPS))
    {
      mine.mFrameTimer=gametime;
      mine.mCurrentFrame+=mine.mFrameDelta;
      // Ping-pong: the delta flips only after the frame has passed a bound. With 10 frames it runs
      // 0..11, one past each end.
      if(mine.mCurrentFrame>mEndFrame || mine.mCurrentFrame<1)
      {
        mine.mFrameDelta=-mine.mFrameDelta;
      }
    }
    
    // The lag frame has its own timer and delta so it can run opposite the main frame.
    if(gametime > (mine.mFrameTimerLag+mFPS))
    {
      mine.mFrameTimerLag=gametime;
      mine.mCurrentFrameLag+=mine.mFrameLagDelta;
      if(mine.mCurrentFrameLag>mEndFrame || mine.mCurrentFrameLag<1)
      {
        mine.mFrameLagDelta=-mine.mFrameLagDelta;
      }
    }

  }
  
  /**
   * Sound effect for the given state, called when the state is bumped.
   */
  public abstract void playSound();
  
  /**
   * The mine is passed in because one instance serves every mine in that state.
   */
  public abstract void draw(Canvas c, final Mine mine);
}
