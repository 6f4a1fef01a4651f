/*
 * A fixed set of six text encodings, each pairing the numeric code used on the wire with a Java
 * charset name. getEncoding turns the code read by CommBourseInfoExt into one of these constants,
 * and the toString methods decode byte ranges with that constant's charset.
 */
package com.selvolio.mobile.network.quote.protocol.init.ext;

import java.io.UnsupportedEncodingException;

public final class EncodingType {
    public static final EncodingType ASCII = new EncodingType((short)1, "ASCII");
    public static final EncodingType GB2312 = new EncodingType((short)2, "GB2312");
    public static final EncodingType GB18030 = new EncodingType((short)3, "GB18030");
    public static final EncodingType BIG5 = new EncodingType((short)4, "Big5");
    public static final EncodingType UNICODE = new EncodingType((short)5, "Unicode");
    public static final EncodingType UTF8 = new EncodingType((short)6, "UTF-8");

    private final short value;
    private final String encoding;
    /**
     * The constructor is private, so only the six constants exist and instances can be compared by
     * identity.
     */
    private EncodingType(short value, String encoding) {
        this.value = value;
        this.encoding = encoding;
    }

    /**
     * 获取编码值
     * @return  编码值
     */
    public short getValue() {
        return this.value;
    }

    /**
     * 根据编码值获取编码类型
     * @param value 编码值
     * @return  编码类型
     */
    public static EncodingType getEncoding(short value) {
        // ASCII is the default, so code 1 and any code outside 2 to 6, such as 0 or 7, resolve to
        // ASCII.
        EncodingType encoding = ASCII;
        switch (value) {
            case 2:
                encoding = GB2312;
                break;
            case 3:
                encoding = GB18030;
                break;
            case 4:
                encoding = BIG5;
                break;
            case 5:
                encoding = UNICODE;
                break;
            case 6:
                encoding = UTF8;
                break;
        }
        return encoding;
    }

    public String toString(byte[] data){
        if (data == null || data.length==0){
            return "";
        }

        return toString(data, 0, data.length);
    }

    public String toString(byte[] data, int offset, int length){
        if (data == null || data.length==0){
            return "";
        }

        // The length is clamped to the bytes left after offset; e.g. a 10-byte array with offset 6
        // and length 8 decodes 4 bytes.
        int len = length>(data.length-offset)?data.length-offset:length;
        try {
            return new String(data, offset, len, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
