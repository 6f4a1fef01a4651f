/*
 * Builds a 12-byte request made of a code followed by an int count.
 */
package com.selvolio.mobile.network.quote.protocol.stocktick;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.QuoteRequest;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class ReqLimitTick implements QuoteRequest {
    public static final int LENGTH = 12;

    private CodeInfo codeInfo;
    private int count;

    public ReqLimitTick() {
    }

    public byte[] toByteArray() {
        byte[] buf = new byte[this.LENGTH];
        // The code takes codeInfo.getLength() bytes and the count follows directly. With an
        // eight-byte code the count lands in bytes 8–11, while a longer code makes arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(this.codeInfo.toByteArray(), 0, buf, 0,
                this.codeInfo.getLength());
        int offset = this.codeInfo.getLength() + 0;
        System.arraycopy(ConvertUtils.intToByte(this.count), 0, buf, offset, 4);
        return buf;
    }

    public CodeInfo getCodeInfo() {
        return this.codeInfo;
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * No validation happens here; codeInfo must still be set before toByteArray.
     */
    public void check() throws QuoteAcyException {}

    public int getLength() {
        return this.LENGTH;
    }
}
