/*
 * Defines negative error codes and, at class load, reads a raw properties resource that maps each
 * code's decimal text to a readable message. getErrorInfo looks a code up, and trunErrorMessage
 * builds a CommonMessage error reply. If the resource fails to load, every lookup returns null.
 */
package com.selvolio.mobile.network.shares.error;

import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.common.util.IOUtils;
import com.selvolio.mobile.network.shares.common.CommonMessage;
import com.selvolio.mobile.network.shares.msg.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ErrorConstants {
	public static final int CONN_RESET = -100;
	public static final int REQUEST_TIMEOUT = -101;
	public static final int CONN_FAILED = -102;
	public static final int REQUEST_FAILED = -103;
	public static final int ERROR_TIMEOUT = -200;
	public static final int ERROR_NO_CHANNEL = -201;
	public static final int ERROR_NOKNOW = -202;
	
	private static Properties prop = new Properties();
	static {
		InputStream in = null;
		try {
			in = WfatcApplication.getInstance().getApplicationContext().getResources().openRawResource(R.raw.cmnct_info);
			prop.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
	
	public static String getErrorInfo(int errorCode) {
		// The key is the decimal string, so -101 is looked up as "-101"; a code with no entry
		// gives null.
		return (String) prop.get(String.valueOf(errorCode));
	}
	
	public static Message trunErrorMessage(int errorCode, int packetId) {
		Message message = new CommonMessage(packetId);
		message.setErrorNo(errorCode);
		message.setErrorInfo(prop.getProperty(String.valueOf(errorCode)));
		// Every message built here gets return code 1, and a code with no entry leaves the error
		// info null.
		message.setReturnCode(1);
		return message;
	}

}
