package com.rennevan.microchipmonsters.probe;

/**
 * State Model for Photon Torpedo:
 * Create the ring of possible states.
 * Construct animation object associated with each.
 * nextState() advances around the ring.
 */
public enum TorpedoStates {
    /**
     * Each constant owns one animation instance, so frame counters and timers carry over between
     * uses of a state.
     */
    WAITING(new TorpedoWaitingAnim(90, 10)),
    DORMANT(new TorpedoHiddenAnim(90, 10)),
    LAUNCHED(new TorpedoLaunchedAnim(90, PhotonTorpedo.NUM_LAUNCHED_FRAMES)),
    LAYINGMINES(new TorpedoLaunchedAnim(90, PhotonTorpedo.NUM_LAUNCHED_FRAMES)),
    EXPLODING(new TorpedoExplodingAnim(90, PhotonTorpedo.NUM_EXPLODING_FRAMES));             //  number of frames is set to how long to show animation

	TorpedoAnim mTorpAnim;
	boolean mExploded;                                                 //  flag - previous state
	int mOrd;
	private static final boolean SKIP_EXPLODING = true;               //  nextState() passes over EXPLODING
	
	TorpedoStates(TorpedoAnim anim) {
	    mTorpAnim = anim;
	    mExploded = false;
	    mOrd = ordinal();
	}
	public TorpedoStates nextState() {
          TorpedoStates ts;
	    int ord = ordinal();
	    
	    if (ord == WAITING.mOrd) {
	        ts = DORMANT;
	    }
	    else if (ord == DORMANT.mOrd) {
	        ts =  LAUNCHED;
	    }
	    else if (ord == LAUNCHED.mOrd) {
	        ts =  LAYINGMINES;
	    }
	    else if (ord == LAYINGMINES.mOrd) {
	        ts =  EXPLODING;
	    }
	    else if (ord == EXPLODING.mOrd) {
	        ts =  WAITING;
	    }
	    else {
	        ts =  WAITING;
	    }
	    
	    // The sound is picked before EXPLODING is skipped. Entering EXPLODING or LAYINGMINES is
	    // silent.
	    if ( !ts.equals(EXPLODING) && !ts.equals(LAYINGMINES) ) {
	        ts.mTorpAnim.playSound();
	    }
	    // With this set, LAYINGMINES leads straight to WAITING.
	    if (SKIP_EXPLODING) {
		    if ( ts.equals(EXPLODING))
		        ts = ts.nextState();
	    }
	    return ts;
	}
	
	public boolean hasExploded() {
	    // Reads and clears the flag as one step, so each set of the flag reports true to one
	    // caller only.
	    synchronized (this) {
    	    boolean ret=false;
    	    if (mExploded) {
    		mExploded = false;
    		ret = true;
    	    }
    	    return ret;
	    }
	}
}
