/*
 * Callbacks for connection and session events, one for each EventType, which EventChain.fireEvent
 * calls for each fired event. Events without a session (destroy, connect timeout, failure, begin)
 * take nothing or only an address.
 */
package com.selvolio.mobile.network.event;

import java.net.InetSocketAddress;

import org.apache.mina.core.session.IoSession;

public interface EventListener {

	void onSessionCreated(IoSession session);

	void onSessionOpened(IoSession session);

	void onSessionClosed(IoSession session);

	void onSessionLoggedIn(IoSession session, LoginEvent loginEvent);

	void onMessageReceived(IoSession session, Object message);

	void onMessageSent(IoSession session, Object message);

	void onExceptionCaught(IoSession session, Throwable cause);

	void onDestroy();

	void onConnectTimeout();

	void onConnectFailed(InetSocketAddress socketAddress);

	void onBeginConnect(InetSocketAddress socketAddress);

}
