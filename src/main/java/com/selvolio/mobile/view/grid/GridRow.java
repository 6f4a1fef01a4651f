package com.selvolio.mobile.view.grid;

/**
 * A row drawn by the grid: the data position it shows, where it was drawn, its drawable state and
 * a tag (the row's CodeInfo, set while drawing the code column).
 */
public class GridRow {

	private int position;

	private int top;

	private int bottom;

	private int[] currentState = GridBaseItem.STATE_NORMAL;

	private Object tag;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getBottom() {
		return bottom;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public int[] getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int[] currentState) {
		this.currentState = currentState;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
