/*
 * Logs a connection in with a single "login" request and reads the matching reply to record the
 * session and report success or failure through onLogin. login stores the request in loginMessage.
 * onDataRecv then uses that stored request to recognise the reply by packet id. The session id
 * taken from a reply is sent back in the next login, so a reconnect reuses it.
 */
package com.selvolio.mobile.network.wfcomm.net;

import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.network.codec.common.WfProtocolCodecFactory;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.net.ConnManager;
import com.selvolio.mobile.network.shares.netaddr.ServerItem;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.filter.codec.ProtocolCodecFactory;

public class WfConnManager extends ConnManager implements IReceiver {

	/**
	 * Null until a login reply arrives. Once set, it goes into every later login request.
	 */
	private String sessionId = null;

	/**
	 * Holds the latest login request so that onDataRecv can match the reply to it by packet id.
	 */
	private WfMessage loginMessage = null;
	
	public WfConnManager(String connectionType, ServerItem serverItem) {
		super(connectionType, serverItem);
	}

	@Override
	protected void login(long timeOut) {
		/* 登录请求 */
		loginMessage = new WfMessage();
		loginMessage.setSystemNo((short) 1);
		loginMessage.setEventType(EventType.REQUEST);
		WfMessageUnit loginMessageUnit = new WfMessageUnit();
		Map<String, String> map = new HashMap<String, String>();
		map.put("clientVersion", "v" + WfatcApplication.VERSION_NAME);
		map.put("clientType", WfatcApplication.CLIENT_TYPE);
		if (sessionId != null) {// 重连登录
			loginMessageUnit.setSessionId(sessionId);
		}
		loginMessageUnit.setFuncNo("login");
		loginMessageUnit.setData(map);
		loginMessage.getMessageUnitList().add(loginMessageUnit);
		// Passing this as the receiver routes the reply to onDataRecv.
		sendMessage(loginMessage, this);
	}

	@Override
	public boolean onDataRecv(Message data) {
		if (data == null) {
			return true;
		}
		
		// Any message whose packet id differs returns false, meaning it was not handled here.
		if (loginMessage != null && loginMessage.getPacketId() == data.getPacketId()) {
			boolean loginSuccess = false;
			if (WfMessage.class.isInstance(data)) {
				WfMessage message = WfMessage.class.cast(data);
				// Success needs return code 0, a non-empty unit list, funcNo "login" on the first
				// unit, and an error number other than "-99999". Every other case, including a
				// reply that is not a WfMessage, reports false.
				if (message.getReturnCode() == 0 && message.getMessageUnitList() != null && message.getMessageUnitList().size() > 0) {
					WfMessageUnit messageUnit = message.getMessageUnitList().get(0);
					if (messageUnit != null && "login".equals(messageUnit.getFuncNo())) {
						// The session id is saved even when the error number marks a failure.
						sessionId = message.getMessageUnitList().get(0).getSessionId();
						loginSuccess = !"-99999".equals(messageUnit.getErrorNo());
					}
				}
			}
			onLogin(loginSuccess, data);
			return true;
		}
		return false;
	}
	
	@Override
	protected void doUnRegiestPacket(Message msg) {
		super.doUnRegiestPacket(msg);
		if (msg instanceof WfMessage) {
			WfMessage message = WfMessage.class.cast(msg);
			// A message with system number 2 and event type 0 is answered with a new message of
			// system 2, event type 1, sent with no receiver.
			if (message.getSystemNo() == 2 && message.getEventType() == 0) {
				WfMessage heartBeat = new WfMessage();
				heartBeat.setSystemNo((short) 2);
				heartBeat.setEventType((byte) 1);
				sendMessage(heartBeat, null);
			}
		}
	}

	@Override
	public ProtocolCodecFactory getProtocolCodecFactory() {
		return new WfProtocolCodecFactory();
	}

}
