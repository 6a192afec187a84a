package com.rennevan.microchipmonsters;

import android.graphics.Color;
import android.util.Log;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of cell colours with a one-cell empty frame around the game area. The scans below turn
 * colour changes between neighbouring cells into LineSegment runs.
 */
public class CellArray {
	public static final boolean TRY_HACKY_EXTENSIONS = true;
		
	// border bits, as marked by markPredrawnBorders:
	// bit 3 = above, is there a wall, 
    // bit 2 = to the right, is there a wall, 
	// bit 1 = down below, is there a wall, 
	// bit 0 = to left, is there a wall
    // so 0110 would be right and below walls only
	
	// cells
	//  these are numbered absolutely, but the actual game cells begin at 0,0
	// cells of value 0 are empty
	// so, game cell 0,0 is at 1,1 in absolute coordinates
	private int[][] mCells;
	private int[][] mCellsMono;
	private byte[][] mRightMask;
	private byte[][] mDownMask;
	
	private long[] mColumnBitsF; // forward
	private long[] mRowBitsF; // forward
	
	private int mCellsAcross; // absolute
	private int mCellsDown; // absolute
	
	public static final int CELL_EMPTY = 0;
	public static final int CELL_RED = 1;
	public static final int CELL_GREEN = 2;
	public static final int CELL_BLUE = 3;
	public static final int RED = Color.argb(96, 255, 0, 0);
	public static final int GREEN = Color.argb(96, 0, 255, 0);
	public static final int BLUE = Color.argb(96, 0, 0, 255);
	
	// list of segments representing the borders rendered for the color
	private List<LineSegment> mDrawnSegments;
	
	// what we actually just used
	private List<LineSegment> mBorderSegments;
	
	private static final String LOGPREFIX = "CELLARRAY";
	
	
	
	public CellArray(int width, int height) {
		// setCellColor never writes the extra column on each side when given in-range game
		// coordinates, so it stays CELL_EMPTY. Every filled edge cell then differs from its outer
		// neighbour, and x-1 and x+1 stay in bounds during the scans.
		mCellsAcross = width + 2; // add abstract border
		mCellsDown = height + 2; // add abstract border
		
		mCells = new int[mCellsAcross][mCellsDown];
		mCellsMono = new int[mCellsAcross][mCellsDown];
		
		mRightMask = new byte[mCellsAcross][mCellsDown];
		mDownMask = new byte[mCellsAcross][mCellsDown];
		
		// we create the segments array, but we'll actually be creating individual segments
		//  on the fly
		mDrawnSegments = new ArrayList<LineSegment>();
		mBorderSegments = new ArrayList<LineSegment>();
		
	}

	
	///////////////////////////////////////////////////////////////////////////
	//
	//  LOGICAL FUNCTIONS FOR CELLS
	//
	///////////////////////////////////////////////////////////////////////////
	
	public void setCellColor(int x, int y, int color) {
		// Game coordinates are shifted by one into the frame. Valid x is 0..width-1 and y is
		// 0..height-1; -1 or width reach the frame itself, and anything further throws
		// ArrayIndexOutOfBoundsException.
		mCells[x + 1][y + 1] = color;
	}
	
	public int getCellColor(int x, int y) {
		return mCells[x + 1][y + 1];
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	//
	//  LOCKING FUNCTIONS FOR CELLS
	//
	///////////////////////////////////////////////////////////////////////////
	
	
	 public void lockCellsFaster() {
		// iterate over every row
		 for (int y = 0; y < mCellsDown; y++) {
			 for (int x = 0; x < mCellsAcross; x++) {
				 // add one for abstract border
				 int cur_bit = 64 - (x+1)*2; // there is no logical border here
			 }
		 }
		 
	 }
	
	
	/**
	 * Only filled versus empty counts here, so two touching cells of different colours give no
	 * segment between them. Returns the shared mBorderSegments list, which the next call to this
	 * or findBitwiseBorders clears and refills.
	 */
	public List<LineSegment> findBitwiseBordersMono() {
		mBorderSegments.clear();
		
		byte xor;
		int fromx, fromy, tox, toy;
		boolean seeking_line;
		
		LineSegment ls;
		
		
		// build mono array
		for (int y = 0; y < mCellsDown; y++) {
			for (int x = 0; x < mCellsAcross; x++) {
				if (mCells[x][y] == CellArray.CELL_EMPTY) {
					mCellsMono[x][y] = 0;
				}
				else {
					mCellsMono[x][y] = 1;
				}
			}
		}
		
		
		// horizontal
		for (int y = 1; y < mCellsDown; y++) {
			fromx = 0;
			seeking_line = true;
			
			for (int x = 0; x < mCellsAcross; x++) {
				
				// Also kept in mDownMask[x][y] as the edge above absolute cell (x,y).
				xor = (byte) (mCellsMono[x][y] ^ mCellsMono[x][y-1]);
				mDownMask[x][y] = xor;
				
				// A run ends at the first column where the XOR is 0 again. The last column is
				// frame on both rows, so every run closes before the row ends.
				if (seeking_line) {
					// looking for first cell in a line
					if (xor != 0) {
						seeking_line = false;
						fromx = x;
					}
				} else {
					// currently in line
					if (xor == 0) {
						seeking_line = true;
						tox = x;
						
						// if next cell is nonempty, this is top line
						if (mCellsMono[x - 1][y] != 0) {
							// tox is the first column after the run, so the end is exclusive:
							// filled game cells 2..4 (absolute 3..5) give fromx 3, tox 6 and a
							// segment from 2 to 5.
							ls = new LineSegment(LineSegment.TYPE_HORIZONTAL, y - 1, fromx - 1, tox - 1, -1);
							// Verbose log of the mono values around one fixed position; it does
							// not affect the segments.
							if (fromx-1 == 3 && y-1 == 44) {
								for (int ymj = y-2; ymj < y+1; ymj++) {
									Log.v(LOGPREFIX, "" + mCellsMono[fromx-1-1][ymj] + " " + mCellsMono[fromx-1][ymj] + " " + mCellsMono[fromx-1+1][ymj]);
								}
							}
							
							if (CellArray.TRY_HACKY_EXTENSIONS) {
								// check for upper left corner
								if (fromx > 1 && mCellsMono[fromx - 1][y - 1] != 0) {
									ls.extendFrom();
								}
								// check for upper right corner
								if (tox < (mCellsAcross - 1) && mCellsMono[tox][y - 1] != 0) {
									ls.extendTo();
								}
							}

							mBorderSegments.add(ls);
						}
						// otherwise, it's bottom
						else {
							ls = new LineSegment(LineSegment.TYPE_HORIZONTAL, y - 1, fromx - 1, tox - 1, 1);
							if (fromx-1 == 8 && y-1 == 46) {
								for (int ymj = y-2; ymj < y+1; ymj++) {
									Log.v(LOGPREFIX, "" + mCellsMono[fromx-1-1][ymj] + " " + mCellsMono[fromx-1][ymj] + " " + mCellsMono[fromx-1+1][ymj]);
								}
							}
							
							if (CellArray.TRY_HACKY_EXTENSIONS) {
								// check for lower left corner
								if (fromx > 1 && mCellsMono[fromx - 1][y] != 0) {
									ls.extendFrom();
								}
								// check for lower right corner
								if (tox < (mCellsAcross - 1) && mCellsMono[tox][y] != 0) {
									ls.extendTo();
								}
							}

							mBorderSegments.add(ls);
						}
						
						if (xor != 0) {
							seeking_line = false;
							fromx = x;
						}
						
					} else {
						// in line, still, do nothing
					}
				}
			}
		}
		
		
		
		
		// vertical
		for (int x = 1; x < mCellsAcross; x++) {
			fromy = 0;
			seeking_line = true;
			
			for (int y = 0; y < mCellsDown; y++) {
				
				xor = (byte) (mCellsMono[x][y] ^ mCellsMono[x-1][y]);
				mRightMask[x][y] = xor;
				
				if (seeking_line) {
					// looking for first cell in a line
					if (xor != 0) {
						seeking_line = false;
						fromy = y;
					}
				} else {
					// currently in line
					if (xor == 0) {
						seeking_line = true;
						toy = y;
						
						// if next cell is nonempty, this is left line
						if (mCellsMono[x][y-1] != 0) {
							ls = new LineSegment(LineSegment.TYPE_VERTICAL, x - 1, fromy - 1, toy - 1, -1);
							if (CellArray.TRY_HACKY_EXTENSIONS) {
								// check for upper left corner
								if (fromy > 1 && mCellsMono[x - 1][fromy - 1] != 0) {
									ls.extendFrom();
								}
								// check for lower left corner
								if (toy < (mCellsDown - 1) && mCellsMono[x - 1][toy] != 0) {
									ls.extendTo();
								}
							}

							mBorderSegments.add(ls);
						}
						// otherwise, it's right
						else {
							ls = new LineSegment(LineSegment.TYPE_VERTICAL, x - 1, fromy - 1, toy - 1, 1);
							if (x-1 == 3 && fromy-1 == 44) {
								for (int ymj = fromy-2; ymj < fromy+1; ymj++) {
									Log.v(LOGPREFIX, "" + mCellsMono[x-1-1][ymj] + " " + mCellsMono[x-1][ymj] + " " + mCellsMono[x-1+1][ymj]);
								}
							}
							
							if (CellArray.TRY_HACKY_EXTENSIONS) {
								// check for upper right corner
								if (fromy > 1 && mCellsMono[x][fromy - 1] != 0) {
									ls.extendFrom();
								}
								// check for lower right corner
								if (toy < (mCellsDown - 1) && mCellsMono[x][toy] != 0) {
									ls.extendTo();
								}
							}
							mBorderSegments.add(ls);
						}
						
						if (xor != 0) {
							seeking_line = false;
							fromy = y;
						}
						
					} else {
						// in line, still, do nothing
					}
				}
			}
		}
		return mBorderSegments;
		
	}
	
	
	
	
	/**
	 * Same scan as findBitwiseBordersMono, with the same corner checks. Runs are also gated by the
	 * colour-transition flags as well as the XOR.
	 */
	public List<LineSegment> findBitwiseBorders() {
		mBorderSegments.clear();
		
		byte xor;
		int fromx, fromy, tox, toy;
		boolean seeking_line;
		
		LineSegment ls;
		
		
		// build mono array
		for (int y = 0; y < mCellsDown; y++) {
			for (int x = 0; x < mCellsAcross; x++) {
				if (mCells[x][y] == CellArray.CELL_EMPTY) {
					mCellsMono[x][y] = 0;
				}
				else {
					mCellsMono[x][y] = 1;
				}
			}
		}
		
		
		// horizontal
		for (int y = 1; y < mCellsDown; y++) {
			fromx = 0;
			seeking_line = true;
			
			for (int x = 0; x < mCellsAcross; x++) {
				
				// xor is true if there is a line to find
				xor = (byte) (mCellsMono[x][y] ^ mCellsMono[x][y-1]);
				
				// if there is a line to find, we will fetch the horiz line immediately
				// left over from this one, so we want to know that we're not finding a horiz as well
				boolean vert_color_transition = false;
				if (mCellsMono[x][y] != 0 && mCellsMono[x][y-1] != 0) {
					vert_color_transition = true;
				}
				
				mDownMask[x][y] = xor;
				
				if (seeking_line) {
					// looking for first cell in a line
					if (xor != 0 && !vert_color_transition) {
						seeking_line = false;
						fromx = x;
					}
				} else {
					// currently in line
					if (xor == 0) {
						seeking_line = true;
						tox = x;
						
						// if next cell is nonempty, this is top line
						if (mCellsMono[x - 1][y] != 0) {
							if (x > 1 && y < mCellsDown) {
								if (mCellsMono[x][y+1] != 0 && mCellsMono[x-1][y+1] != 0) {
									//there should be a line found here
								}
							}

							ls = new LineSegment(LineSegment.TYPE_HORIZONTAL, y - 1, fromx - 1, tox - 1, -1);
							if (CellArray.TRY_HACKY_EXTENSIONS) {
								// check for upper left corner
								if (fromx > 1 && mCellsMono[fromx - 1][y - 1] != 0) {
									ls.extendFrom();
								}
								// check for upper right corner
								if (tox < (mCellsAcross - 1) && mCellsMono[tox][y - 1] != 0) {
									ls.extendTo();
								}
							}

							mBorderSegments.add(ls);
						}
						// otherwise, it's bottom
						else {
							boolean horz_color_transition = false;
							if (x > 1) {
								if (mCellsMono[x][y] != 0 && mCellsMono[x - 1][y] != 0) {
									horz_color_transition = true;
								}
							}
							if (!horz_color_transition) {
								ls = new LineSegment(LineSegment.TYPE_HORIZONTAL, y - 1, fromx - 1, tox - 1, 1);
								if (CellArray.TRY_HACKY_EXTENSIONS) {
									if (fromx > 1 && mCellsMono[fromx - 1][y] != 0) {
										ls.extendFrom();
									}
									// check for lower right corner
									if (tox < (mCellsAcross - 1) && mCellsMono[tox][y] != 0) {
										ls.extendTo();
									}
								}

								mBorderSegments.add(ls);
							}
						}
						
						if (xor != 0 && !vert_color_transition) {
							seeking_line = false;
							fromx = x;
						}
						
					} else {
						// in line, still, do nothing
					}
				}
			}
		}
		
		
		
		
		// vertical
		for (int x = 1; x < mCellsAcross; x++) {
			fromy = 0;
			seeking_line = true;
			
			for (int y = 0; y < mCellsDown; y++) {
				
				xor = (byte) (mCellsMono[x][y] ^ mCellsMono[x-1][y]);
				
				// if there is a line to find, we will fetch the horiz line immediately
				// left over from this one, so we want to know that we're not finding a horiz as well
				boolean horz_color_transition = false;
				if (mCellsMono[x][y] != 0 && mCellsMono[x-1][y] != 0) {
					horz_color_transition = true;
				}
				
				mRightMask[x][y] = xor;
				
				if (seeking_line) {
					// looking for first cell in a line
					if (xor != 0 && !horz_color_transition) {
						seeking_line = false;
						fromy = y;
					}
				} else {
					// currently in line
					if (xor == 0) {
						seeking_line = true;
						toy = y;
						
						// if next cell is nonempty, this is left line
						if (mCellsMono[x][y-1] != 0) {
							ls = new LineSegment(LineSegment.TYPE_VERTICAL, x - 1, fromy - 1, toy - 1, -1);
							if (CellArray.TRY_HACKY_EXTENSIONS) {
								// check for upper left corner
								if (fromy > 1 && mCellsMono[x - 1][fromy - 1] != 0) {
									ls.extendFrom();
								}
								// check for lower left corner
								if (toy < (mCellsDown - 1) && mCellsMono[x - 1][toy] != 0) {
									ls.extendTo();
								}
							}

							mBorderSegments.add(ls);
						}
						// otherwise, it's right
						else {
							ls = new LineSegment(LineSegment.TYPE_VERTICAL, x - 1, fromy - 1, toy - 1, 1);
							if (CellArray.TRY_HACKY_EXTENSIONS) {
								// check for upper right corner
								if (fromy > 1 && mCellsMono[x][fromy - 1] != 0) {
									ls.extendFrom();
								}
								// check for lower right corner
								if (toy < (mCellsDown - 1) && mCellsMono[x][toy] != 0) {
									ls.extendTo();
								}
							}
							mBorderSegments.add(ls);
						}
						
						if (xor != 0 && !horz_color_transition) {
							seeking_line = false;
							fromy = y;
						}
						
					} else {
						// in line, still, do nothing
					}
				}
			}
		}
		
		return mBorderSegments;
	}
	
	
	
		
	
	public void buildSegments() {
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	//
	//  ABSTRACT DRAW / FIND LINE FUNCTIONS
	//
	///////////////////////////////////////////////////////////////////////////
	
	public List<LineSegment> findDrawnSegments() {
		mDrawnSegments.clear();
		
		int fromx, fromy, tox, toy;
		byte xor, last_xor;
		boolean seeking_line;
		
		LineSegment ls;
		
		// horizontal
		xor = 0;
		
		// xor carries into the next row as last_xor. It is always 0 there, because the last column
		// of every row is frame on both sides.
		for (int y = 1; y < mCellsDown; y++) {
			fromx = 0;
			seeking_line = true;
			
			for (int x = 0; x < mCellsAcross; x++) {
				last_xor = xor;
				xor = (byte) (mCells[x][y] ^ mCells[x][y-1]);
				mDownMask[x][y] = xor;
				
				if (seeking_line) {
					// looking for first cell in a line
					if (xor != last_xor) {
						seeking_line = false;
						fromx = x;
					}
				} else {
					// currently in line
					if (xor != last_xor) {
						seeking_line = true;
						tox = x;
						
						// if next cell is nonempty, this is top line
						if (mCells[x - 1][y] != 0) {
							ls = new LineSegment(LineSegment.TYPE_HORIZONTAL, y - 1, fromx - 1, tox - 1, -1);
							if (CellArray.TRY_HACKY_EXTENSIONS) {
								if (fromx > 1 && mCells[fromx - 1][y - 1] != 0) {
									ls.extendFrom();
								}
								// check for upper right corner
								if (tox < (mCellsAcross - 1) && mCells[tox][y - 1] != 0) {
									ls.extendTo();
								}
							}

							mDrawnSegments.add(ls);
						}
						// otherwise, it's bottom
						else {
							ls = new LineSegment(LineSegment.TYPE_HORIZONTAL, y - 1, fromx - 1, tox - 1, 1);
							if (CellArray.TRY_HACKY_EXTENSIONS) {
								if (fromx > 1 && mCells[fromx - 1][y] != 0) {
									ls.extendFrom();
								}
								// check for lower right corner
								if (tox < (mCellsAcross - 1) && mCells[tox][y] != 0) {
									ls.extendTo();
								}
							}

							mDrawnSegments.add(ls);
						}
						
						// A nonzero new XOR means the next run begins at this same column, with no
						// gap.
						if (xor != 0) {
							seeking_line = false;
							fromx = x;
						}
						
					} else {
						// in line, still, do nothing
					}
				}
			}
		}
		
		
		
		
		// vertical
		xor = 0;
		
		for (int x = 1; x < mCellsAcross; x++) {
			fromy = 0;
			seeking_line = true;
			
			for (int y = 0; y < mCellsDown; y++) {
				last_xor = xor;
				xor = (byte) (mCells[x][y] ^ mCells[x-1][y]);
				mRightMask[x][y] = xor;
				
				if (seeking_line) {
					// looking for first cell in a line
					if (xor != last_xor) {
						seeking_line = false;
						fromy = y;
					}
				} else {
					// currently in line
					if (xor != last_xor) {
						seeking_line = true;
						toy = y;
						
						// if next cell is nonempty, this is left line
						if (mCells[x][y-1] != 0) {
							ls = new LineSegment(LineSegment.TYPE_VERTICAL, x - 1, fromy - 1, toy - 1, -1);
							if (CellArray.TRY_HACKY_EXTENSIONS) {
								if (fromy > 1 && mCells[x - 1][fromy - 1] != 0) {
									ls.extendFrom();
								}
								// check for lower left corner
								if (toy < (mCellsDown - 1) && mCells[x - 1][toy] != 0) {
									ls.extendTo();
								}
							}

							mDrawnSegments.add(ls);
						}
						// otherwise, it's right
						else {
							ls = new LineSegment(LineSegment.TYPE_VERTICAL, x - 1, fromy - 1, toy - 1, 1);
							if (CellArray.TRY_HACKY_EXTENSIONS) {
								if (fromy > 1 && mCells[x][fromy - 1] != 0) {
									ls.extendFrom();
								}
								// check for lower right corner
								if (toy < (mCellsDown - 1) && mCells[x][toy] != 0) {
									ls.extendTo();
								}
							}

							mDrawnSegments.add(ls);
						}
						
						if (xor != 0) {
							seeking_line = false;
							fromy = y;
						}
						
					} else {
						// in line, still, do nothing
					}
				}
			}
		}
		return mDrawnSegments;
		
	}
	
	
	
	///////////////////////////////////////////////////////////////////////////
	//
	//  MARK PREDRAWN BORDERS
	//
	///////////////////////////////////////////////////////////////////////////
	
	public void markPredrawnBorders(int[][] tCellColors) {
		// The loop bounds are fixed at absolute 1..50 by 1..10. This needs a grid built with width
		// at least 10 and height at least 50 (x+1 and y+1 reach 11 and 51), and tCellColors at
		// least [10][50].
		byte up, down, left, right;
	
	    
		// iterate over every row except outer edge
		for (int y=1; y < 51; y++) {
			// iterate over every element except outer edge
			for (int x=1; x < 11; x++) {
				
				left = up = right = down = 0;
				
				if ((mCells[x][y] ^ mCells[x][y-1]) != 0) {
					up = 1;
				}
				
				// Down and right bits are set only on the last row and column. Elsewhere a shared
				// edge is recorded once, as the up or left bit of the cell below or to the right.
				if (mCells[x][y] != mCells[x][y+1] && y == 50) {
					down = 1;
				}
				
				if ((mCells[x][y] ^ mCells[x-1][y]) != 0) {
					left = 1;
				}
				
				if (mCells[x][y] != mCells[x+1][y] && x == 10) {
					right = 1;
				}
					
				// The OR keeps bits already in tCellColors. For example, game cell (9,49)
				// differing from all four neighbours gains 1111 = 15.
				tCellColors[x-1][y-1] |= (up << 3) | (right << 2) | (down << 1) | left;
			}
		}
	}
	
	
	
}// end class
