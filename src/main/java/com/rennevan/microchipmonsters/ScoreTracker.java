/*
 * Keeps the running score and renders it into a shared char buffer that begins with the fixed text
 * "Score: ". Digits start at index 7, and sScoreLength marks where the text ends. init and
 * addScore change the score and call showScore, which rewrites the digits and posts the activity's
 * sUpdateScore runnable to its handler.
 */
package com.rennevan.microchipmonsters;

public class ScoreTracker {

	public static long sScore;
	public static char[] sScoreChars=new char[256];
	public static final int sScoreStartOffset=7;
    public static int sScoreLength;
	
	static {
		sScoreChars[0]='S';
		sScoreChars[1]='c';
		sScoreChars[2]='o';
		sScoreChars[3]='r';
		sScoreChars[4]='e';
		sScoreChars[5]=':';
		sScoreChars[6]=' ';
	}
	
	ScoreTracker() {
		
	}
	
	public void init(boolean show) {
		sScore=0;
		// Blanks every cell after the prefix so that no digits from an earlier, longer score
		// remain.
		for (int i=sScoreStartOffset;i<sScoreChars.length;i++) {
			sScoreChars[i]=' ';
		}
		if (show) showScore();
	}
	
	public void addScore(int newscore) {
		sScore+=newscore;
		showScore();
	}
	
	public void showScore() {
		sScoreLength=sScoreStartOffset;
		// Example: a score of 1234 writes '1','2','3','4' into cells 7 to 10 and sets sScoreLength
		// to 11.
		sScoreLength+=mygetChars(sScore,sScoreLength, sScoreChars);	
		MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sUpdateScore);

	}
	
    public static int mygetChars(long i, int index, char[] buf)
    {
       // Zero needs its own case because the digit loop below writes nothing when i is 0.
       if (i == 0) {
            buf[index] = '0';
            return 1;
       }
       if (i == Integer.MIN_VALUE) {
            String minValue = "-2147483648";
            System.arraycopy(minValue.toCharArray(), 0, buf, 0, buf.length);
       }
       // number of digits minus one
       int offset = 0;
       // offset is the digit count minus one, found by comparing with 9, 99 up to 999999999.
       // Digits are then written right to left, ending at index+offset.
       if (i > 999999999L) {
           offset = 9;
       }
       else if (i > 99999999) {
           offset = 8;
       }
       else if (i > 9999999) {
           offset = 7;
       }
       else if (i > 999999) {
           offset = 6;
       }
       else if (i > 99999) {
           offset = 5;
       }
       else if (i > 9999) {
           offset = 4;
       }
       else if (i > 999) {
           offset = 3;
       }
       else if (i > 99) {
           offset = 2;
       }
       else if (i > 9) {
           offset = 1;
       }
       int charPos = index + offset;
      
       char sign = 0;
       if (i < 0) {
           sign = '-';
           i = -i;
       }
 
       /* Generate the digits in the reverse order */
       while (i > 0) {
           long quotient = i / 10;
           long remainder = i - (10*quotient);
           buf[charPos--] = (char)('0' + remainder);
           i = quotient;
       }
       if (sign != 0) {
            buf[charPos] = sign;
       }
       return offset + 1;
    }
	
}
