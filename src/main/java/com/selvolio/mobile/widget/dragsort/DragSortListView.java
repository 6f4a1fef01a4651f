package com.selvolio.mobile.widget.dragsort;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.selvolio.mobile.R;

/**
 * List view whose rows are reordered by dragging their drag handle (the child whose id is given by
 * <code>drag_handle_id</code>). The dragged row follows the finger; on release the
 * {@link DropListener} gets the row's old and new positions and the adapter owner reorders the
 * data.
 */
public class DragSortListView extends ListView {

	/**
	 * Told where a dragged row was dropped, or that the drag was cancelled.
	 */
	public interface DropListener {
		/**
		 * @param from position the row was dragged from
		 * @param to position it was dropped at
		 */
		public void drop(int from, int to);

		public void cancel();
	}

	private DropListener dropListener;

	private int dragHandleId;

	private boolean dragEnabled;

	private float floatAlpha;

	/** Position of the row being dragged, or INVALID_POSITION. */
	private int dragPosition = INVALID_POSITION;

	private View dragView;

	private float dragStartY;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragSortListView, 0, 0);
		dragHandleId = a.getResourceId(R.styleable.DragSortListView_drag_handle_id, 0);
		dragEnabled = a.getBoolean(R.styleable.DragSortListView_drag_enabled, true);
		floatAlpha = a.getFloat(R.styleable.DragSortListView_float_alpha, 0.6f);
		a.recycle();
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
			return true;
		}
		return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
	}

	/**
	 * Starts a drag when the touch lands on a row's drag handle.
	 */
	private boolean startDrag(MotionEvent ev) {
		if (!dragEnabled || dragHandleId == 0 || getAdapter() == null) {
			return false;
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return false;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return false;
		}
		View handle = row.findViewById(dragHandleId);
		if (handle == null || handle.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect rect = new Rect();
		handle.getHitRect(rect);
		// the handle may sit inside nested layouts of the row
		View parent = (View) handle.getParent();
		while (parent != null && parent != row) {
			rect.offset(parent.getLeft(), parent.getTop());
			parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
		}
		rect.offset(row.getLeft(), row.getTop());
		if (!rect.contains(x, y)) {
			return false;
		}
		dragPosition = position;
		dragView = row;
		dragStartY = ev.getY();
		dragView.setAlpha(floatAlpha);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
				return true;
			}
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - dragStartY;
			// keep the row inside the list
			float minDy = -dragView.getTop();
			float maxDy = getHeight() - dragView.getBottom();
			dragView.setTranslationY(Math.max(minDy, Math.min(maxDy, dy)));
			break;
		case MotionEvent.ACTION_UP:
			int to = findDropPosition(ev);
			int from = dragPosition;
			endDrag();
			if (dropListener != null) {
				dropListener.drop(from, to);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			if (dropListener != null) {
				dropListener.cancel();
			}
			break;
		}
		return true;
	}

	/**
	 * The row under the dragged row's centre; above the first row it is the first visible one and
	 * below the last it is the last one.
	 */
	private int findDropPosition(MotionEvent ev) {
		int centre = (int) (dragView.getTop() + dragView.getTranslationY() + dragView.getHeight() / 2);
		int count = getChildCount();
		if (count == 0) {
			return dragPosition;
		}
		if (centre < getChildAt(0).getTop()) {
			return getFirstVisiblePosition();
		}
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (centre >= child.getTop() && centre < child.getBottom() + getDividerHeight()) {
				return getFirstVisiblePosition() + i;
			}
		}
		return Math.min(getFirstVisiblePosition() + count - 1, getCount() - 1);
	}

	private void endDrag() {
		if (dragView != null) {
			dragView.setTranslationY(0);
			dragView.setAlpha(1f);
		}
		dragView = null;
		dragPosition = INVALID_POSITION;
	}
}
