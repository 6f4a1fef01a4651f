/*
 * Callback that the AutopushCenter worker thread calls with each parsed real-time data list.
 */
package com.selvolio.mobile.network.quote.auto;

public interface RealDataReceiver {
	/**
	 * 实时数据返回回调
	 */
	public void onDataReceive(Object data);
}
