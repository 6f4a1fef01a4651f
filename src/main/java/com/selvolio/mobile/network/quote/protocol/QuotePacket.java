/*
 * Frames an AskData for sending: four fixed header bytes, then four bytes holding the payload
 * length written by ConvertUtils.intToByte, then the AskData bytes.
 */
package com.selvolio.mobile.network.quote.protocol;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class QuotePacket {
    public static final int LENGTH = 8;
    public static final byte[] HEADER = { 0x32, 0x30, 0x30, 0x33 };
    private AskData askData;

    public QuotePacket(AskData ask) {
        this.askData = ask;
    }

    public AskData getAskData() {
        return askData;
    }

    public void setAskData(AskData askData) {
        this.askData = askData;
    }

    public byte[] toByteArray() throws QuoteAcyException {
        byte[] readyData = askData.toByteArray();
        // Example: an AskData with one 8-byte CodeInfo is 28 bytes long, so the frame is 36 bytes
        // with 28 in its length field.
        byte[] sendData = new byte[readyData.length + LENGTH];
        System.arraycopy(HEADER, 0, sendData, 0, HEADER.length);
        System.arraycopy(ConvertUtils.intToByte(readyData.length), 0,
                sendData, 4, 4);
        System.arraycopy(readyData, 0, sendData, LENGTH, readyData.length);
        return sendData;
    }

}
