/*
 * Reads and writes a fixed 20-byte block of two 4-byte integers followed by a 12-byte
 * HSStockSpeed. The integers are held in long fields but occupy 4 bytes each on the wire, at byte
 * 0 and byte 4. HSStockSpeed starts at byte 8.
 */
package com.selvolio.mobile.network.quote.protocol.realtimeExt;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

/**
 * 
 * <p>
 *  上A80档-HSStockRealTimeExt中的改进歧义数据歧义位置的处理
 * </p>
 */
public class HSStockRealTimeOther {

    /**
     * 4 for ext1, plus 4 for stopFlag, plus HSStockSpeed's 12.
     */
    public static final int LENGTH = 20;

    /*typedef  struct  tagHSStockRealTimeOther
    {
        int nExt1;
    
        int nStopFlag;          //歧义，停牌标识：0 正常；1停牌；
    
        HSStockSpeed stHSStockSpeed; //异动数据：看多看空等:如果wExceedVol == 0，表示无次项数据，不显示;
    
    }HSStockRealTimeOther;*/

    private long          ext1;
    /**
     * Per the struct comment, 0 means normal trading and 1 means suspended.
     */
    private long          stopFlag; //停牌
    private HSStockSpeed    hsStockSpeed; //指标变化,看多看空等

    public HSStockRealTimeOther(byte[] buffer, int offset) throws QuoteAcyException {
        super();
        int start = 0;
        this.ext1 = ConvertUtils.byteToLong(buffer, offset + start);
        start += 4;
        this.stopFlag = ConvertUtils.byteToLong(buffer, offset + start);
        start += 4;
        // The speed block begins 8 bytes in, right after the two integers.
        this.hsStockSpeed = new HSStockSpeed(buffer, offset + start);
        start += hsStockSpeed.getLength();
    }

    public HSStockRealTimeOther(byte[] buffer) throws QuoteAcyException {
        this(buffer, 0);
    }

    public byte[] toByteArray() {
        byte[] buffer = new byte[LENGTH];
        int offset = 0;
        // Only the first 4 bytes of each converted long are copied, matching the 4-byte fields
        // read in the constructor.
        System.arraycopy(ConvertUtils.longToByte(this.ext1), 0, buffer, offset, 4);
        offset += 4;
        System.arraycopy(ConvertUtils.longToByte(this.stopFlag), 0, buffer, offset, 4);
        offset += 4;
        // Copies the nested block's own serialisation into bytes 8 to 19.
        System.arraycopy(hsStockSpeed.toByteArray(), 0, buffer, offset, hsStockSpeed.getLength());
        
        return buffer;
    }

    /**
     * @return ext1
     */
    public long getExt1() {
        return ext1;
    }

    /**
     * @return stopFlag
     */
    public long getStopFlag() {
        return stopFlag;
    }

    /**
     * @return hsStockSpeed
     */
    public HSStockSpeed getHsStockSpeed() {
        return hsStockSpeed;
    }

    public int getLength() {
        return LENGTH;
    }
}
