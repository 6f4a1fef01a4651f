/*
 * Represents one trade tick with a fixed 24-byte layout and converts between that layout and
 * fields. The byte constructor decodes a record, the setters let callers adjust it, and
 * putInByteArray writes the fields back in the same order. Answer classes step through packets
 * StockTick.LENGTH bytes at a time, so the layout and LENGTH must change together.
 */
package com.selvolio.mobile.network.quote.protocol.stocktick;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ByteArray;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

/**
 * 时间价格
 * 
 */
public class StockTick {
    public static final int LENGTH = 24;

    private short time;
    private byte buyOrSell;
    private byte second;
    private long price;
    private long volume;
    private long buyPrice;
    private long sellPrice;
    private long chicang;

    public StockTick() {

    }

    public StockTick(byte[] datas) throws QuoteAcyException {
        this(datas, 0);
    }

    /**
     * Layout from off: time as a short in bytes 0–1, buyOrSell at 2, second at 3, then price,
     * volume, buyPrice, sellPrice and chicang at four bytes each, so 2 + 1 + 1 + 5 × 4 = 24.
     */
    public StockTick(byte[] b, int off) throws QuoteAcyException {
        time = ConvertUtils.byteToShort(b, off);
        off += 2;
        buyOrSell = b[off++];
        second = b[off++];
        price = ConvertUtils.byteToLong(b, off);
        off += 4;
        volume = ConvertUtils.byteToLong(b, off);
        off += 4;
        buyPrice = ConvertUtils.byteToLong(b, off);
        off += 4;
        sellPrice = ConvertUtils.byteToLong(b, off);
        off += 4;
        // a trade above the ask price counts as a buy
        if (price > sellPrice) {
            // Example: price 1050 with sellPrice 1040 forces 1, while at or below the ask the byte
            // read from the wire is kept.
            buyOrSell = 1;
        }
        chicang = ConvertUtils.byteToLong(b, off);
    }

    public short getTime() {
        return this.time;
    }

    public void setTime(short T) {
        this.time = T;
    }

    /**
     * No setter exists, so only the byte constructor, or the default zero, decides this value.
     */
    public byte getBuyOrSell() {
        return buyOrSell;
    }

    public byte getSecond() {
        return this.second;
    }

    public void setSecond(byte seconds) {
        this.second = seconds;
    }

    public long getPrice() {
        return this.price;
    }

    public void setPrice(long p) {
        this.price = p;
    }

    public long getVolume() {
        return this.volume;
    }

    public void setVolume(long v) {
        this.volume = v;
    }

    public long getBuyPrice() {
        return this.buyPrice;
    }

    public void setBuyPrice(long price) {
        this.buyPrice = price;
    }

    public long getSellPrice() {
        return this.sellPrice;
    }

    public void setSellPrice(long price) {
        this.sellPrice = price;
    }

    public long getChicang() {
        return chicang;
    }

    public void putInByteArray(ByteArray array) {
        array.write(this.time);
        array.write(this.buyOrSell);
        array.write(this.second);
        array.write(this.price);
        array.write(this.volume);
        array.write(this.buyPrice);
        array.write(this.sellPrice);
        array.write(this.chicang);
    }

    /**
     * Always returns LENGTH, whatever the field values.
     */
    public int getPacketLength() {
        return LENGTH;
    }
}
