/*
 * Represents one security identifier as an 8-byte record: a 2-byte codeType written low byte
 * first, then a 6-byte code string. It can be parsed from a buffer at an offset or built from
 * values. Masks split codeType into market (top 4 bits), bourse (top 8 bits) and kind (low 8
 * bits). equals and hashCode use only code and codeType, so isBlock, name and sourceIndex affect
 * neither equality nor the bytes written.
 */
package com.selvolio.mobile.network.quote.protocol;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

/**
 * 编码相关协议
 * 
 */
public class CodeInfo implements QuoteRequest {
    /**
     * 长度
     */
    public static final int LENGTH = 8;

    /**
     * 实例化
     */
    public CodeInfo() {
    }

    /**
     * 实例化
     * 
     * @param code
     *            股票代码，不足4位需清0
     * @param codeType
     *            分析家中规定的代码类型
     * 
     */
    public CodeInfo(String code, short codeType) {
        this.code = code;
        this.codeType = codeType;
    }

    /**
     * 实例化
     * 
     * @param data
     *            从该数组构造
     * 
     * @throws QuoteAcyException
     */
    public CodeInfo(byte[] data) throws QuoteAcyException {
        this(data, 0);
    }

    /**
     * 实例化
     * 
     * @param data
     *            从该数组构造
     * @param offset
     *            从之后开始构造
     * 
     * @throws QuoteAcyException
     */
    public CodeInfo(byte[] data, int offset) throws QuoteAcyException {
        int end = offset + LENGTH;
        // Needs 8 bytes from offset, or it throws QuoteAcyException. The code bytes are decoded
        // with the platform default charset. trim() strips NULs at both ends and indexOf(0) cuts
        // at an embedded NUL, so bytes "600\0AB" become "600".
        if (data.length >= end) {
            codeType = ConvertUtils.byteToShort(data, offset);
            code = new String(data, offset + 2, 6).trim();
            int len = code.indexOf(0);
            if (len > 0) {
                code = code.substring(0, len);
            }
            return;
        }

        throw new QuoteAcyException("Can't constructs CodeInfo object");
    }

    protected short codeType;

    protected String code;

    /**
     * 获取分析家中规定的代码类型
     * 
     * @return 代码类型
     */
    public short getCodeType() {
        return codeType;
    }

    /**
     * 设置分析家中规定的代码类型
     * 
     * @param type
     */
    public void setCodeType(short type) {
        codeType = type;
    }

    /**
     * 获取代码
     * 
     * @return 代码
     */
    public String getCode() {
        return code;
    }

    /**
     * 设置代码
     * 
     * @param code
     *            不足4位需清0
     */
    public void setCode(String code) {
        this.code = code;
    }

    private boolean isBlock;
    private String name;// 名称
    private String sourceIndex;// 原始行情索引

    public boolean isBlock() {
        return isBlock;
    }

    public void setBlock(boolean block) {
        isBlock = block;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceIndex() {
        return sourceIndex;
    }

    public void setSourceIndex(String sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    @Override
    public byte[] toByteArray() {
        byte[] ret = new byte[LENGTH];
        ret[0] = (byte) (codeType & 0xFF);
        ret[1] = (byte) ((codeType >> 8) & 0xFF);
        ConvertUtils.copyStringtoArray(code, ret, 2, 6);
        return ret;
    }

    /**
     * 获取市场类型代码
     */
    public int getMarket() {
        // Example for codeType 0x1201: getMarket gives 0x1000, getBourse 0x1200 and getKind 0x01.
        return codeType & 0xF000;
    }

    /**
     * 获取交易所代码
     */
    public short getBourse() {
        // When the top bit of codeType is set, the short cast makes the result negative; for
        // example, 0x9201 gives (short) 0x9200.
        return (short) (codeType & 0xFF00);
    }

    /**
     * 获取证券种类代码
     */
    public int getKind() {
        return codeType & 0x00FF;
    }

    @Override
    public int getLength() {
        return LENGTH;
    }

    @Override
    public boolean equals(Object o) {
        // code must be non-null on this object. A null code on the other object just compares
        // unequal.
        if (this == o) {
            return true;
        }
        if (o instanceof CodeInfo) {
            CodeInfo newObj = (CodeInfo) o;
            boolean isSame = codeType == newObj.getCodeType();
            if (isSame) {
                isSame = code.equals(newObj.code);
            }
            return isSame;
        }
        return false;
    }

    /**
     * 判断是否是指数
     * 
     * @return true/是
     */
    public boolean isIndex() {
        // Tests only the low 4 bits, so both 0x1200 and 0x1210 count as index codes.
        return (codeType & 0x000F) == 0x0000;
    }

    /**
     * 判断是否是A股
     * 
     * @return true/是
     */
    public boolean isShare() {
        // The 0xFFFF mask removes the sign extension from promoting the short to int, so the test
        // compares the plain 16-bit value. It equals QuoteConstants.MARKET_WF_SHARE, and
        // isUnitary's value equals MARKET_WF_SP.
        return (codeType & 0xFFFF) == 0x1201;
    }

    /**
     * 判断是否是C股
     * 
     * @return true/是
     */
    public boolean isUnitary() {
        return (codeType & 0xFFFF) == 0x1202;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return code + " " + codeType;
    }

    @Override
    public int hashCode() {
        // Like equals, this throws when code is null.
        return new String(code).hashCode() ^ new Short(codeType).hashCode();
    }
}
