/*
 * Parses and re-serialises a fixed 136-byte index record. The layout is a 2-byte len, a 2-byte
 * version, a 112-byte real-time block and a 20-byte HSStockRealTimeOther, so 2+2+112+20=136. The
 * 112-byte block is both kept as a raw copy and parsed into HSIndexRealTimeData from the same
 * bytes. toByteArray rebuilds the record from the parsed objects, so the raw copy never feeds the
 * output.
 */
package com.selvolio.mobile.network.quote.protocol.realtimeExt;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.realtime.AbstractRealTimeData;
import com.selvolio.mobile.network.quote.protocol.realtime.HSIndexRealTimeData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

/**
 * 
 * <p>
 * 上A80档-HSIndexRealTimeExt报文的数据结构
 * </p>
 */
public class HSIndexRealTimeExtData extends AbstractRealTimeData {

    /**
     * Fixed wire size, 2+2+112+20; getLength returns it whatever len or version were read.
     */
    public static final int LENGTH = 136;

    /*typedef struct tagHSIndexRealTimeExt
    {
        WORD    wLen;  //112+2+2=116，版本控制，上层收到后，根据wLen和wVersion就知道是否包含136个元素的全部数据，包含的话就按照重新定义的数据结构解析。
        WORD    wVersion;
        BYTE    cRealTimeStream[112];   //RealTimeStream数据，将歧义位解掉，获得真实的数据。
    
        HSIndexRealTimeData HSIndexRealTime;//合并Type7的时候，将RealTimeStream放到这里了，考虑到后续扩展，剩余24的结构大小，没有做的太细，数据定义跟以前保持一样。
    
        HSStockRealTimeOther StockOther;
    }HSIndexRealTimeExt;*/

    private short              len;
    private short              version;
    /**
     * Raw bytes of the 112-byte block, copied before parsing so callers can reread the unparsed
     * data.
     */
    private byte[]             stockRealTimeStream;
    /**
     * Parsed view of the same 112 bytes held in stockRealTimeStream.
     */
    private HSIndexRealTimeData indexRealTime;
    private HSStockRealTimeOther  stockOther;

    public HSIndexRealTimeExtData(byte[] buffer, int offset) throws QuoteAcyException {
        super();
        int start = 0;
        this.len = ConvertUtils.byteToShort(buffer, offset + start);
        start += 2;
        this.version = ConvertUtils.byteToShort(buffer, offset + start);
        start += 2;

        this.stockRealTimeStream = new byte[112];
        System.arraycopy(buffer, offset + start, this.stockRealTimeStream, 0, 112);

        // start is still 4 here, so the parse reads the exact bytes just copied; start only moves
        // past them on the next line.
        this.indexRealTime = new HSIndexRealTimeData(buffer, offset + start);
        // Skipping the whole 112-byte block puts stockOther at offset+116.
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
     * @return indexRealTime
     */
    public HSIndexRealTimeData getIndexRealTime() {
        return indexRealTime;
    }

    /**
     * @return stockOther
     */
    public HSStockRealTimeOther getStockOther() {
        return stockOther;
    }

    public HSIndexRealTimeExtData(byte[] buffer) throws QuoteAcyException {
        this(buffer, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] toByteArray() {
        byte[] buffer = new byte[LENGTH];
        int offset = 0;
        // Output layout mirrors parsing: len at 0, version at 2, index data from 4, other block
        // from 116.
        System.arraycopy(ConvertUtils.shortToByte(this.len), 0, buffer, offset, 2);
        offset += 2;
        System.arraycopy(ConvertUtils.shortToByte(this.version), 0, buffer, offset, 2);
        offset += 2;
        System.arraycopy(indexRealTime.toByteArray(), 0, buffer, offset, indexRealTime.getLength());
        // Steps a fixed 112 bytes so the other block lands at 116, matching the parse offset.
        offset += 112;
        System.arraycopy(stockOther.toByteArray(), 0, buffer, offset, stockOther.getLength());
        return buffer;
    }

    /**
     * @return stockRealTimeStream
     */
    public byte[] getStockRealTimeStream() {
        // Returns the array field itself, so changes by the caller are seen by this object.
        return this.stockRealTimeStream;
    }

    @Override
    public int getLength() {
        return LENGTH;
    }
}
