/*
 * Parses a fixed 48-byte block of trading-time settings: four shorts for the head and after
 * open/close times, nine 4-byte TypeTime sessions, two skipped bytes, then the price decimal
 * short. Every field is read once in the constructor and is then exposed only through getters, and
 * the session list keeps wire order.
 */
package com.selvolio.mobile.network.quote.protocol.init;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class TypeTimeUnion {
    private short headOpenTime;
    private short headCloseTime;
    private short afterOpenTime;
    private short afterCloseTime;
    private List<TypeTime> times = new ArrayList<TypeTime>(9);
    private short priceDecimal;
    /**
     * 2*5 counts the four leading shorts plus priceDecimal, 4*9 the nine sessions, and the last 2
     * the skipped bytes: 10 + 36 + 2 = 48.
     */
    public final static int LENGTH = 2*5+4*9+2;

    public TypeTimeUnion(byte[] b, int offset) throws QuoteAcyException {
        // Checking all 48 bytes up front means none of the nested TypeTime reads can fail partway
        // through.
        if (b.length < offset+LENGTH) {
            throw new QuoteAcyException("Can't Constructs StockType Object");
        }
        this.headOpenTime = ConvertUtils.byteToShort(b, offset);
        this.headCloseTime = ConvertUtils.byteToShort(b, offset+2);
        this.afterOpenTime = ConvertUtils.byteToShort(b, offset+4);
        this.afterCloseTime = ConvertUtils.byteToShort(b, offset+6);
        offset = offset+8;
        // 9 个交易时段
        for (int i=0; i < 9; i++) {
            this.times.add(new TypeTime(b, offset));
            offset+=TypeTime.LENGTH;
        }
        offset+=2; // 跳过 priceDecimal 前的 2 字节
        // priceDecimal sits at offset + 8 + 36 + 2 = offset + 46, the last two bytes of the block.
        this.priceDecimal = ConvertUtils.byteToShort(b, offset);
    }

    public short getHeadOpenTime() {
        return this.headOpenTime;
    }

    public short getHeadCloseTime() {
        return this.headCloseTime;
    }

    public short getAfterOpenTime() {
        return this.afterOpenTime;
    }

    public short getAfterCloseTime() {
        return this.afterCloseTime;
    }

    public List<TypeTime> getTimes() {
        return this.times;
    }

    public short getPriceDecimal() {
        return this.priceDecimal;
    }

}
