/*
 * Reads and writes a 12-byte block: a 4-byte float rise speed followed by two 4-byte integers held
 * in long fields. Fields sit at byte offsets 0, 4 and 8, and toByteArray writes them back at those
 * same offsets. Per the struct comment, the speed may be empty when the data is degraded.
 */
package com.selvolio.mobile.network.quote.protocol.realtimeExt;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

/**
 * 
 * <p>
 * 上A80档-HSStockRealTimeExt中的改进歧义数据中的异动数据
 * </p>
 */
public class HSStockSpeed {

    /**
     * Three 4-byte fields, 4+4+4.
     */
    public static final int LENGTH = 12;

    /*typedef  struct  tagStockSpeed
    {
        float fSpeedUp;     //涨速：前两个字段，目前为了应付降级，可能如果降级了，那就还是空值，不显示。
        int nRes1;
        int nRes2;
    
    }HSStockSpeed;*/

    private float speedUp; //涨速
    /**
     * Reserved 4-byte integer at byte 4, widened to long.
     */
    private long  res1;
    private long  res2;

    public HSStockSpeed(byte[] buffer, int offset) throws QuoteAcyException {
        super();
        int start = 0;
        this.speedUp = ConvertUtils.byteToFloat(buffer, offset + start);
        start += 4;
        this.res1 = ConvertUtils.byteToLong(buffer, offset + start);
        start += 4;
        this.res2 = ConvertUtils.byteToLong(buffer, offset + start);
        start += 4;
    }

    public HSStockSpeed(byte[] buffer) throws QuoteAcyException {
        this(buffer, 0);
    }

    /**
     * @return speedUp
     */
    public float getSpeedUp() {
        return speedUp;
    }
    
    /**
     * @return res1
     */
    public long getRes1() {
        return res1;
    }

    /**
     * @return res2
     */
    public long getRes2() {
        return res2;
    }

    public byte[] toByteArray() {
        byte[] buffer = new byte[LENGTH];
        int offset = 0;
        System.arraycopy(ConvertUtils.floatToByte(this.speedUp), 0, buffer, offset, 4);
        offset += 4;
        // Only 4 bytes of each long's conversion are written, matching what the constructor read.
        System.arraycopy(ConvertUtils.longToByte(this.res1), 0, buffer, offset, 4);
        offset += 4;
        System.arraycopy(ConvertUtils.longToByte(this.res2), 0, buffer, offset, 4);
        offset += 4;
        
        return buffer;
    }

    public int getLength() {
        return LENGTH;
    }
}
