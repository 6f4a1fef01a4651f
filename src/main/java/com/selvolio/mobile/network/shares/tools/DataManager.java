/*
 * Sends a message on the channel that CommCenter resolves for a server name, either with a
 * callback or by waiting for the answer. When no channel can be built, the receiver gets an
 * ERROR_NO_CHANNEL message carrying the request's packet id instead.
 */
package com.selvolio.mobile.network.shares.tools;

import com.selvolio.mobile.network.shares.dispatch.BizChannel;
import com.selvolio.mobile.network.shares.error.ErrorConstants;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.listener.SynReceiver;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.sys.CommCenter;

/**
 * 通讯请求 
 */
public class DataManager {

	/**
	 * 发送请求
	 * @param server
	 * @param msg
	 * @param receiver
	 */
	public static void postMessage(String server, Message msg, IReceiver receiver) {
		BizChannel bizChannel = CommCenter.getBizChannel(server);
		
		if(bizChannel != null){ 
			bizChannel.sendMessage(msg, receiver);
		}else{ 
			// With a null receiver the failure is dropped silently.
			if(receiver != null) receiver.onDataRecv(ErrorConstants.trunErrorMessage(ErrorConstants.ERROR_NO_CHANNEL, msg.getPacketId()));
		}
	}

	/**
	 * 同步发送请求，等待应答
	 * @param server
	 * @param msg
	 */
	public static Message postSynMessage(String server, Message msg) {
		SynReceiver synReceiver = new SynReceiver();
		
		postMessage(server, msg, synReceiver);
		
		// lock is skipped when an answer was already delivered during postMessage, such as the
		// immediate no-channel error.
		if(synReceiver.getAnsMsg() == null) synReceiver.lock();
		
		return synReceiver.getAnsMsg();
	}
	
}
