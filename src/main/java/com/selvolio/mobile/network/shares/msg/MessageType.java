/*
 * Integer tags for the direction or kind of a message.
 */
package com.selvolio.mobile.network.shares.msg;

public interface MessageType {
    public static final int REQUEST = 1;
    public static final int RESPONSE = 2;
    public static final int AUTOPUSH = 3;
}
