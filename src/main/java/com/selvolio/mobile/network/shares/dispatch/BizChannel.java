/*
 * Wraps one ServerItem in a named channel. Its ConnManager is built by reflection from the class
 * the item names, and sends, subscriptions, heartbeats, listeners and lifecycle calls are
 * forwarded to it. The push receiver is kept on the channel so that connect can register it again,
 * with a fresh id, before each connection. The constructor throws a RuntimeException when the
 * class is missing or cannot be built.
 */
package com.selvolio.mobile.network.shares.dispatch;

import com.selvolio.mobile.network.event.EventListener;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.logger.CLogger;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.net.ConnManager;
import com.selvolio.mobile.network.shares.netaddr.ServerItem;

import java.lang.reflect.Constructor;
import java.util.UUID;

public class BizChannel {
	private String channelName;
	private ServerItem serverItem;
	private IReceiver autoPushReceiver;
	private ConnManager connManager;
	/**
	 * Starts false and is only stored and returned through its accessors here.
	 */
	private boolean fromCache = false;

	public BizChannel(ServerItem serverItem) {
		this.serverItem = serverItem;
		this.channelName = serverItem.getServerName();
		fromCache = false;
		instantiateConnManager();
	}

	/**
	 * The class must have a public (String, ServerItem) constructor and produce a ConnManager. Any
	 * reflection failure, an exception in that constructor or a failed cast is logged and rethrown
	 * wrapped in a RuntimeException.
	 */
	private void instantiateConnManager() {
		Class<?> connClass = serverItem.getConnClassPath();
		if (connClass == null) {
			CLogger.error("server '" + serverItem.getServerName() + "' item class not registered");
			throw new RuntimeException("server '" + serverItem.getServerName() + "' item class not registered");
		}
		try {
			Constructor<?> nnClassContriuctor = connClass
					.getConstructor(new Class[] { String.class, ServerItem.class });
			connManager = (ConnManager) nnClassContriuctor.newInstance(new Object[] { this.channelName, this.serverItem });
		} catch (Exception e) {
			CLogger.error(e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * With no connManager, the message is dropped without any call to the receiver.
	 */
	public void sendMessage(Message requestMessage, IReceiver receiver) {
		if (connManager != null) {
			connManager.sendMessage(requestMessage, receiver);
		}
	}

	/**
	 * 发送订阅主推
	 * 
	 * @param requestMessage
	 */
	public void sendSubsribe(Message requestMessage) {
		if (connManager != null) {
			connManager.sendSubscribe(requestMessage);
		} else {
			CLogger.error("注册主推失败，连接异常，无可用连接");
		}
	}

	public void regiestAutoReceiver(IReceiver autoPushReceiver) {
		// The receiver is stored even with no connManager, so a later connect can register it.
		this.autoPushReceiver = autoPushReceiver;
		if (connManager != null) {
			connManager.regiestAutoRegiest(autoPushReceiver);
		}
	}

	public void doHeartBeat() {
		// The heartbeat is sent only while the connection reports it is available; otherwise
		// nothing is sent.
		if (connManager.isAvailable()) {
			connManager.doHeartBeat();
		}
	}

	public boolean connect() {
		if (connManager == null) {
			return false;
		}
		// The receiver is registered before every connect, so a reconnect keeps receiving pushes.
		if (this.autoPushReceiver != null) {
			connManager.regiestAutoRegiest(this.autoPushReceiver);
		}
		// Each connect gets a new 32-character hex id, made from a random UUID with its dashes
		// removed.
		connManager.setId(UUID.randomUUID().toString().replaceAll("-", ""));
		return connManager.establishConnection();
	}

	public void close() {
		if (connManager != null) {
			connManager.close();
		}
	}

	public void stop() {
		if (connManager != null) {
			connManager.stop();
		}
	}

	public String getChannelName() {
		return channelName;
	}

	public ServerItem getServerItem() {
		return serverItem;
	}

	public IReceiver getAutoPushReceiver() {
		return autoPushReceiver;
	}

	public ConnManager getConnManager() {
		return connManager;
	}

	public void addEventListener(String eventName, EventListener eventListener) {
		if (connManager == null) {
			return;
		}
		connManager.addEventListener(eventName, eventListener);
	}

	public void removeEventListener(String eventName) {
		// A null event name is ignored.
		if (eventName == null) {
			return;
		}
		if (connManager != null) {
			connManager.removeEventListener(eventName);
		}
	}

	public boolean isAvailable() {
		// Returns false when there is no connManager.
		return connManager != null && connManager.isAvailable();
	}

	public boolean isFromCache() {
		return fromCache;
	}

	public void setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
	}
}
