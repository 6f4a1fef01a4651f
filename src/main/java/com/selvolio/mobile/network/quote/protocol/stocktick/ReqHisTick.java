/*
 * Builds a fixed 16-byte historical tick request: eight code bytes, then offset and count as
 * shorts, then the date as an int.
 */
package com.selvolio.mobile.network.quote.protocol.stocktick;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.QuoteRequest;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class ReqHisTick implements QuoteRequest {

    public static final int LENGTH = 16;

    /**
     * Offset defaults to -1 and count to 0, and these are sent unchanged when the setters are not
     * called.
     */
    private short mOffsetSize = -1;
    private short mCount = 0;
    private int mDate;
    private CodeInfo mCodeInfo;

    public ReqHisTick() {
    }

    public byte[] toByteArray() {
        byte[] b = new byte[LENGTH];
        // mCodeInfo has no null guard here, so setCodeInfo must be called before serializing.
        System.arraycopy(mCodeInfo.toByteArray(), 0, b, 0, 8);
        System.arraycopy(ConvertUtils.shortToByte(mOffsetSize), 0, b, 8, 2);
        System.arraycopy(ConvertUtils.shortToByte(mCount), 0, b, 10, 2);
        System.arraycopy(ConvertUtils.intToByte(mDate), 0, b, 12, 4);
        return b;
    }

    public void setOffset(short I) {
        this.mOffsetSize = I;
    }

    public void setCount(short c) {
        this.mCount = c;
    }

    public void setDate(int I) {
        this.mDate = I;
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.mCodeInfo = codeInfo;
    }

    /**
     * Performs no validation and never throws.
     */
    public void check() throws QuoteAcyException {}

    public int getLength() {
        return LENGTH;
    }
}
