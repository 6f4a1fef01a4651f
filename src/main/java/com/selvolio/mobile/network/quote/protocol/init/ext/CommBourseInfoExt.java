/*
 * Parses one exchange's header and its list of security types. The fixed part is 44 bytes: a
 * 20-byte GBK name, eight shorts, then two 4-byte values for date and CRC. It is followed by count
 * StockType records of 80 bytes each. OneMarketDataExt passes the name lengths and the encoding
 * code read here to each StockInitInfoExt so it can decode stock names. The total bytes consumed
 * are kept in length so the caller can find the data that follows.
 */
package com.selvolio.mobile.network.quote.protocol.init.ext;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.init.StockType;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CommBourseInfoExt {
    private String typeName;         // 市场名称, 20 字节 GBK
    /**
     * Filled from 4 bytes of input, though held as a long.
     */
    private long date;
    private long crc;              // CRC校验码

	/*
     * Extension Data
	 */
    private short marketType;        // 交易所市场类型
    private short count;             // 交易所品种个数
    private short enNameLength;      // 外文名称统一长度
    private short chNameLength;      // 中文名称统一长度
    private short dstFlag;           // 夏令时标志
    private short timeZone;        // 当地时区的偏差
    private short encodingType;      // 编码类型, 1-ASCII, 2 - GB2312, 3 - GB18030, 4 - BIG5, 5 - UNICODE, 6 - UTF8
    private short hand;            // 每手的股数
    // 以下部分为根据上面的头信息，动态生成
    private List<StockType> types;
    /**
     * Bytes consumed by this block, 44 + 80 * count; e.g. a count of 3 gives 284.
     */
    private int length;

    public CommBourseInfoExt(byte[] b) throws QuoteAcyException {
        this(b, 0);
    }
    public CommBourseInfoExt(byte[] b, int offset) throws QuoteAcyException {
        final int start = offset;
        // 20 + 8 * 2 + 2 * 4 = 44 bytes covers only the fixed part; the type records are checked
        // separately once count is known.
        if (b == null || offset < 0 || b.length < offset + 20 + 8 * (Short.SIZE/Byte.SIZE) + 2 * (Integer.SIZE/Byte.SIZE)) {
            throw new QuoteAcyException("Can't Constructs CommBourseInfoExt Object");
        }
        try {
            // trim strips characters at or below U+0020, including NUL padding, from both ends of
            // the fixed 20-byte field.
            this.typeName = new String(b, offset, 20, "GBK").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        offset+=20;
        this.marketType = ConvertUtils.byteToShort(b, offset);
        offset+=Short.SIZE/Byte.SIZE;
        this.count = ConvertUtils.byteToShort(b, offset);
        offset+=Short.SIZE/Byte.SIZE;
        this.enNameLength = ConvertUtils.byteToShort(b, offset);
        offset+=Short.SIZE/Byte.SIZE;
        this.chNameLength = ConvertUtils.byteToShort(b, offset);
        offset+=Short.SIZE/Byte.SIZE;
        this.dstFlag = ConvertUtils.byteToShort(b, offset);
        offset+=Short.SIZE/Byte.SIZE;
        this.timeZone = ConvertUtils.byteToShort(b, offset);
        offset+=Short.SIZE/Byte.SIZE;
        this.encodingType = ConvertUtils.byteToShort(b, offset);
        offset+=Short.SIZE/Byte.SIZE;
        this.hand = ConvertUtils.byteToShort(b, offset);
        offset+=Short.SIZE/Byte.SIZE;
        // Each of these two reads advances offset by 4 bytes, not 8, so both values come from
        // 4-byte fields.
        this.date = ConvertUtils.byteToLong(b, offset);
        offset+=Integer.SIZE/Byte.SIZE;
        this.crc = ConvertUtils.byteToLong(b, offset);
        offset+=Integer.SIZE/Byte.SIZE;

        // Because count is a short, count * 80 cannot overflow an int (at most 32767 * 80 =
        // 2621360). The check keeps every 80-byte StockType read inside the array.
        if (count < 0 || b.length - offset < count * 80) {
            throw new QuoteAcyException("Can't Constructs CommBourseInfoExt Object");
        }
        this.types = new ArrayList<StockType>(count);
        for (int i=0; i < count; i++) {
            StockType stockType = new StockType(b, offset);
            // 每个品种占 80 字节
            offset+=80;
            types.add(stockType);
        }
        this.length = offset-start;
    }

    public int getLength() {
        return length;
    }

    public String getTypeName() {
        return typeName;
    }

    public short getMarketType() {
        return marketType;
    }

    public short getCount() {
        return count;
    }

    public long getDate() {
        return date;
    }

    public long getCrc() {
        return crc;
    }

    public List<StockType> getTypes() {
        return types;
    }
    public short getEnNameLength() {
        return enNameLength;
    }
    public short getChNameLength() {
        return chNameLength;
    }
    public short getDstFlag() {
        return dstFlag;
    }
    public short getTimeZone() {
        return timeZone;
    }
    public short getEncodingType() {
        return encodingType;
    }
    public short getHand() {
        return hand;
    }
}
