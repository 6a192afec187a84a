/*
 * Lists every stage in play order; each constant owns one StageInitializer, created when the enum
 * loads and reused each time that stage is set up. Stage numbers are ordinals measured from ZERO,
 * so the three test stages are -3 to -1 and S60 is stage 60. getStage and getStageNum convert
 * between number and constant, and nextState steps to the following constant. isBossStage checks a
 * number against S60 and the S60B..S60D block.
 */
package com.rennevan.microchipmonsters.stages;

import com.rennevan.microchipmonsters.R;

public enum StageStates
{
	// Test stages
	TEST1(new StageLayoutNew(R.raw.stagetest1)),
	TEST2(new StageLayoutNew(R.raw.stagetest2)),
	TEST3(new StageLayoutNew(R.raw.stagetest3)),
	
	// Real stages
	ZERO(new StageZero()),
	/**
	 * ONE has ordinal 4, so getStageNum gives 4 - 3 = 1; list position, not the constant or
	 * resource name, fixes each stage number.
	 */
	ONE(new StageLayoutNew(R.raw.stage1)),
	TWO(new StageLayoutNew(R.raw.stage2)),
	THREE(new StageLayoutNew(R.raw.stage3)),
	FOUR(new StageLayoutNew(R.raw.stage4)),
	FIVE(new StageLayoutNew(R.raw.stage5)),
	SIX(new StageLayoutNew(R.raw.stage6)),

	SEVEN(new StageLayoutNew(R.raw.stage7testwarper)),
	EIGHT(new StageLayoutNew(R.raw.stage8testwarper)),

	S9(new StageLayoutNew(R.raw.stage9)),
	S10(new StageLayoutNew(R.raw.stage10)),
	S11(new StageLayoutNew(R.raw.stage11)),
	S12(new StageLayoutNew(R.raw.stage12)),
	S13(new StageLayoutNew(R.raw.stage13)),
	S14(new StageLayoutNew(R.raw.stage14)),
	S15(new StageLayoutNew(R.raw.stage15)),
	S16(new StageLayoutNew(R.raw.stage16)),
	S17(new StageLayoutNew(R.raw.stage30)),	
	S18(new StageLayoutNew(R.raw.stage18)),
	S19(new StageLayoutNew(R.raw.stage19)),
		
	S20(new StageLayoutNew(R.raw.stage20)),
	S21(new StageLayoutNew(R.raw.stage21)),
	S22(new StageLayoutNew(R.raw.stage22)),
	S23(new StageLayoutNew(R.raw.stage23)),
	S24(new StageLayoutNew(R.raw.stage24)),
	
	S25(new StageLayoutNew(R.raw.stage25)),
	S26(new StageLayoutNew(R.raw.stage26)),
	S27(new StageLayoutNew(R.raw.stage27)),
	S28(new StageLayoutNew(R.raw.stage28)),
	S29(new StageLayoutNew(R.raw.stage29)),
	
	S30(new StageLayoutNew(R.raw.stage17)),
	S31(new StageLayoutNew(R.raw.stage31)),
	S32(new StageLayoutNew(R.raw.stage32)),
	S33(new StageLayoutNew(R.raw.stage33)),
	S34(new StageLayoutNew(R.raw.stage40)),

	S35(new StageLayoutNew(R.raw.stage35)),
	S36(new StageLayoutNew(R.raw.stage36)),
	S37(new StageLayoutNew(R.raw.stage37)),
	S38(new StageLayoutNew(R.raw.stage38)),
	S39(new StageLayoutNew(R.raw.stage39)),
	S40(new StageLayoutNew(R.raw.stage34)),
	
	S41(new StageLayoutNew(R.raw.stage41)),
	S42(new StageLayoutNew(R.raw.stage42)),
	S43(new StageLayoutNew(R.raw.stage43)),
		
	S44(new StageLayoutNew(R.raw.stage44)),
	S45(new StageLayoutNew(R.raw.stage45)),
	S46(new StageLayoutNew(R.raw.stage46)),
	S47(new StageLayoutNew(R.raw.stage47)),

    S48(new StageLayoutNew(R.raw.stage48)),
    S49(new StageLayoutNew(R.raw.stage49)),
    S50(new StageLayoutNew(R.raw.stage50)),
    S51(new StageLayoutNew(R.raw.stage51)),
    S52(new StageLayoutNew(R.raw.stage52)),
    S53(new StageLayoutNew(R.raw.stage53)),
    S54(new StageLayoutNew(R.raw.stage54)),
    S55(new StageLayoutNew(R.raw.stage55)),
    S56(new StageLayoutNew(R.raw.stage56)),
    S57(new StageLayoutNew(R.raw.stage57)),
    S58(new StageLayoutNew(R.raw.stage58)),
    S59(new StageLayoutNew(R.raw.stage59)),

	S60(new StageLayoutNew(R.raw.stage60a)),
	
	TUTORIALSTAGE(new StageLayoutNew(R.raw.stagetutorial3)),
	TUTORIALSTAGE11(new StageLayoutNew(R.raw.stagetutorial11)),
	TUTORIALSTAGE12(new StageLayoutNew(R.raw.stagetutorial12)),
	TUTORIALSTAGE13(new StageLayoutNew(R.raw.stagetutorial13)),
	TUTORIALSTAGE14(new StageLayoutNew(R.raw.stagetutorial14)),
	TUTORIALSTAGE15(new StageLayoutNew(R.raw.stagetutorial15)),
    TUTORIALSTAGE16(new StageLayoutNew(R.raw.stagetutorial16)),
	TUTORIALSTAGE17(new StageLayoutNew(R.raw.stagetutorial17)),
	TUTORIALSTAGE18(new StageLayoutNew(R.raw.stagetutorial17)),
    TUTORIALSTAGE20(new StageLayoutNew(R.raw.stagetutorialghosted)),
    TUTORIALSTAGECHECKSLOW(new StageLayoutNew(R.raw.stagetutorialghosted)),
    TUTORIALSTAGEEND(new StageLayoutNew(R.raw.stagetutorialend3)),
	
    CREDITSSTAGE(new StageLayoutNew(R.raw.stagecredits)),	

    STORYSTAGE(new StageLayoutNew(R.raw.stagestory)),
	
    /**
     * One shared StageLayoutRogue serves the rogue stage; its constructor ignores the 0 id.
     */
    ROGUESTAGE(new StageLayoutRogue(0)),
    
	/**
	 * Placed after the rogue, credits and story stages, these get stage numbers 76 to 78, which
	 * isBossStage treats as a range; inserting a constant before them shifts those numbers.
	 */
	S60B(new StageLayoutNew(R.raw.stage60b)),
	S60C(new StageLayoutNew(R.raw.stage60c)),
	S60D(new StageLayoutNew(R.raw.stage60d));
            
	/**
	 * Enum constants are created before these static fields are initialized, so S60B and S60D
	 * already exist here.
	 */
	private static int sBossStageStart  = S60B.getStageNum();
	private static int sBossStageEnd    = S60D.getStageNum();
	
	public StageInitializer	mStageInit;
	
    StageStates(StageInitializer init) {
    	mStageInit=init;
    }
    
    public StageStates nextState()
    {
       // Wraps with modulo, so the constant after S60D is TEST1.
       return values()[(ordinal() + 1) % values().length];
    }
    
    public static StageStates get(int n)
    {
      // Indexes by raw ordinal, not stage number: get(3) is ZERO.
      return values()[n];
    }

    // stage numbers count from ZERO
    public static StageStates getStage(int n)
    {
      // getStage(1) returns ONE, and getStage(-3) returns TEST1; any n that falls outside values()
      // throws ArrayIndexOutOfBoundsException.
      return values()[ZERO.ordinal()+n];
    }

    public int getStageNum()
    {
        return ordinal() - ZERO.ordinal();
    }

    public static boolean isBossStage(int num)
    {
        boolean result=false;
        // S60 is stage 60 and S60B..S60D are 76..78, so isBossStage(77) is true and
        // isBossStage(61) is false.
        if( (num==S60.getStageNum()) ||
            (num>=sBossStageStart && num<=sBossStageEnd) ) {
        	result=true;
        }
        return result;
    }
}
