/*
 * Draws a pinned section header over the top of the list. The header is never added as a child:
 * this view measures, lays out and draws it by hand. setAdapter accepts only an AmazingAdapter and
 * makes it the scroll listener, so each scroll calls back into configureHeaderView with the first
 * visible position, and so does each layout pass. configureHeaderView asks the adapter for the
 * header state, then moves and fades the header. dispatchDraw paints it after the rows, so it lies
 * on top of them.
 */
package com.selvolio.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for an AmazingAdapter: keeps a pinned header view drawn over the top of the list that
 * shows the section of the first visible row, pushed up by the next section's header.
 */
public class AmazingListView extends ListView {

	/**
	 * Header size, cached by onMeasure for the layout calls.
	 */
	private View pinnedHeaderView = null;
	/**
	 * Set by configureHeaderView, read by dispatchDraw.
	 */
	private boolean pinnedHeaderVisible = false;
	private int pinnedHeaderWidth = 0;
	private int pinnedHeaderHeight = 0;
	private AmazingAdapter adapter = null;

	public AmazingListView(Context context) {
		super(context);
	}

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Passing null stops the header from being measured, laid out or drawn.
	 */
	public void setPinnedHeaderView(View view) {
		pinnedHeaderView = view;
		// The header is drawn over the list, so the list's fading edge would blur it.
		if (pinnedHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter also fails this check, so setAdapter(null) throws.
		if (!(adapter instanceof AmazingAdapter)) {
			throw new IllegalArgumentException(AmazingListView.class.getSimpleName()
					+ " needs an " + AmazingAdapter.class.getSimpleName());
		}
		// The previous adapter stops listening to the scroll.
		this.adapter = (AmazingAdapter) adapter;
		setOnScrollListener(this.adapter);
		super.setAdapter(adapter);
	}

	@Override
	public AmazingAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedHeaderView != null) {
			// Measured against the list's own specs, minus the list's padding.
			measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
			pinnedHeaderWidth = pinnedHeaderView.getMeasuredWidth();
			pinnedHeaderHeight = pinnedHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (pinnedHeaderView != null) {
			pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
			// Brings the header state in line with the rows just laid out.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Places and fills the pinned header for the given first visible row.
	 */
	public void configureHeaderView(int position) {
		if (pinnedHeaderView == null || adapter == null) {
			return;
		}
		int state = adapter.getPinnedHeaderState(position);
		switch (state) {
			case AmazingAdapter.PINNED_HEADER_GONE:
				pinnedHeaderVisible = false;
				break;
			case AmazingAdapter.PINNED_HEADER_VISIBLE:
				adapter.configurePinnedHeader(pinnedHeaderView, position, 255);
				// Calls layout only when the header was pushed up on an earlier call.
				if (pinnedHeaderView.getTop() != 0) {
					pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
				}
				pinnedHeaderVisible = true;
				break;
			case AmazingAdapter.PINNED_HEADER_PUSHED_UP: {
				View firstView = getChildAt(0);
				// With no child row the bottom equals the header height, giving y = 0 and full
				// opacity.
				int bottom = firstView == null ? pinnedHeaderHeight : firstView.getBottom();
				int y;
				int alpha;
				if (bottom < pinnedHeaderHeight) {
					y = bottom - pinnedHeaderHeight;
					// Example: header height 40 and first row bottom 30 give y = -10 and alpha =
					// 255 * 30 / 40 = 191 in integer math.
					alpha = 255 * (pinnedHeaderHeight + y) / pinnedHeaderHeight;
				} else {
					y = 0;
					alpha = 255;
				}
				adapter.configurePinnedHeader(pinnedHeaderView, position, alpha);
				if (pinnedHeaderView.getTop() != y) {
					pinnedHeaderView.layout(0, y, pinnedHeaderWidth, pinnedHeaderHeight + y);
				}
				pinnedHeaderVisible = true;
				break;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the rows at its own laid-out position, so it covers them.
		if (pinnedHeaderVisible && pinnedHeaderView != null) {
			drawChild(canvas, pinnedHeaderView, getDrawingTime());
		}
	}
}
