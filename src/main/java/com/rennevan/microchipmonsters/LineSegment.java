/*
 * Describes an axis-aligned boundary line given in block units, scaling its position and endpoints
 * to pixels with BotPanel.BLOCK_SIZE, and tests whether a pixel point lies on its negative side.
 */
package com.rennevan.microchipmonsters;

public class LineSegment
{
	private static final String LOGPREFIX = "LINESEG";
	private static final boolean LOG_SEGMENTS = false;
	public static final int TYPE_HORIZONTAL = 1;
	public static final int TYPE_VERTICAL = 2;
	
	public int mType;
	public int mConstant;
	public int mFrom;
	public int mTo;
	public int mOutside;
	public int mExtendFrom;			// turn on to extend line from mFrom towards mTo
	public int mExtendTo;			// turn on to extend line from mTo back to mFrom

	public LineSegment( int typ, int cnt, int frm, int too, int outs )
	{
		mType = typ;
		mConstant = cnt * BotPanel.BLOCK_SIZE;
		// A vertical line at or past the screen width is pulled back to the last pixel column,
		// mWidth-1, so it stays on screen.
		if( typ == TYPE_VERTICAL && mConstant >= BotPanel.mWidth )
		{
			mConstant = BotPanel.mWidth-1;
		}
		mFrom = frm * BotPanel.BLOCK_SIZE;
		mTo = too * BotPanel.BLOCK_SIZE;
		mOutside = outs;
		mExtendFrom = 0;
		mExtendTo = 0;
	}
	
	public void extendFrom()
	{
		mExtendFrom = 1;
	}
	public void extendTo()
	{
		mExtendTo = 1;
	}

	public boolean isOutside( int x, int y )
	{
		// Only a negative mOutside can report true: a point whose y (horizontal) or x (vertical)
		// is less than mConstant is outside; zero or positive mOutside always gives false.
		boolean outside=false;
		if( mType == TYPE_HORIZONTAL )
		{
			if( mOutside < 0 )
			{
				if( (y-mConstant) < 0 )
				{
					outside=true;
				}
			}
		}
		else
		{
			if( mOutside < 0 )		// outside is to the left
			{
				if( (x-mConstant) < 0 )
				{
					outside = true;
				}
			}			
		}
		
		return( outside );
	}
}
