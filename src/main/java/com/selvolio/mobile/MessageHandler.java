/*
 * Single-method callback that takes an Android os Message and returns a boolean.
 */
package com.selvolio.mobile;

import android.os.Message;

public interface MessageHandler {

	public boolean handleMessage(Message message);
}
