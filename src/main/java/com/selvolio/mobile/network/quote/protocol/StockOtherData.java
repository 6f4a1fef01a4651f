package com.selvolio.mobile.network.quote.protocol;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

/**
 * 匡大面版数据正文内的“另外信息”
 * 
 */
public class StockOtherData {
    /**
     * 长度
     */
    public static final int LENGTH = 24;
    /**
     * Fields are held as long, but on the wire each is at most 4 bytes.
     */
    private long time;
    private long current;
    /**
     * 外盘
     */
    private long outside;

    public StockOtherData() {
    }

    public StockOtherData(byte[] array) throws QuoteAcyException {
        this(array, 0);
    }

    /**
     * Read layout (24 bytes): time and second as two shorts in bytes 0 to 3, then five 4-byte
     * values at offsets 4, 8, 12, 16 and 20.
     */
    public StockOtherData(byte[] array, int offSet) throws QuoteAcyException {
        if (array.length >= (offSet + LENGTH)) {
            time = ConvertUtils.byteToShort(array, offSet);
            second = ConvertUtils.byteToShort(array, offSet + 2);
            current = ConvertUtils.byteToLong(array, offSet + 4);
            outside = ConvertUtils.byteToLong(array, offSet + 8);
            inside = ConvertUtils.byteToLong(array, offSet + 12);
            data1 = ConvertUtils.byteToLong(array, offSet + 16);
            data2 = ConvertUtils.byteToLong(array, offSet + 20);
            return;
        }

        throw new QuoteAcyException("Can't Construct StockOtherData Object");
    }

    private long inside;// 内盘
    private long data1;
    private long data2;
    private short second;

    public long getTime() {
        return time;
    }

    public long getCurrent() {
        return current;
    }

    public long getOutside() {
        return outside;
    }

    public long getInside() {
        return inside;
    }

    public long getData1() {
        return data1;
    }

    public long getData2() {
        return data2;
    }

    public byte[] toByteArray() {
        byte[] ret = new byte[LENGTH];
        // Writes time and second as two shorts at offsets 0 and 2, matching the read layout. Each
        // remaining long keeps only its low 32 bits.
        System.arraycopy(ConvertUtils.shortToByte((int) time), 0, ret, 0, 2);
        System.arraycopy(ConvertUtils.shortToByte(second), 0, ret, 2, 2);
        System.arraycopy(ConvertUtils.intToByte((int) current), 0, ret, 4, 4);
        System.arraycopy(ConvertUtils.intToByte((int) outside), 0, ret, 8, 4);
        System.arraycopy(ConvertUtils.intToByte((int) inside), 0, ret, 12, 4);
        System.arraycopy(ConvertUtils.intToByte((int) data1), 0, ret, 16, 4);
        System.arraycopy(ConvertUtils.intToByte((int) data2), 0, ret, 20, 4);
        return ret;
    }

    /**
     * @param time
     *            the time to set
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * @param current
     *            the current to set
     */
    public void setCurrent(long current) {
        this.current = current;
    }

    /**
     * @param outside
     *            the outside to set
     */
    public void setOutside(long outside) {
        this.outside = outside;
    }

    /**
     * @param inside
     *            the inside to set
     */
    public void setInside(long inside) {
        this.inside = inside;
    }

    /**
     * @param data1
     *            the data1 to set
     */
    public void setData1(long data1) {
        this.data1 = data1;
    }

    /**
     * @param data2
     *            the data2 to set
     */
    public void setData2(long data2) {
        this.data2 = data2;
    }

    /**
     * @return the second
     */
    public short getSecond() {
        return second;
    }

    /**
     * @param second
     *            the second to set
     */
    public void setSecond(short second) {
        this.second = second;
    }
}
