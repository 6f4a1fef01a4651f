/*
 * Serializable base for protocol messages. It holds the error number and text, a return code that
 * defaults to I_OK, a message type that defaults to REQUEST, a request count that defaults to 1,
 * and an arbitrary source object. Subclasses supply the packet id and the MessagePack used to
 * convert to and from bytes.
 */
package com.selvolio.mobile.network.shares.msg;

import java.io.Serializable;

public abstract class Message implements Serializable {
    private static final long serialVersionUID = -871590986436886981L;
    private int mErrorNo = 0;
    private String mErrorInfo = null;

    private int mReturnCode = ReturnCodeConst.I_OK;
    /**
     * There is no setter here, so getMsgType reports REQUEST unless a subclass overrides it.
     */
    private int mMsgType = MessageType.REQUEST;

    private int requestCount = 1;
    private Object source = null;

    public void setMessageTimeOut(int time) {
    }

    /**
     * 获取消息处理结果代码：ok/业务错误/系统错误
     *
     * @return
     */
    public int getReturnCode() {
        return mReturnCode;
    }

    /**
     * 获取消息类型
     *
     * @return
     */
    public int getMsgType() {
        return mMsgType;
    }

    /**
     * 获取错误号
     *
     * @return
     */
    public int getErrorNo() {
        return mErrorNo;
    }

    /**
     * 获取错误信息
     *
     * @return
     */
    public String getErrorInfo() {
        return mErrorInfo;
    }

    /**
     * 获取packetId
     *
     * @return
     */
    public abstract int getPacketId();

    public void setError(int errorno, String errorinfo) {
        mErrorNo = errorno;
        mErrorInfo = errorinfo;
    }

    public void setErrorNo(int errorno) {
        mErrorNo = errorno;
    }

    public void setErrorInfo(String errorinfo) {
        mErrorInfo = errorinfo;
    }

    public void setReturnCode(int value) {
        mReturnCode = value;
    }

    public void setPacketId(int value) {

    }

    public abstract MessagePack getMessagePack();

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    /**
     * Reads through the getters, so overrides count: copying from a TimeoutMessage gives
     * I_SYS_ERROR and ERROR_TIMEOUT. The packet id is passed to setPacketId, which a subclass must
     * override to keep it.
     */
    public void setMessage(Message msg) {
        this.setErrorInfo(msg.getErrorInfo());
        this.setErrorNo(msg.getErrorNo());
        this.setReturnCode(msg.getReturnCode());
        this.setPacketId(msg.getPacketId());
    }

    public void setSource(Object o) {
        this.source = o;
    }

    public Object getSource() {
        return this.source;
    }

    public Object getServiceName() {
        // Null unless a subclass overrides it.
        return null;
    }
}
