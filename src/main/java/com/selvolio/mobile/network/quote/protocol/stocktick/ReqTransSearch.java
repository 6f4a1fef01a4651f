/*
 * Builds a 16-byte transaction-search request. Its four short fields come first and its eight-byte
 * code comes last, the reverse of the order used by ReqHisTick and ReqCurrDayTick.
 */
package com.selvolio.mobile.network.quote.protocol.stocktick;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.QuoteRequest;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class ReqTransSearch implements QuoteRequest {
    public static final int LENGTH = 16;

    private CodeInfo mCodeInfo;
    /**
     * All four window fields default to -1 and are written as they are when not set.
     */
    private short mBeginTime = -1;
    private short mEndTime = -1;
    private short mBegin = -1;
    private short mSize = -1;

    public ReqTransSearch() {
    }

    public byte[] toByteArray() {
        byte[] b = new byte[LENGTH];
        System.arraycopy(ConvertUtils.shortToByte(mBeginTime), 0, b, 0, 2);
        System.arraycopy(ConvertUtils.shortToByte(mEndTime), 0, b, 2, 2);
        System.arraycopy(ConvertUtils.shortToByte(mBegin), 0, b, 4, 2);
        System.arraycopy(ConvertUtils.shortToByte(mSize), 0, b, 6, 2);
        // The code goes in bytes 8–15, after begin time, end time, begin and size at 0, 2, 4 and
        // 6; mCodeInfo must be set or this line throws NullPointerException.
        System.arraycopy(mCodeInfo.toByteArray(), 0, b, 8, 8);
        return b;
    }

    public short getSize() {
        return this.mSize;
    }

    public void setSize(short mSize) {
        this.mSize = mSize;
    }

    public void setBeginTime(short b) {
        this.mBeginTime = b;
    }

    public void setEndTime(short e) {
        this.mEndTime = e;
    }

    public void setBegin(short b) {
        this.mBegin = b;
    }

    public void setCodeInfo(CodeInfo c) {
        this.mCodeInfo = c;
    }

    public void check() throws QuoteAcyException {}

    public int getLength() {
        return LENGTH;
    }
}
