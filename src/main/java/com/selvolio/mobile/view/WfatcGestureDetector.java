package com.selvolio.mobile.view;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture detector that can leave multi-touch events to another detector (the chart's scale
 * detector): with ignoreMultitouch, events while more than one finger is down are not handled.
 */
public class WfatcGestureDetector extends GestureDetector {

	/**
	 * Listener of the gestures this detector reports.
	 */
	public interface OnGestureListener extends GestureDetector.OnGestureListener {
	}

	/**
	 * Empty listener to extend for the gestures of interest.
	 */
	public static class SimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener
			implements OnGestureListener {
	}

	private final boolean ignoreMultitouch;

	public WfatcGestureDetector(Context context, OnGestureListener listener, Handler handler,
			boolean ignoreMultitouch) {
		super(context, listener, handler);
		this.ignoreMultitouch = ignoreMultitouch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ignoreMultitouch && ev.getPointerCount() > 1) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
