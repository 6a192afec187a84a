/*
 * Enumerates eight grid steps as dx, dy offsets, with y growing downward so UP is (0, -1). Turning
 * methods map only the four cardinal values relative to the current heading, and any diagonal
 * falls to a fixed default.
 */
package com.rennevan.microchipmonsters;

public enum DirectionVector {
	UP(0, -1), 
	DOWN(0, 1),
	RIGHT(1, 0), 
	LEFT(-1, 0), 
	UP_RIGHT(1, -1), 
	DOWN_RIGHT(1, 1),
	UP_LEFT(-1, -1), 
	DOWN_LEFT(-1, 1);
	
	/**
	 * Public per-axis step, e.g. DOWN_LEFT moves x by -1 and y by +1.
	 */
	public int mdx, mdy;
	
	DirectionVector(int dx, int dy) {
		mdx = dx;
		mdy = dy;
	}
	
	/**
	 * Turns a quarter counterclockwise on screen, e.g. DOWN gives RIGHT; diagonals all give DOWN.
	 */
	public DirectionVector getLeft() {
		switch(this) {
			case UP:
				return LEFT;
			case DOWN:
				return RIGHT;
			case RIGHT:
				return UP;
			case LEFT:
				return DOWN;
			default:
				return DOWN;
		}
	}
	
	public DirectionVector getRight() {
		switch(this) {
			case UP:
				return RIGHT;
			case DOWN:
				return LEFT;
			case RIGHT:
				return DOWN;
			case LEFT:
				return UP;
			default:
				return UP;
		}
	}
	
	public DirectionVector getForward() {
		switch(this) {
			case UP:
				return UP;
			case DOWN:
				return DOWN;
			case RIGHT:
				return RIGHT;
			case LEFT:
				return LEFT;
			default:
				return LEFT;
		}
	}
	
	public DirectionVector getBack() {
		switch(this) {
			case UP:
				return DOWN;
			case DOWN:
				return UP;
			case RIGHT:
				return LEFT;
			case LEFT:
				return RIGHT;
			default:
				return RIGHT;
		}
	}
	
}//end enum
