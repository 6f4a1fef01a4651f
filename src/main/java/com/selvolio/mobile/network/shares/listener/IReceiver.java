/*
 * A callback that is handed each received message and answers with a boolean.
 */
package com.selvolio.mobile.network.shares.listener;

import com.selvolio.mobile.network.shares.msg.Message;

public interface IReceiver {
    boolean onDataRecv(Message data);
}
