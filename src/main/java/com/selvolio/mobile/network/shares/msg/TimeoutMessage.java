/*
 * Synthetic reply that stands for a request which got no answer in time. It carries only the
 * packet id, and its getters always report a timeout system error.
 */
package com.selvolio.mobile.network.shares.msg;

import com.selvolio.mobile.network.shares.error.ErrorConstants;

public class TimeoutMessage extends Message {
    private static final long serialVersionUID = 7605702638536074759L;

    private final int packetId;

    public TimeoutMessage(int packetId) {
        this.packetId = packetId;
    }

    @Override
    public int getPacketId() {
        return packetId;
    }

    @Override
    public String getErrorInfo() {
        return ErrorConstants.getErrorInfo(ErrorConstants.ERROR_TIMEOUT);
    }

    @Override
    public int getErrorNo() {
        return ErrorConstants.ERROR_TIMEOUT;
    }

    @Override
    public MessagePack getMessagePack() {
        return null;
    }

    @Override
    public int getReturnCode() {
        // Fixed overrides mean setError and setReturnCode do not change what this message reports.
        return ReturnCodeConst.I_SYS_ERROR;
    }


}
