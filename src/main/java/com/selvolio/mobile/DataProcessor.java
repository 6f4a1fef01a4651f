package com.selvolio.mobile;

import android.view.View;

/**
 * Turns one data item at list position position into styled text for the view with id viewId,
 * reusing convertView.
 */
public interface DataProcessor<T>
{
	public IStyledText process(T data, View convertView, int viewId, int position);
}
