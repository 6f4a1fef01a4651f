package com.selvolio.mobile.network.shares.msg;

import com.selvolio.mobile.network.shares.error.MessagePackException;

import java.nio.ByteBuffer;

/**
 * Converts between Message objects and byte buffers. The header and body are decoded by separate
 * calls, and setBodyMaxLength gives the body length received in one unpack.
 */
public interface MessagePack {
    /**
     * 包头长度
     *
     * @return
     */
    public int getHeaderLength();

    /**
     * 得到处理当前包的类
     *
     * @return
     */
    public Message getMessage();

    /**
     * 解header
     *
     * @param headerBuf
     * @return
     */
    public int unpackHeader(ByteBuffer headerBuf);

    /**
     * 设置一次解包所收到的消息体的长度
     *
     * @param length 所收到的消息体的长度
     */
    public void setBodyMaxLength(int length);

    /**
     * 将message转化为二进制流
     *
     * @param message
     * @return
     */
    public ByteBuffer pack(Message message);

    /**
     * 将流转化为Message
     *
     * @param buf
     * @return
     * @throws MessagePackException
     */
    public Message unpack(ByteBuffer buf) throws MessagePackException;

    /**
     * 包转为消息
     *
     * @param message 消息包
     * @return message
     */
    public Message unpack(Message message);
}
