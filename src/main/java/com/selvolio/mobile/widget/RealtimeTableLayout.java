package com.selvolio.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;

import com.selvolio.mobile.R;
import com.selvolio.mobile.application.RealTimeDataObserver;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.wrapper.RealTimeDataWrapper;

/**
 * 
 * This is a specialized class for showing real-time data in a table layout.
 * <p>
 * Once codeInfo has been changed, the observer is unregistered
 * and registered again for the new codeInfo. <br>
 * The views to update are listed in an array resource given by the layout attribute.
 * When data is received, every listed view found in this layout is updated.
 * 
 * @see RealTimeDataObserver
 *
 */
public class RealtimeTableLayout extends TableLayout implements RealTimeDataObserver {
	
	private CodeInfo codeInfo = null;
	private int[] views = null;
	/**
	 * Last data received, kept even when no view ids are configured.
	 */
	private RealTimeDataWrapper dataWrapper;

	public RealtimeTableLayout(Context context) {
		super(context);
	}

	public RealtimeTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 0 of the styleable is an array resource of view ids to refresh; 0 leaves views
		// null and updates are skipped.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RealTimeDataObserver);
		int viewsId = a.getResourceId(0, 0);
		a.recycle();
		if (viewsId == 0) {
			return;
		}
		// Failures while reading the id array are ignored; the layout then refreshes nothing or
		// only some views.
		try {
			TypedArray views = context.getResources().obtainTypedArray(viewsId);
			this.views = new int[views.length()];
			for (int i = 0; i < this.views.length; i++) {
				this.views[i] = views.getResourceId(i, 0);
			}
			views.recycle();
		} catch (Exception e) {
		}
	}
	
	@Override
	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	/**
	 * Set up the code info
	 * @param codeInfo code information which will be monitored
	 */
	public void setCodeInfo(CodeInfo codeInfo) {
		// A null or changed code removes the old registration. Only a non-null code registers
		// again.
		if (codeInfo == null || !codeInfo.equals(this.codeInfo)) {
			RealTimeDataWrapper.removeObserver(this);
		}
		this.codeInfo = codeInfo;
		if (codeInfo != null) {
			RealTimeDataWrapper.addObserver(this);
		}
	}

	@Override
	public void onReceive(final RealTimeDataWrapper dataWrapper) {
		// Stored before the early return, so getDataWrapper reflects every update.
		this.dataWrapper = dataWrapper;
		
		if (views == null || views.length <= 0) {
			// View id wasn't setup
			return;
		}

		for (int id : views) {
			// Only listed views inside this layout are refreshed; missing ids are skipped.
			View view = findViewById(id);
			if (view != null) {
				// Refresh if needed
				Processor.process(view, dataWrapper);
			}
		}
	}
	
	public RealTimeDataWrapper getDataWrapper() {
		return dataWrapper;
	}
	
}
