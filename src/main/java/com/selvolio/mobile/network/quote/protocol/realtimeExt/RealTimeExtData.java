/*
 * Parses one variable-length record. The record holds a 2-byte len and a 2-byte version, an 8-byte
 * CodeInfo and 24 bytes of StockOtherData. Then comes a real-time body whose concrete type
 * AbstractRealTimeData.createEntity picks from the CodeInfo. The inherited codeInfo, otherData,
 * realTimeData and stream fields are filled here. EXT_LENGTH is reset to the body's length before
 * stream is sized, because getLength depends on it. stream keeps the whole record's raw bytes.
 */
package com.selvolio.mobile.network.quote.protocol.realtimeExt;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.StockOtherData;
import com.selvolio.mobile.network.quote.protocol.realtime.AbstractRealTimeData;
import com.selvolio.mobile.network.quote.protocol.realtime.RealTime;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

/**
 * 上证70档-行情解析实体类
 * 
 * @see AbstractRealTimeData
 */
public class RealTimeExtData extends RealTime {

    private short    len;
    private short    version;
    private byte[]   codeInfoStream;
    private byte[]   otherDataStream;
    /**
     * Starts at 136 but the constructor always replaces it with the parsed body's length.
     */
    private int EXT_LENGTH = 136;

    public RealTimeExtData(byte[] buffer, int offset) throws QuoteAcyException {
        super();
        int start = 0;
        this.len = ConvertUtils.byteToShort(buffer, offset + start);
        start += 2;
        this.version = ConvertUtils.byteToShort(buffer, offset + start);
        start += 2;
        
        this.codeInfoStream = new byte[8];
        System.arraycopy(buffer, offset + start, this.codeInfoStream, 0, 8);
        // Parsed from the same 8 bytes just saved in codeInfoStream.
        codeInfo = new CodeInfo(buffer, offset + start);
        start += 8;
        
        
        this.otherDataStream = new byte[24];
        System.arraycopy(buffer, offset + start, this.otherDataStream, 0, 24);
        // Parsed from the 24 bytes copied into otherDataStream.
        otherData = new StockOtherData(buffer, offset + start);
        start += 24; 
        
        // The body starts 36 bytes in; its type and size follow from the CodeInfo just read.
        realTimeData = AbstractRealTimeData.createEntity(codeInfo, buffer, offset + start, true);
        
        // Must be set before the next line: getLength reads EXT_LENGTH, so a body of 112 bytes
        // gives a 148-byte stream.
        EXT_LENGTH = realTimeData.getLength(); //进来只能表示EXT中RealTimeStream让/4后的数据
        stream = new byte[getLength()];

        // start is 36 here, so offset + start - 36 is the record's first byte. The copy begins at
        // the len field and runs for the whole record's length.
        System.arraycopy(buffer, offset + start - 36, stream, 0, getLength()); //TODO 需要判断RealTimeStream让/4后的数据，比如是Type1下的RealTimeStream，此时stream应该没啥用，Type1已经包含了详细的解析。
    }

    public RealTimeExtData(byte[] buffer) throws QuoteAcyException {
        this(buffer, 0);
    }

    @Override
    public int getLength() {
        // The fixed header is 4 bytes for len and version, 8 for CodeInfo and 24 for other data,
        // 36 in all. AnsRealTimeExt uses this total to find the next record.
        return EXT_LENGTH + 24 + 8 + 4; //EXT_LENGTH 能表示EXT中RealTimeStream让/4后的数据的长度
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
     * @return codeInfoStream
     */
    public byte[] getCodeInfoStream() {
        // Returns the internal 8-byte array itself.
        return codeInfoStream;
    }

    /**
     * @return otherDataStream
     */
    public byte[] getOtherDataStream() {
        return otherDataStream;
    }
}
