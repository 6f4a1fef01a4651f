/*
 * Thin static wrappers over android.util.Log that write every message under the one TAG.
 * String.valueOf turns a null message into the text null before it reaches Log.
 */
package com.selvolio.mobile;

import android.util.Log;

/**
 * 日志工具: the application's log, written through android.util.Log under one tag.
 */
public class AppLogger {

	public static final String TAG = "Wfatc";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void w(String msg, Throwable t) {
		Log.w(TAG, String.valueOf(msg), t);
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable t) {
		Log.e(TAG, String.valueOf(msg), t);
	}
}
