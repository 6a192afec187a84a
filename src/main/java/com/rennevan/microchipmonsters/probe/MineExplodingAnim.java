/*
 * Times and draws a mine's explosion. Two red circles, shaded by one shared radial gradient, take
 * their radii from the mine's main and lag counters. Once the lag counter has grown past the end
 * frame and shrunk back to 0, the mine is bumped to its next state and its frames are reset.
 * Unlike the base update, this update does not stamp mStartTime.
 */
package com.rennevan.microchipmonsters.probe;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.rennevan.microchipmonsters.CellBlockGroup;
import com.rennevan.microchipmonsters.MicrochipMonstersActivity;

/**
 * The state in which mine animates an exploding bomb
 *
 */
public class MineExplodingAnim extends MineAnim
{
  
  private static final long MOVEMENT_RATE = 2000;
  
  public static final boolean USE_SHADED_EXPLOSIONS=true;
    
  public static Paint sPaintRed = new Paint(Paint.ANTI_ALIAS_FLAG);

  public static RadialGradient sRadialRed;
  
  static
  {
    sPaintRed.setStrokeWidth(2f);
    sPaintRed.setColor(Color.argb(64, 255, 0, 0));
    sPaintRed.setStyle(Paint.Style.FILL_AND_STROKE);
    sPaintRed.setStrokeCap(Paint.Cap.SQUARE);
  }
  
  /**
   * The gradient is centred on the origin with radius 1, running from alpha 48 to opaque red and
   * mirrored beyond that radius. draw scales it up to each circle's size.
   */
  public static void createRadialRed()
  {
    sRadialRed = new RadialGradient(0f, 0f, 1f, Color.argb(48, 255, 0, 0), Color.argb(255, 255, 0, 0), Shader.TileMode.MIRROR);
    sPaintRed.setShader(sRadialRed);
  }
  
  
  public static final int NUM_MINE_EXPLODING_FRAMES=30;
  
  public MineExplodingAnim(int fps, int frames)
  {
    super(fps, frames);
  }
  
  @Override
  public void playSound()
  {
    MicrochipMonstersActivity.sSFXPlayer.playExplosionSound();
    
  }
  
  /**
   * A tick needs gametime to pass the timer by more than mFPS, which is 1000/90 = 11 ms. Starting
   * from frame 30, the main counter steps down once per tick and then holds at 0.
   */
  public void update(final long gametime, final long lasttime, final Mine mine, final CellBlockGroup cbg)
  {
    if(gametime > (mine.mFrameTimer+mFPS))
    {
      mine.mFrameTimer=gametime;
      if(mine.mCurrentFrame>mEndFrame)
      {
        mine.mFrameDelta=-mine.mFrameDelta;
      }
      else if(mine.mCurrentFrame>0)
      {
        mine.mCurrentFrame+=mine.mFrameDelta;
      }
    }
    
    if(gametime > (mine.mFrameTimerLag+mFPS))
    {
      mine.mFrameTimerLag=gametime;
      // From the reset value 15 the lag counter climbs to 31, reverses to 30, then falls to 0. One
      // more tick ends the explosion, about 48 ticks in all.
      if(mine.mCurrentFrameLag>mEndFrame)
      {
        mine.mFrameLagDelta=-mine.mFrameLagDelta;
        mine.mCurrentFrameLag+=mine.mFrameLagDelta;
      }
      else if(mine.mCurrentFrameLag>0)
      {
        mine.mCurrentFrameLag+=mine.mFrameLagDelta;
      }
      else
      {
        //lag circle has shrunk away, so the explosion is over
        mine.bumpState();
        mine.resetFrames();
      }
    }
  }
  
  private Matrix mFrameMatrix = new Matrix();
  private Matrix mLagMatrix = new Matrix();
  
  @Override
  public void draw(Canvas c, final Mine mine)
  {
    if(mine.mOn)
    {
      // Frame 30 with size factor 1.2 gives a 72-pixel radius.
      float scale = mine.mCurrentFrame*Mine.MINE_SIZE_FACTOR*2;
      float scalelag = mine.mCurrentFrameLag*Mine.MINE_SIZE_FACTOR*2;
      c.save();
      c.translate(mine.mX, mine.mY);
      // These copies are replaced by setScale below, so each local matrix holds only the scale,
      // with its sign following the counter's direction.
      c.getMatrix(mFrameMatrix);
      c.getMatrix(mLagMatrix);
      if(mine.mFrameDelta>0)
        mFrameMatrix.setScale(scale, scale);
      else
        mFrameMatrix.setScale(-scale, -scale);

      if(mine.mFrameLagDelta >0)
        mLagMatrix.setScale(scalelag, scalelag);
      else
        mLagMatrix.setScale(-scalelag, -scalelag);

      // Both circles share one gradient, so its matrix must be set right before each circle is
      // drawn.
      sRadialRed.setLocalMatrix(mFrameMatrix);
      sPaintRed.setShader(sRadialRed);
      c.drawCircle(0, 0, scale,sPaintRed);

      sRadialRed.setLocalMatrix(mLagMatrix);
      sPaintRed.setShader(sRadialRed);
      c.drawCircle(0, 0, scalelag,sPaintRed);

      // Undoes the translate so later drawing is not offset.
      c.restore();
    }
    
  }
  
  
}
