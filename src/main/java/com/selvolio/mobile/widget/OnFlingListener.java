package com.selvolio.mobile.widget;

import android.view.View;

/**
 * Receives the view on which a fast fling was detected.
 */
public interface OnFlingListener {
	
	/**
	 * 监听快速滑动事件~
	 * @param target 具有 fling 事件~
	 */
	void onFling(View target);
	
}
