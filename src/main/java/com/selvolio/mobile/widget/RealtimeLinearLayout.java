/*
 * A linear layout that refreshes listed child views with live quote data. A layout attribute names
 * an array resource of view ids. setCodeInfo registers this layout as an observer with
 * RealTimeDataWrapper, and each onReceive hands every listed view found in this layout to
 * RealTimeDataObserver.Processor.
 */
package com.selvolio.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selvolio.mobile.R;
import com.selvolio.mobile.application.RealTimeDataObserver;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.wrapper.RealTimeDataWrapper;

/**
 * Be used for showing real-time data in linear layout.
 */
public class RealtimeLinearLayout extends LinearLayout implements RealTimeDataObserver {

	private CodeInfo codeInfo = null;
	private int[] views = null;

	public RealtimeLinearLayout(Context context) {
		super(context);
	}

	public RealtimeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RealTimeDataObserver);
		// Attribute 0 holds the id of an array resource. A value of 0 means none, so views stays
		// null and onReceive does nothing. Errors while reading the array are ignored.
		int viewsId = array.getResourceId(0, 0);
		array.recycle();
		if (viewsId == 0) {
			return;
		}
		try {
			TypedArray typedArray = context.getResources().obtainTypedArray(viewsId);
			views = new int[typedArray.length()];
			for (int i = 0; i < views.length; i++) {
				views[i] = typedArray.getResourceId(i, 0);
			}
			typedArray.recycle();
		} catch (Exception e) {
		}
	}

	/**
	 * Set up the code info
	 * 
	 * @param codeInfo
	 *            code information which will be monitored
	 */
	public void setCodeInfo(CodeInfo codeInfo) {
		// The observer is removed when the code is cleared or changed, and a null code stays
		// unregistered.
		if (codeInfo == null || !codeInfo.equals(this.codeInfo)) {
			RealTimeDataWrapper.removeObserver(this);
		}
		this.codeInfo = codeInfo;
		if (codeInfo != null) {
			RealTimeDataWrapper.addObserver(this);
		}
	}
	
	@Override
	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	@Override
	public void onReceive(final RealTimeDataWrapper dataWrapper) {

		if (views == null || views.length <= 0) {
			// View id wasn't setup
			return;
		}

		for (int id : views) {
			// Ids that aren't found in this layout are skipped.
			View view = findViewById(id);
			if (view != null) {
				// Refresh if needed
				RealTimeDataObserver.Processor.process(view, dataWrapper);
			}
		}
	}

}
