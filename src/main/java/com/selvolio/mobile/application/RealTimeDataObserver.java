/*
 * Lets a holder receive RealTimeDataWrapper updates for one CodeInfo, and supplies Processor as a
 * shared helper that renders a wrapper into a view.
 */
package com.selvolio.mobile.application;

import android.view.View;
import android.widget.TextView;

import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.wrapper.RealTimeDataWrapper;

public interface RealTimeDataObserver {

	public CodeInfo getCodeInfo();
	
	public void onReceive(RealTimeDataWrapper wrapper);
	
	public class Processor {
		
		/**
		 * Does nothing unless the view is a TextView and the wrapper holds real-time data; a
		 * returned text colour of 0 keeps the view's current colour.
		 */
		public static void process(View view, RealTimeDataWrapper wrapper) {
			if (view != null && wrapper != null && wrapper.getRealTimeData() != null && (
					view instanceof TextView)) {
				IStyledText styledText = RealtimeDataProcessor.getInstance().process(
						wrapper, view, view.getId(), -1);
				if (styledText != null) {
					TextView textView = (TextView) view;
					textView.setText(styledText.getText());
					if (styledText.getTextColor() != 0) {
						textView.setTextColor(styledText.getTextColor());
					}
				}
			}
		}
	}
}
