/*
 * Gives each of the 60 stages a constant whose ordinal plus one is its stage number, and lets the
 * UI attach an Android Button to each. Enum constants exist once per process, so a Button set
 * through setButton stays bound until it is replaced.
 */
package com.rennevan.microchipmonsters;

import android.widget.Button;

public enum StageButtons {
    STAGE1BUTTON, STAGE2BUTTON, STAGE3BUTTON, STAGE4BUTTON, STAGE5BUTTON, STAGE6BUTTON, STAGE7BUTTON, STAGE8BUTTON,
    STAGE9BUTTON, STAGE10BUTTON, STAGE11BUTTON, STAGE12BUTTON, STAGE13BUTTON, STAGE14BUTTON, STAGE15BUTTON, STAGE16BUTTON,
    STAGE17BUTTON, STAGE18BUTTON, STAGE19BUTTON, STAGE20BUTTON, STAGE21BUTTON, STAGE22BUTTON, STAGE23BUTTON, STAGE24BUTTON,
    STAGE25BUTTON, STAGE26BUTTON, STAGE27BUTTON, STAGE28BUTTON, STAGE29BUTTON, STAGE30BUTTON, STAGE31BUTTON, STAGE32BUTTON,
    STAGE33BUTTON, STAGE34BUTTON, STAGE35BUTTON, STAGE36BUTTON, STAGE37BUTTON, STAGE38BUTTON, STAGE39BUTTON, STAGE40BUTTON,
    STAGE41BUTTON, STAGE42BUTTON, STAGE43BUTTON, STAGE44BUTTON, STAGE45BUTTON, STAGE46BUTTON, STAGE47BUTTON, STAGE48BUTTON,
    STAGE49BUTTON, STAGE50BUTTON, STAGE51BUTTON, STAGE52BUTTON, STAGE53BUTTON, STAGE54BUTTON, STAGE55BUTTON, STAGE56BUTTON,
    STAGE57BUTTON, STAGE58BUTTON, STAGE59BUTTON, STAGE60BUTTON;
    
    Button mRealBtn;
    
    public StageButtons nextState() {
        // Wraps around: the state after STAGE60BUTTON is STAGE1BUTTON.
        StageButtons sb = values()[(ordinal()+1)%(values().length)];
        return sb;
    }
    
    public static int length() {
        return StageButtons.values().length;
    }
    
    public static StageButtons get(int index) {
        return values()[index];
    }
    
    public static StageButtons getBasedOnStageNum(int stagenum) {
        // Takes a 1-based stage number, so 1 gives STAGE1BUTTON and 60 gives STAGE60BUTTON; get
        // takes a 0-based index instead.
        return StageButtons.values()[stagenum-1];
    }
    
    public int getRealStageNumber() {
        return ordinal()+1;
    }
    
    public void setButton(Button btn) {
        mRealBtn = btn;
    }
    
    public Button getButton() {
        return mRealBtn;
    }
    
}
