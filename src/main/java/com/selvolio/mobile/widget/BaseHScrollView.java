/*
 * HorizontalScrollView that turns off over-scroll and fading edges. It reports each scroll change
 * to one optional listener as reaching the start, reaching the end, or moving to a new position.
 */
package com.selvolio.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.lang.reflect.Method;

public class BaseHScrollView extends HorizontalScrollView {
	public interface OnScrollListener {
		void onScrollToHead();

		void onScrollToTail();

		void onScrollTo(int l, int t);
	}

	private OnScrollListener	onScrollListener;

	public BaseHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public BaseHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public BaseHScrollView(Context context) {
		super(context);

		init();
	}

	private void init() {
		// 关闭越界滚动效果 (OVER_SCROLL_NEVER)
		try {
			// The mode is set by reflection; if the method is missing or the call fails, the
			// exception is swallowed and the default mode stays.
			Method over = getClass().getMethod("setOverScrollMode", new Class[] { int.class });
			over.invoke(this, new Object[] { 2 });
		} catch (Exception e) {
		}

		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
	}

	public OnScrollListener getOnScrollListener() {
		return onScrollListener;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (this.onScrollListener == null) {
			return;
		}
		// The start check comes first, so l of 0 is reported as the start even when the content
		// fits. The end needs exact equality: width 300 with children 800 wide reports the end
		// only at l 500.
		if (l == 0) {
			this.onScrollListener.onScrollToHead();
		} else if (getWidth() + l == getInnerWidth()) {
			this.onScrollListener.onScrollToTail();
		} else {
			this.onScrollListener.onScrollTo(l, t);
		}
	}

	/**
	 * Sums the widths of all direct children; a HorizontalScrollView accepts only one direct
	 * child.
	 */
	private int getInnerWidth() {
		int value = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View item = getChildAt(i);
			value += item.getWidth();
		}
		return value;
	}
}
