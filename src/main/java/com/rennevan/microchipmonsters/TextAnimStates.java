/*
 * Cycles DORMANT, RIGHTTOCENTER, CENTERTOLEFT and back to DORMANT. Each constant holds one
 * movement animation object, built when the enum loads and shared by every user.
 */
package com.rennevan.microchipmonsters;

public enum TextAnimStates {
    DORMANT (new TextDormantAnim()), RIGHTTOCENTER (new TextRightToCenterAnim()),
    CENTERTOLEFT (new TextCenterToLeftAnim());
    
   TextMoveAnim mTextMoveAnim;
    
    private TextAnimStates(TextMoveAnim tanim) {
        mTextMoveAnim = tanim;
    }
    
    public TextAnimStates nextState() {
        TextAnimStates tas = values()[(ordinal()+1)%(values().length)];
        return tas;
    }
    
}
