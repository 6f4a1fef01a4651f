/*
 * Carries one raw quote packet body together with its parsed DataHead. It exposes the header's key
 * as the packet id and its type as the service name. All instances share one static QuotePack for
 * packing.
 */
package com.selvolio.mobile.network.quote.msg;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.shares.logger.CLogger;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.msg.MessagePack;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class QuoteMessage extends Message {
    
    private static final long serialVersionUID = -2556604732959876606L;
    private DataHead mHeader = null;
    private byte[] stream = null;
    private static QuotePack mPack = new QuotePack();

    public QuoteMessage(byte[] buffer) {
        super();
        stream = buffer;
        mHeader = new DataHead();
        // Writes the new header's key into bytes 4 to 7 of the caller's array, overwriting them,
        // so buffer needs at least 8 bytes.
        System.arraycopy(ConvertUtils.intToByte(mHeader.getKey()), 0, buffer, 4, 4);
    }

    public QuoteMessage(byte[] buffer, boolean hasData) {
        super();
        stream = buffer;
        try {
            // If parsing fails, the error is only logged and mHeader stays null; getPacketId then
            // returns -1 and getServiceName returns null.
            mHeader = new DataHead(buffer, 0);
        } catch (QuoteAcyException e) {
            CLogger.error(e.getMessage(), e);
        }
    }

    public byte[] getStream() {
        return stream;
    }

    public void setStream(byte[] stream) {
        this.stream = stream;
    }

    @Override
    public int getPacketId() {
        if ( mHeader == null ) return -1;
        return mHeader.getKey();
    }

    @Override
    public MessagePack getMessagePack() {
        return mPack;
    }

    public DataHead getDataHeader() {
        return this.mHeader;
    }

    public void setDataHeader(DataHead h) {
        this.mHeader = h;
    }

    @Override
    public void setPacketId(int id) {
        // Needs a header: with mHeader null this call throws NullPointerException.
        mHeader.setKey(id);
    }

    @Override
    public Object getServiceName() {
        if( mHeader != null ) return mHeader.getType();
        return null;
    }

}
