package com.rennevan.microchipmonsters.probe;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.rennevan.microchipmonsters.BotPanel;
import com.rennevan.microchipmonsters.CellBlockGroup;

import java.util.Random;

/**
 * Player weapon that is launched and then lays a set of mines.
 *
 */
public class PhotonTorpedo
{
  private static final int NOMINAL_FPS = 90;

  public static final boolean AUTO_MINE_LAYING=false;
  
  public static final boolean TRACK_INTERMEDIATE = true;
  
  public static float TORPEDO_SIZE_FACTOR;

  
  public static int NUM_ANIM_FRAMES=10;
  
  public static final int NUM_EXPLODING_FRAMES=30;
  public static final int NUM_LAUNCHED_FRAMES=10;

  /**
   * The number of mines the Torpedo lays.
   */
  public static final int NUM_MINES = 5;
  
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

  
  /**
   * not using bitflags for this case
   */
  public TorpedoStates mTorpedoState=TorpedoStates.DORMANT;
  public long mFrameTimer;
  public long mFrameTimerLag;
  public int mFixX;
  public int mFixY;
  public int mX;
  public int mY;
  public int mLastX;
  public int mLastY;
  public int mIntermedX;
  public int mIntermedY;
  
  public int mCurrentFrame;
  public int mCurrentFrameLag;
  public int mFrameDelta;
  public int mFrameLagDelta;
  public double mNormX;
  public double mNormY;
  public int mNumBounces;
  public boolean mOn;
  
  /**
   * normalized speed
   */
  public float mSpeed;
  public int mFPS;
  
  /**
   * or this could be the coordinate of a frame in a sprite sheet for accomplishing this task.
   * It's up to the implementing class and will largely be tied to the  actions it performs.
   */
  public int mStartFrame;
  
  public int mEndFrame;
  
  public Mine[] mMines;
  
  public int mCurrMine;
  
  /**
   * Builds NUM_MINES mines up front and reuses them for every launch. The size factor is the
   * smaller side / 500, as in Mine.
   */
  public PhotonTorpedo(int wid, int hi, float speed)
  {
    
    int smaller;
    
    if(wid<hi)
      smaller=wid;
    else
      smaller=hi;

    TORPEDO_SIZE_FACTOR=(float)smaller/500;
    
    mSpeed=speed;
    // Integer division: 90/8 = 11.
    mFPS=NOMINAL_FPS/8;
    mStartFrame=0;
    mEndFrame=NUM_ANIM_FRAMES;
    mCurrentFrame=0;
    mCurrentFrameLag = mEndFrame/2; 
    mFrameDelta=1;
    mFrameLagDelta=-1;
    mOn=false;
    // Starts at the bottom centre of the view.
    mX=wid/2;
    mY=hi;
    mFixX=mX<<8;
    mFixY=mY<<8;
    mMines=new Mine[NUM_MINES];
    
    for (int i=0; i<NUM_MINES; i++)
    {
      mMines[i]=new Mine(wid,hi);
      // initAnim gives each mine frame 0 and lag 5 before its first state.
      mMines[i].initAnim();
    }
    mCurrMine=0;
  }
 
  /**
   * Used, for instance as a shortcut, to move to part of torpedo lifecycle immediately after a mutual tap-on-canvas move.
   */
  public void activateTorpedo()
  {
    mOn=true;
    mNumBounces=0;
    mTorpedoState=TorpedoStates.LAUNCHED;
  }
  
  public void bumpState()
  {
    mTorpedoState=mTorpedoState.nextState();
    if(mTorpedoState.equals(TorpedoStates.LAUNCHED))
    {
      mNumBounces = 0;
    }
    
    if(mTorpedoState.equals(TorpedoStates.DORMANT))
    {
      // Reset to bottom centre using the panel size, not the size given to the constructor.
      mX=BotPanel.mWidth/2;
      mY=BotPanel.mHeight;
      mFixX=mX<<8;
      mFixY=mY<<8;
      mOn=false;
      
      mCurrMine=0; //bump for each deploy, and reset here
    }
    else if(!mTorpedoState.equals(TorpedoStates.WAITING))
      mOn=true;
  }
  
  public boolean launchedOrLayingMines()
  {
    return (mTorpedoState.equals(TorpedoStates.LAUNCHED) || mTorpedoState.equals(TorpedoStates.LAYINGMINES));
  }
  
  public void goDormant()
  {
    // Unlike bumpState, this jumps straight to DORMANT and leaves the position where it is.
    mTorpedoState=TorpedoStates.DORMANT;
    mOn=false;
    mCurrMine=0;
  }
  
  /**
   * Generic game input on canvas tap.
   * @param x
   * @param y
   */
  public void tapXY(int x, int y)
  {
    // A tap while laying mines drops the next mine at the torpedo's own position, not at the tap.
    if(mTorpedoState.equals(TorpedoStates.LAYINGMINES))
    {
      //we're mid-mine-laying. Don't just setXY, lay a mine 
      mMines[mCurrMine].setXY(mX, mY);
      mMines[mCurrMine].activateMine();
      
      // Counted only on the first mine, so sDeployCount counts sets, which picks the score bonus
      // tier.
      if(mCurrMine==0)
        Mine.bumpDeployCount();
      
      mCurrMine++;
      // After the fifth mine the index wraps to 0 before bumpState, so the next set starts at mine
      // 0.
      if(mCurrMine>=NUM_MINES)
      {
        //we filled in the mines here, so bump the state
        mCurrMine=0;
        bumpState();
      }
    }
    else
      setXY(x,y);
  }

  /**
   * Must make sure that called for the right kind of launch mode, otherwise tap action will throw off this torpedo's trajectory. 
   */
  public void setXY(int x, int y)
  {
    if(mTorpedoState.equals(TorpedoStates.LAUNCHED))
    {
      // Last and intermediate points are set equal to the new one so no stale movement carries
      // over.
      mIntermedX=x;
      mLastX=x;
      mIntermedY=y;
      mLastY=y;
      mX=x;
      mY=y;
      mFixX=mX<<8;
      mFixY=mY<<8;
    }
  }
  
  /**
   * Set XY without any consideration whatsoever for the torpedo launch state. 
   * this is one of those cases where having complete isolation sometimes starts to work against the flow.
   * @param x
   * @param y
   */
  public void forceSetXY(int x, int y)
  {
      mIntermedX=x;
      mLastX=x;
      mIntermedY=y;
      mLastY=y;
      mX=x;
      mY=y;
      mFixX=mX<<8;
      mFixY=mY<<8;
  }

  /**
   * Must make sure that called for the right kind of launch mode, otherwise tap action will throw off this torpedo's trajectory.
   * This deals with past and current normalized values of XY.
   */
  public void setNormXY(double x, double y)
  {
    if(mTorpedoState.equals(TorpedoStates.LAUNCHED))
    {
      mNormX=x;
      mNormY=y;
    }
    
 
  }
  
  public void reflectAgainstVertical(int constant, int outside)
  {
    // Mirrors the previous x across the line x=constant: constant 100 with mLastX 90 gives 110.
    mLastX=constant-(mLastX-constant);

    // Current x is reflected at half distance and pushed by outside: constant 0, mX -8, outside 2
    // gives 4+0+2 = 6. Integer division truncates toward zero.
    mX=(constant-mX)/2+constant+outside;
    mFixX=mX<<8;
    
    mFixY=mY<<8;

  }
  
  public void reflectAgainstHorizontal(int constant, int outside)
  {
    mLastY=constant-(mLastY-constant);

    mY=(constant-mY)/2+constant+outside;

    mFixX=mX<<8;
    
    mFixY=mY<<8;

  }
  
  public void update(long gametime, long lasttime, CellBlockGroup cbg)
  {
    // Mines update whether or not the torpedo is on. Each checks its own mOn, so they keep running
    // after the torpedo goes dormant.
    for (int i=0; i<NUM_MINES; i++)
    {
      mMines[i].update(gametime,lasttime, cbg);
    }
    
    if(mOn)
    {
      mTorpedoState.mTorpAnim.update(gametime, lasttime, this);
    }
    
    
  }
  
  public void update(long gametime, long lasttime, CellBlockGroup cbg, boolean warping)
  {
    for (int i=0; i<NUM_MINES; i++)
    {
      mMines[i].update(gametime,lasttime, cbg);
    }
    
    // While warping, mines keep animating but the torpedo itself holds still.
    if(mOn && !warping)
    {
      mTorpedoState.mTorpAnim.update(gametime, lasttime, this);
    }
    
    
  }

  public void draw(Canvas c)
  {
    // Mines are drawn first so the torpedo is painted over them.
    for (int i=0; i<NUM_MINES; i++)
    {
      mMines[i].draw(c);
    }

    if(mOn)
      mTorpedoState.mTorpAnim.draw(c, this);
  }

}
