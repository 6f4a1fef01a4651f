/*
 * Base for answers from the quote server. It holds the parsed DataHead and the raw buffer the
 * answer came from. An answer is built either from a buffer, by parsing the head and passing the
 * body position to init, or around a head that was already parsed. Packet id and service name come
 * from the head.
 */
package com.selvolio.mobile.network.quote.protocol;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.msg.MessagePack;

/**
 * 回包相关类
 * 
 */
public class QuoteAnswerData extends Message {

    private static final long serialVersionUID = 6894108310255060195L;

    protected DataHead dataHead;

    protected byte[] mStream;

    public QuoteAnswerData() {
        dataHead = new DataHead();
    }

    public QuoteAnswerData(int type) {
        dataHead = new DataHead();
        dataHead.setType(type);
    }

    /**
     * The head is already parsed; the body begins DataHead.LENGTH bytes after offset within assist.
     */
    public QuoteAnswerData(DataHead dataHead, byte[] assist, int offset)
            throws QuoteAcyException {
        this.dataHead = dataHead;
        // init runs inside this constructor, so a subclass override runs before that subclass's
        // own field initializers.
        init(assist, offset + DataHead.LENGTH);
    }

    public QuoteAnswerData(byte[] array, int offSet) throws QuoteAcyException {

        dataHead = new DataHead(array, offSet);
        int pos = offSet + DataHead.LENGTH;
        init(array, pos);
    }

    protected void init(byte[] array, int pos) throws QuoteAcyException {
        // The base version stores the whole array, not a copy of the body. pos matters only to
        // overrides that parse from it.
        mStream = array;
    }

    /**
     * @return the dataHead
     */
    public DataHead getDataHead() {
        return dataHead;
    }

    /**
     * @param dataHead
     *            the dataHead to set
     */
    public void setDataHead(DataHead dataHead) {
        this.dataHead = dataHead;
    }

    /**
     * @return the packetId
     */
    @Override
    public int getPacketId() {
        if (dataHead != null) {
            return dataHead.getKey();
        }
        return -1;
    }

    public byte[] getStream() {
        return mStream;
    }

    /**
     * @param packetId
     *            the packetId to set
     */
    @Override
    public void setPacketId(int packetId) {
        dataHead.setKey(packetId);
    }

    @Override
    public Object getServiceName() {
        if (dataHead != null) {
            return dataHead.getType();
        }
        return null;
    }

    @Override
    public MessagePack getMessagePack() {
        return null;
    }
}
