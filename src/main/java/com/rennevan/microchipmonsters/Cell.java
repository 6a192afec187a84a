/*
 * Holds a cell's color index and four border flags, two horizontal and two vertical. Each flag is
 * set on its own and stays set until resetBorders clears all four together. The getters and
 * is-methods only read the flags, and isHorzBorder combines the two horizontal ones.
 */
package com.rennevan.microchipmonsters;

/**
 * A single cell of a block: its color and whether it lies on a border of its block group.
 * 
 *
 */
public class Cell
{

	/* the color index of this cell */
	public int mColor;
	
	private boolean mHorzOutInBorder = false;
	private boolean mHorzInOutBorder = false;
	
	private boolean mVertOutInBorder = false;
	private boolean mVertInOutBorder = false;
	
	public Cell()
	{
		
	}
	
	public void resetBorders()
	{
		mHorzOutInBorder = false;
		mHorzInOutBorder = false;
		
		mVertOutInBorder = false;
		mVertInOutBorder = false;
	}
	
	public void setHorzOutInBorder()
	{
		mHorzOutInBorder = true;
	}
	
	public void setHorzInOutBorder()
	{
		mHorzInOutBorder = true;
	}
	
	public void setVertOutInBorder()
	{
		mVertOutInBorder = true;
	}
	
	public void setVertInOutBorder()
	{
		mVertInOutBorder = true;
	}

	public boolean getHorzOutInBorder()
	{
		return mHorzOutInBorder;
	}

	public boolean getHorzInOutBorder()
	{
		return mHorzInOutBorder;
	}

	public boolean getVertOutInBorder()
	{
		return mVertOutInBorder;
	}

	public boolean getVertInOutBorder()
	{
		return mVertInOutBorder;
	}
	
	/**
	 * True when either horizontal flag is set; neither vertical flag affects the result.
	 */
	public boolean isHorzBorder()
	{
		boolean res = false;
		if (mHorzOutInBorder || mHorzInOutBorder)
		{
			res = true;
		}
		return res;
	}
	
	public boolean isHorzOutInBorder()
	{
		return mHorzOutInBorder;
	}

	public boolean isHorzInOutBorder()
	{
		return mHorzInOutBorder;
	}

}
