/*
 * A Mine holds a screen position, two frame counters and an on flag, and hands update and draw to
 * the MineAnim attached to its current MineStates value. bumpState moves it DORMANT to DEPLOYED to
 * EXPLODING and back to DORMANT. On each move mStartTime is cleared so the new state times itself
 * afresh. resetFrames picks where the main and lag counters start and which way each runs. The
 * size factor and deploy count are static and shared by all mines.
 */
package com.rennevan.microchipmonsters.probe;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.rennevan.microchipmonsters.CellBlockGroup;

import java.util.Random;

public class Mine
{
  private static final int NOMINAL_FPS=90;
  /**
   * Set by every constructor call to the smaller screen side over 500, so 1000x600 gives 1.2.
   * Anims multiply frame numbers by it to get pixel radii.
   */
  public static float MINE_SIZE_FACTOR;
  
  public static int NUM_ANIM_FRAMES=10;

  public static final int NUM_EXPLODING_FRAMES=30;
  public static final int NUM_LAUNCHED_FRAMES=10; 

  protected static Random RandGen = new Random();
  
  public static Paint mPaintGreen = new Paint(Paint.ANTI_ALIAS_FLAG);
  static
  {
    mPaintGreen.setStrokeWidth(2f);
    mPaintGreen.setColor(Color.argb(96, 0, 255, 0));
    mPaintGreen.setStyle(Paint.Style.FILL_AND_STROKE);
    mPaintGreen.setStrokeCap(Paint.Cap.SQUARE);   
  }

  public static Paint mStrokePaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
  static
  {
    mStrokePaint.setStrokeWidth(2f);
    mStrokePaint.setColor(Color.argb(128, 255, 255, 255));
    mStrokePaint.setStyle(Paint.Style.STROKE);
    mStrokePaint.setStrokeCap(Paint.Cap.SQUARE);   
  }

  public MineStates mMineState=MineStates.DORMANT;
  
  public long mFrameTimer;
  public long mFrameTimerLag;
  public int mFixX;
  public int mFixY;
  public int mX;
  public int mY;
  public int mCurrentFrame;
  public int mCurrentFrameLag;
  public int mFrameDelta;
  public int mFrameLagDelta;
  protected long mStartTime=0;
  public boolean mOn;
  public int mKillCount; //number of enemies killed by this mine's blast
  public static int sDeployCount; //number of mine sets deployed
  
  public Mine(int wid, int hi)
  {
    int smaller;

    if(wid<hi)
      smaller=wid;
    else
      smaller=hi;

    MINE_SIZE_FACTOR=(float)smaller/500;

    // The explosion gradient is built only once. MineExplodingAnim.draw dereferences it, so a Mine
    // must be constructed before any explosion is drawn.
    if(MineExplodingAnim.sRadialRed==null)
      MineExplodingAnim.createRadialRed();
    
    mCurrentFrame=0;
    // Touching MineStates here also builds its three anim instances. A mine is first DEPLOYED,
    // whose 10 frames start the lag frame at 5.
    mCurrentFrameLag = MineStates.DEPLOYED.mMineAnim.mEndFrame/2; 
    mFrameDelta=1;
    mFrameLagDelta=-1;
    mStartTime=0;
    mOn=false;
    mKillCount=0;
    // Each new Mine zeroes the shared deploy count, so building a set of mines restarts the bonus
    // tiers used when mines kill enemies.
    sDeployCount=0;
  }
  
  public void resetFrames()
  {
    // An exploding mine starts with main frame 30 counting down and lag 15 counting up. Any other
    // state gets main frame 0 counting up and lag 5 counting down.
    if(mMineState.equals(MineStates.EXPLODING))
    {//exploding animation starts at its largest frame and shrinks
      mCurrentFrame=MineStates.EXPLODING.mMineAnim.mEndFrame;
      mCurrentFrameLag = MineStates.EXPLODING.mMineAnim.mEndFrame/2; 
      mFrameDelta=-1;
      mFrameLagDelta=1;
    }
    else
    {
      mCurrentFrame=0;
      mCurrentFrameLag = MineStates.DEPLOYED.mMineAnim.mEndFrame/2; 
      mFrameDelta=1;
      mFrameLagDelta=-1;      
    }
  }
  
  public void initAnim()
  {
    mCurrentFrame=0;
    mCurrentFrameLag = MineStates.DEPLOYED.mMineAnim.mEndFrame/2; 
    mFrameDelta=1;
    mFrameLagDelta=-1; 
    mStartTime=0;
  }
  
  public void resetKillCount()
  {
    mKillCount=0;
  }

  public void bumpKillCount()
  {
    mKillCount++;
  }

  public static void resetDeployCount()
  {
    sDeployCount=0;
  }

  public static void bumpDeployCount()
  {
    sDeployCount++;
  }

  /**
   * Sets DEPLOYED directly rather than through nextState, so no state sound is played here.
   */
  public void activateMine()
  {
    mOn=true;
    mMineState=MineStates.DEPLOYED;
    mKillCount=0;
  }
  
  public void bumpState()
  {
    mMineState=mMineState.nextState();
    if(mMineState.equals(MineStates.DORMANT))
    {
      mOn=false;
    }
    else { mOn=true; }
    // Zeroing lets the next anim's update stamp a fresh start time. The deployed anim measures its
    // one-second fuse from that stamp.
    mStartTime=0;
  }
  
  public void setXY(int x, int y)
  {
    mX=x;
    mY=y;
    // Fixed-point copies with 8 fraction bits, so x=10 is stored as 2560.
    mFixX=mX<<8;
    mFixY=mY<<8;
  }
  
  public void update(long gametime, long lasttime, CellBlockGroup cbg)
  {
    // Mines that are off, such as DORMANT ones, skip their anim entirely.
    if(mOn)
      mMineState.mMineAnim.update(gametime, lasttime, this, cbg);
  }

  public void draw(Canvas c)
  {
    if(mOn)
      mMineState.mMineAnim.draw(c,this);
  }

}
