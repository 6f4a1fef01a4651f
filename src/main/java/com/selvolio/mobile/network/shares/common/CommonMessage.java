/*
 * A minimal concrete Message that carries only a packet id, with no message pack and an empty
 * service name. ErrorConstants uses it to build error replies.
 */
package com.selvolio.mobile.network.shares.common;

import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.msg.MessagePack;

public class CommonMessage extends Message {
    private static final long serialVersionUID = 5038187171278521395L;
    private int mPacketId;

    /**
     * The packet id stays 0 until setPacketId is called.
     */
    public CommonMessage() {
        super();
    }

    public CommonMessage(int packetId) {
        super();
        mPacketId = packetId;
    }

    @Override
    public int getPacketId() {
        return mPacketId;
    }

    @Override
    public void setPacketId(int packetId) {
        mPacketId = packetId;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public MessagePack getMessagePack() {
        return null;
    }

    @Override
    public Object getServiceName() {
        return "";
    }

}
