/*
 * Delivers network and session events to each listener held in the chain, in order from the entry
 * after the head up to the tail. Each typed fire method wraps fireEvent and discards any
 * Throwable. A listener that throws therefore stops delivery to the listeners after it, but the
 * error never reaches the caller. fireEvent is synchronized, so events fired from different
 * threads are delivered one at a time rather than interleaved.
 */
package com.selvolio.mobile.network.event;

import com.selvolio.mobile.CommonChain;
import com.selvolio.mobile.CommonChainImpl;

import java.net.InetSocketAddress;

import org.apache.mina.core.session.IoSession;

public class EventChain extends CommonChainImpl<String, EventListener> {

	public void fireExceptionCaught(IoSession session, Throwable cause) {
		try {
			fireEvent(EventType.EXCEPTION_CAUGHT, session, cause);
		} catch (Throwable e) {
		}
	}

	public void fireMessageSent(IoSession session, Object message) {
		try {
			fireEvent(EventType.MESSAGE_SENT, session, message);
		} catch (Throwable e) {
		}
	}

	public void fireMessageReceived(IoSession session, Object message) {
		try {
			fireEvent(EventType.MESSAGE_RECEIVED, session, message);
		} catch (Throwable e) {
		}
	}

	public void fireSessionCreated(IoSession session) {
		try {
			fireEvent(EventType.SESSION_CREATED, session, null);
		} catch (Throwable e) {
		}
	}

	public void fireSessionOpened(IoSession session) {
		try {
			fireEvent(EventType.SESSION_OPENED, session, null);
		} catch (Throwable e) {
		}
	}

	public void fireSessionClosed(IoSession session) {
		try {
			fireEvent(EventType.SESSION_CLOSED, session, null);
		} catch (Throwable e) {
		}
	}

	public void fireSessionLoggedIn(IoSession session, LoginEvent loginEvent) {
		try {
			fireEvent(EventType.SESSION_LOGGED_IN, session, loginEvent );
		} catch (Throwable e) {
		}
	}

	/**
	 * Lifecycle and connect events carry no session, so null is passed and listeners for them must
	 * not rely on one.
	 */
	public void fireDestroy() {
		try {
			fireEvent(EventType.DESTROY, null, null);
		} catch (Throwable e) {
		}
	}

	public void fireConnectTimeout() {
		try {
			fireEvent(EventType.CONNECT_TIMEOUT, null, null);
		} catch (Throwable e) {
		}
	}

	/**
	 * The address travels as the untyped parameter and is cast back to InetSocketAddress in the
	 * CONNECT_FAILED branch of fireEvent.
	 */
	public void fireConnectFailed(InetSocketAddress socketAddress) {
		try {
			fireEvent(EventType.CONNECT_FAILED, null, socketAddress);
		} catch (Throwable e) {
		}
	}

	public void fireBeginConnect(InetSocketAddress socketAddress) {
		try {
			fireEvent(EventType.BEGIN_CONNECT, null, socketAddress);
		} catch (Throwable e) {
		}
	}

	/**
	 * A null eventType delivers nothing. Entries whose value is null are skipped. The parameter is
	 * cast to the type the matching callback expects, so a mismatched parameter raises
	 * ClassCastException out of this method.
	 */
	public synchronized void fireEvent(EventType eventType, IoSession session, Object parameter) {
		if (null == eventType) {
			return;
		}
		// The head and tail entries themselves are never visited; if the head's next entry is the
		// tail, no listener is called.
		CommonChain.Entry<String, EventListener> start = this.getHead().getNextEntry();
		CommonChain.Entry<String, EventListener> end = this.getTail();
		while (start != end) {
			EventListener link = start.getValue();
			if (null != link) {
				switch (eventType) {
				case MESSAGE_RECEIVED:
					link.onMessageReceived(session, parameter);
					break;
				case EXCEPTION_CAUGHT:
					link.onExceptionCaught(session, (Throwable) parameter);
					break;
				case MESSAGE_SENT:
					link.onMessageSent(session, parameter);
					break;
				case SESSION_CLOSED:
					link.onSessionClosed(session);
					break;
				case SESSION_CREATED:
					link.onSessionCreated(session);
					break;
				case SESSION_OPENED:
					link.onSessionOpened(session);
					break;
				case SESSION_LOGGED_IN:
					link.onSessionLoggedIn(session, (LoginEvent) parameter);
					break;
				case DESTROY:
					link.onDestroy();
					break;
				case CONNECT_TIMEOUT:
					link.onConnectTimeout();
					break;
				case CONNECT_FAILED:
					link.onConnectFailed((InetSocketAddress) parameter);
					break;
				case BEGIN_CONNECT:
					link.onBeginConnect((InetSocketAddress) parameter);
					break;
				default:
					break;
				}
			}
			start = start.getNextEntry();
		}
	}
}
