package com.selvolio.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two screens side by side: the first child fills the layout (screen 0), the second child (the
 * slide-out menu) lies to its right at its own width (screen 1). toggle() slides between them by
 * scrolling the layout at once; the listener hears the screen that is now current.
 */
public class SlideLayout extends ViewGroup {

	private int currentScreen = 0;
	private OnScreenChangedListener onScreenChangedListener = null;

	public SlideLayout(Context context) {
		this(context, null);
	}

	public SlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	public void setOnScreenChangedListener(OnScreenChangedListener onScreenChangedListener) {
		this.onScreenChangedListener = onScreenChangedListener;
	}

	/**
	 * Slides to the other screen.
	 */
	public void toggle() {
		snapToScreen(currentScreen == 0 ? 1 : 0);
	}

	public void snapToScreen(int screen) {
		if (getChildCount() < 2) {
			screen = 0;
		}
		int targetX = screen == 0 ? 0 : getMenuWidth();
		if (targetX != getScrollX()) {
			scrollTo(targetX, 0);
		}
		if (screen != currentScreen) {
			currentScreen = screen;
			if (onScreenChangedListener != null) {
				onScreenChangedListener.onScreenChanged(screen);
			}
		}
	}

	private int getMenuWidth() {
		if (getChildCount() < 2) {
			return 0;
		}
		return getChildAt(1).getMeasuredWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int childWidth = width;
			LayoutParams lp = child.getLayoutParams();
			// The menu keeps a fixed width when one is given; the first screen fills the layout.
			if (i > 0 && lp != null && lp.width > 0) {
				childWidth = Math.min(lp.width, width);
			}
			child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), exactHeight);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Keeps the shown screen in place after a relayout, e.g. a rotation.
		scrollTo(currentScreen == 0 ? 0 : getMenuWidth(), 0);
	}

	/**
	 * Told the new screen: 0 for the main screen, 1 for the menu.
	 */
	public interface OnScreenChangedListener {
		void onScreenChanged(int screen);
	}
}
