/*
 * Kinds of event EventChain.fireEvent can deliver, each mapped to one EventListener callback.
 */
package com.selvolio.mobile.network.event;

public enum EventType {
	BEGIN_CONNECT, CONNECT_FAILED, CONNECT_TIMEOUT, SESSION_CREATED, SESSION_OPENED, SESSION_LOGGED_IN, SESSION_CLOSED, MESSAGE_RECEIVED, MESSAGE_SENT, EXCEPTION_CAUGHT, DESTROY
}
