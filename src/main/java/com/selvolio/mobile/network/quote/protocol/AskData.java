/*
 * Builds an outgoing quote request: a 16-byte DataHead, then a 2-byte size and a 2-byte option
 * (each written low byte first), then the bytes of every QuoteRequest in list order. size starts
 * as a request count kept by addRequestData and setRequestData. calculateSize switches it once to
 * a value derived from the body length, and after that, additions leave it unchanged. The head
 * supplies the packet id and the service name.
 */
package com.selvolio.mobile.network.quote.protocol;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.msg.QuoteMessagePack;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.msg.MessagePack;

import java.util.ArrayList;
import java.util.List;

public class AskData extends Message {

    private static final long serialVersionUID = -2414521783003953062L;
    /**
     * The 16 head bytes plus the 2 size bytes and the 2 option bytes.
     */
    private static final int HEAD_LENGTH = 20;
    protected short size = 0;
    protected short option;
    protected List<QuoteRequest> requestData = new ArrayList<QuoteRequest>();
    /**
     * A single QuoteMessagePack shared by every instance and returned by getMessagePack.
     */
    private static MessagePack pack = new QuoteMessagePack();
    private boolean manual = false;
    DataHead dataHead;

    /**
     * @param dataHead
     *            当前这组数据的包头
     */
    public void setDataHead(DataHead dataHead) {
        this.dataHead = dataHead;
    }

    /**
     * 获取当前请求的datahead
     * 
     * @return 包头对象
     */
    public DataHead getDataHead() {
        return this.dataHead;
    }

    /**
     * 计算当前请求的包头的数据size
     */
    public void calculateSize() {
        manual = true;
        // Example: two 8-byte CodeInfo requests make a 16-byte body, so size is 16 for
        // RT_INFODATA_TRANSMIT and ceil(16 / 8.0) = 2 otherwise. A 13-byte body gives 13 or 2.
        // dataHead must be set first.
        int len = this.getLength() - HEAD_LENGTH;
        if (dataHead.getType() == QuoteConstants.RT_INFODATA_TRANSMIT) {
            size = (short) len;
        } else {
            size = (short) Math.ceil(len / 8.0);
        }
    }

    /**
     * 向当前请求添加一条数据回包请求内容
     * 
     * @param data
     *            回包请求数据
     */
    public void addRequestData(QuoteRequest data) {
        // Once calculateSize has run, manual stays true for this object, and requests are no
        // longer counted here.
        if (!manual) {
            size++;
        }

        requestData.add(data);
    }

    /**
     * 设置当前请求回包请求内容
     * 
     * @param datas
     *            一组list回包请求
     */
    public void setRequestData(List<QuoteRequest> datas) {
        // The list is kept by reference, so later changes made through it change what is sent.
        this.requestData = datas;
        if (!manual) {
            this.size = (short) datas.size();
        }
    }

    public byte[] toByteArray() throws QuoteAcyException {
        // check() runs before any bytes are built, so an override can reject the request by
        // throwing. dataHead must be non-null here.
        check();
        byte[] array = new byte[this.getLength()];
        System.arraycopy(dataHead.toByteArray(), 0, array, 0, 16);
        array[16] = (byte) (size & 0xFF);
        array[17] = (byte) ((size >> 8) & 0xFF);
        array[18] = (byte) (option & 0xFF);
        array[19] = (byte) ((option >> 8) & 0xFF);
        int pos = HEAD_LENGTH;
        if (requestData != null) {
            for (QuoteRequest req : requestData) {
                System.arraycopy(req.toByteArray(), 0, array, pos,
                        req.getLength());
                pos += req.getLength();
            }
        }
        return array;
    }

    public int getLength() {
        int len = HEAD_LENGTH;
        if (requestData != null) {
            for (QuoteRequest req : requestData) {
                len += req.getLength();
            }
        }
        return len;
    }

    @Override
    public MessagePack getMessagePack() {
        return pack;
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

    /**
     * Returns the live list. QuoteConnManager.sendSubscribe reads it to skip duplicates.
     */
    public List<QuoteRequest> getRequests() {
        return requestData;
    }

    /**
     * @param packetId
     *            the packetId to set
     */
    @Override
    public void setPacketId(int packetId) {
        dataHead.setKey(packetId);
    }

    /**
     * 获取请求的Option值
     * 
     * @return Option值
     */
    public short getOption() {
        return option;
    }

    /**
     * 设置请求时候的option运行状态
     */
    public void setOption(short option) {
        this.option = option;
    }

    /**
     * 检测当前请求数据是否缺失，请求完整性操作
     * 如果检测到请求信息有误就抛出<code>{@link QuoteAcyException}</code>
     * 
     * @throws QuoteAcyException
     *             如果请求信息检测不正常
     */
    public void check() throws QuoteAcyException {

    }

    @Override
    public Object getServiceName() {
        if (dataHead != null) {
            return dataHead.getType();
        }
        return null;
    }
}
