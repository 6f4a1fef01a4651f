/*
 * Holds one trading session as an open time and a close time, both shorts, either set directly or
 * parsed from a 4-byte record. The byte constructor reads the open time at offset and the close
 * time two bytes later. A value of -1 in either field marks the session as unset, which
 * isAvailable tests.
 */
package com.selvolio.mobile.network.quote.protocol.init;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class TypeTime {
    private short openTime = -1;
    private short closeTime = -1;
    /**
     * Byte size of one record, two 2-byte shorts; TypeTimeUnion steps by this value between
     * sessions.
     */
    public static int LENGTH = 4;

    public TypeTime(short openTime, short closeTime) {
        super();
        this.openTime = openTime;
        this.closeTime = closeTime;
    }

    public TypeTime(final byte[] data, int offset) throws QuoteAcyException {
        if (data.length < offset + LENGTH) {
            throw new QuoteAcyException("Can't Constructs TypeTime Object");
        }

        openTime = ConvertUtils.byteToShort(data, offset);
        closeTime = ConvertUtils.byteToShort(data, offset + Short.SIZE / Byte.SIZE);
    }

    public short getOpenTime() {
        return openTime;
    }

    public void setOpenTime(short openTime) {
        this.openTime = openTime;
    }

    public short getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(short closeTime) {
        this.closeTime = closeTime;
    }

    public TypeTime(final byte[] data) throws QuoteAcyException {
        this(data, 0);
    }

    public int getLength() {
        return LENGTH;
    }

    /**
     * 判断是否可用，初始默认值为-1，表示不可用
     * @return true 可用，false 不可用
     */
    public boolean isAvailable() {
        return openTime != -1 && closeTime != -1;
    }

    @Override
    public String toString() {
        return "[ openTime: " + openTime + "; closeTime: " + closeTime + " ]";
    }

    /**
     * 返回时间间隔
     */
    public short getDist() {
        // The subtraction is done in int and cast back to short, e.g. open 570 and close 690 give
        // 120.
        return (short) (closeTime - openTime);
    }

    /**
     * 根据 openTime，closeTime 合成新的 int类型
     */
    public int getDate() {
        // The shift is 2 * 8 = 16 bits, so close fills the upper half and open the lower half;
        // e.g. open 570 and close 900 give 900 * 65536 + 570 = 58982970.
        return (closeTime << (Short.SIZE / Byte.SIZE * 8)) | openTime;
    }
}
