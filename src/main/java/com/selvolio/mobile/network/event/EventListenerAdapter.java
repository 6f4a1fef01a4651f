/*
 * Implements every EventListener callback as an empty method, so a subclass overrides only the
 * events it cares about and silently ignores the rest. An adapter added to an EventChain unchanged
 * receives every event without reacting to any of them.
 */
package com.selvolio.mobile.network.event;

import java.net.InetSocketAddress;

import org.apache.mina.core.session.IoSession;

public class EventListenerAdapter implements EventListener {

	@Override
	public void onSessionCreated(IoSession session) {
	}

	@Override
	public void onSessionOpened(IoSession session) {

	}

	@Override
	public void onSessionClosed(IoSession session) {
	}

	@Override
	public void onSessionLoggedIn(IoSession session, LoginEvent loginEvent) {
	}
	
	@Override
	public void onMessageReceived(IoSession session, Object message) {
	}

	@Override
	public void onMessageSent(IoSession session, Object message) {
	}

	@Override
	public void onExceptionCaught(IoSession session, Throwable cause) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onConnectTimeout() {
	}

	@Override
	public void onConnectFailed(InetSocketAddress socketAddress) {
	}

	@Override
	public void onBeginConnect(InetSocketAddress socketAddress) {
	}

}
