package com.selvolio.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Five-level bid/ask table. It refreshes the price and volume cells listed in its
 * <code>subscribers</code> attribute whenever real-time data of its code arrives.
 *
 * @see RealtimeTableLayout
 */
public class WdTableLayout extends RealtimeTableLayout {

	public WdTableLayout(Context context) {
		super(context);
	}

	public WdTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
