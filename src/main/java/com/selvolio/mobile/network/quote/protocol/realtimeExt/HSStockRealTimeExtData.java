/*
 * Parses and re-serialises a fixed 136-byte stock record. It holds a 2-byte len and 2-byte
 * version, then a 112-byte real-time block, then a 20-byte HSStockRealTimeOther. The 112 bytes are
 * kept twice: as a raw copy and as HSStockRealTimeData parsed from the same position. Writing back
 * uses only the parsed objects, placing them at the same offsets the constructor read them from.
 */
package com.selvolio.mobile.network.quote.protocol.realtimeExt;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.realtime.AbstractRealTimeData;
import com.selvolio.mobile.network.quote.protocol.realtime.HSStockRealTimeData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

/**
 * 
 * <p>
 * 上A80档-HSStockRealTimeExt报文的数据结构
 * </p>
 */
public class HSStockRealTimeExtData extends AbstractRealTimeData {

    /**
     * Total of the four parts, 2+2+112+20.
     */
    public static final int LENGTH = 136;

    /**
     *     typedef struct tagHSStockRealTimeExt 
    {
        WORD wLen;//116，版本控制，上次收到后，根据wLen和wVersion就知道是否包含4个元素的全部数据，包含的话就按照重新定义的数据
        WORD wVersion;
        BYTE cRealTimeStream[112];//原始的RealTimeSteam数据，如果要使用其中的歧义数据，需要使用过接口将歧义去掉后，获得真实的数据。
        HSStockRealTime StockRealTime;
        HSStockRealTimeOther StockOther;//歧义数据
    }HSStockRealTimeExt;
     */
    private short                 len;
    private short                 version;
    /**
     * Unparsed copy of the 112-byte block that stockRealTime is built from.
     */
    private byte[]                stockRealTimeStream;
    private HSStockRealTimeData     stockRealTime;
    private HSStockRealTimeOther  stockOther;

    public HSStockRealTimeExtData(byte[] buffer, int offset) throws QuoteAcyException {
        super();
        int start = 0;
        this.len = ConvertUtils.byteToShort(buffer, offset + start);
        start += 2;
        this.version = ConvertUtils.byteToShort(buffer, offset + start);
        start += 2;

        this.stockRealTimeStream = new byte[112];
        System.arraycopy(buffer, offset + start, this.stockRealTimeStream, 0, 112);

        // Parsed from offset+4, the same start as the raw copy above, before start advances.
        this.stockRealTime = new HSStockRealTimeData(buffer, offset + start);
        // Advancing a fixed 112 makes stockOther begin at offset+116.
        start += 112;
        // 要跳到歧义位数据的起始地方，这种处理方法，标识以后加字段的方法，最大的好处是可以在数据结构最后面添加字段，已有属性不用移动位置，就可以实现动态加文件的功能。
        this.stockOther = new HSStockRealTimeOther(buffer, offset + start);
    }

    /**
     * @return len
     */
    public short getLen() {
        return len;
    }

    /**
     * @return version
     */
    public short getVersion() {
        return version;
    }

    /**
     * @return stockRealTime
     */
    public HSStockRealTimeData getStockRealTime() {
        return stockRealTime;
    }

    /**
     * @return stockOther
     */
    public HSStockRealTimeOther getStockOther() {
        return stockOther;
    }

    public HSStockRealTimeExtData(byte[] buffer) throws QuoteAcyException {
        this(buffer, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] toByteArray() {
        byte[] buffer = new byte[LENGTH];
        int offset = 0;
        System.arraycopy(ConvertUtils.shortToByte(this.len), 0, buffer, offset, 2);
        offset += 2;
        System.arraycopy(ConvertUtils.shortToByte(this.version), 0, buffer, offset, 2);
        offset += 2;
        // Stock data is written from byte 4; the other block follows at the fixed position 116.
        System.arraycopy(stockRealTime.toByteArray(), 0, buffer, offset, stockRealTime.getLength());
        offset += 112;
        System.arraycopy(stockOther.toByteArray(), 0, buffer, offset, stockOther.getLength());
        return buffer;
    }

    /**
     * @return stockRealTimeStream
     */
    public byte[] getStockRealTimeStream() {
        // Hands out the internal array, not a copy.
        return this.stockRealTimeStream;
    }

    @Override
    public int getLength() {
        // Always 136, independent of the len and version fields.
        return LENGTH;
    }
}
