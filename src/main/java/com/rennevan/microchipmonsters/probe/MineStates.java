package com.rennevan.microchipmonsters.probe;

public enum MineStates
{
  /**
   * One anim instance per state, shared by every mine; per-mine data stays in Mine. 90 fps means
   * 11 ms per frame.
   */
  DORMANT(new MineHiddenAnim(90, MineAnim.NUM_MINE_FRAMES)),
  DEPLOYED(new MineDeployedAnim(90, MineAnim.NUM_MINE_FRAMES)),
  EXPLODING(new MineExplodingAnim(90, MineExplodingAnim.NUM_MINE_EXPLODING_FRAMES));
  
  MineAnim mMineAnim;
  
  int mOrd;

  private MineStates(MineAnim anim)
  {
    mMineAnim=anim;
    mOrd=this.ordinal();
    
  }

  private static final boolean SKIP_EXPLODING=true;
  /**
   * Cycles DORMANT, DEPLOYED, EXPLODING, then DORMANT again; anything else falls back to DORMANT.
   * Also plays the new state's sound.
   */
  public MineStates nextState()
  {
    MineStates ms;
    int ord = this.ordinal();

    if(ord==DORMANT.mOrd)
    {
      ms=DEPLOYED;
    }
    else if(ord==DEPLOYED.mOrd)
    {
      ms=EXPLODING;
    }
    else if(ord==EXPLODING.mOrd)
      ms=DORMANT;
    else
      ms=DORMANT;

    //important: call playSound only he tail end of this method, so we're not in a funky
    //state once the event handler gets called and does a callback to query this enum mid-execution
    ms.mMineAnim.playSound();
    
    return ms;
    
  }
  
  /**
   * True is torpedo actually explodes into mines and runs out of 'tries' on this try.
   */
  public boolean hasExploded()
  { 
    return false;  
  }
  
}
