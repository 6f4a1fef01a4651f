package com.selvolio.mobile;

import android.view.View;

/**
 * Turns one data item at list position pos into styled text for display, reusing convertView.
 */
public interface DataProcessor<T>
{
	public IStyledText process(T data, View convertView, int pos, int digit);
}
