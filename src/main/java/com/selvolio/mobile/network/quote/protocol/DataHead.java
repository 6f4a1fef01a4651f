/*
 * Reads and writes the 16-byte head that starts every quote request and answer: a 2-byte type, a
 * 1-byte index, a 1-byte operator, a 4-byte key and an 8-byte CodeInfo private key. The key is the
 * packet id that AskData and QuoteAnswerData expose. It is generated when the default constructor
 * is used, or given explicitly.
 */
package com.selvolio.mobile.network.quote.protocol;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;
import com.selvolio.mobile.network.shares.utils.GeneratePacketId;

/**
 * 描述协议的类
 * 
 */
public class DataHead implements QuoteRequest {
    /**
     * 长度
     */
    public static final int LENGTH = 16;
    /**
     * 协议类型
     */
    private int type;

    /**
     * 非零时表示用户使用了多路复用<br/>
     * 多路复用使用一个连接接收同一台服务器上的多个不同服务的数据<br/>
     * 不同服务用其index区分，从1开始至255
     */
    private byte index = 0;
    /**
     * 操作码，每一位表示一个动作，具体含义由协议决定
     */
    private byte operator;
    /**
     * 每次请求都是一个键值对<br/>
     * 返回数据时服务器将保持key的原样以提供请求者对每次请求的识别
     */
    private int key;
    /**
     * 私有关键字
     */
    private CodeInfo privateKey;

    /**
     * 实例化时key值将自动生成<br/>
     * 默认时私有字段为null
     */
    public DataHead() {
        // Each default-built head gets a key from GeneratePacketId. A caller that needs a fixed
        // id, as login does with 1, must call setKey afterwards.
        key = GeneratePacketId.generate();
    }

    /**
     * 实例化并设置key的值
     * 
     * 
     */
    public DataHead(int key) {
        // Uses the caller's key as given; nothing is generated.
        this.key = key;
    }

    /**
     * 从字节数组中构造
     * 
     * @param data
     *            构造时所需字节数组
     * @throws QuoteAcyException
     */
    public DataHead(byte[] data) throws QuoteAcyException {
        this(data, 0);
    }

    /**
     * 从字节数组中构造
     * 
     * @param data
     *            构造时所需字节数组
     * @param offset
     *            偏移量
     * @throws QuoteAcyException
     */
    public DataHead(byte[] data, int offset) throws QuoteAcyException {
        int end = offset + LENGTH;
        // Once the 16-byte check passes, the nested CodeInfo at offset+8 always has its 8 bytes,
        // so it cannot throw here. A parsed head therefore always has a non-null privateKey.
        if (data.length >= end) {

            type = ConvertUtils.byteToChar(data, offset);
            index = data[offset + 2];
            operator = data[offset + 3];
            offset += 4;
            key = ConvertUtils.byteToInt(data, offset);
            offset += 4;
            privateKey = new CodeInfo(data, offset);
            return;
        }

        throw new QuoteAcyException("Can't Constructs DataHead Object");

    }

    /**
     * 获取协议类型
     * 
     * @return 协议类型
     */
    public int getType() {
        return type;
    }

    /**
     * 设置协议类型
     * 
     * @param type
     *            协议类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获取复用序号
     * 
     * @return 复用序号
     */
    public byte getIndex() {
        return index;
    }

    /**
     * 设置复用序号
     * 
     * @param index
     *            复用序号
     */
    public void setIndex(byte index) {
        this.index = index;
    }

    /**
     * 获取操作
     * 
     * @return 操作
     */
    public byte getOperator() {
        return operator;
    }

    /**
     * 设置操作
     * 
     * @param operator
     *            当前操作
     */
    public void setOperator(byte operator) {
        this.operator = operator;
    }

    /**
     * 获取发包的packetId
     * 
     * @return packetId值
     */
    public int getKey() {
        return key;
    }

    /**
     * 设置发包的packetId
     * 
     * @param key
     *            要设置的packetId值
     */
    public void setKey(int key) {
        this.key = key;
    }

    /**
     * 获取私有字段
     * 
     * @return 私有字段
     */
    public CodeInfo getPrivateKey() {
        return privateKey;
    }

    /**
     * 设置私有字段
     * 
     * @param codeInfo
     *            要设置的值
     */
    public void setPrivateKey(CodeInfo codeInfo) {
        this.privateKey = codeInfo;
    }

    /**
     * 在返回此类信息内容前，校验该类中的信息是否正确
     */
    public void check() {
    }

    /**
     * 获取byte字节数组
     * 
     * @return byte字节数组
     */
    @Override
    public byte[] toByteArray() {
        byte[] ret = new byte[LENGTH];
        // Only the low 16 bits of type are written, low byte first, so 0x0102 becomes bytes 02 01.
        ret[0] = (byte) (type & 0xFF);
        ret[1] = (byte) ((type >> 8) & 0xFF);
        ret[2] = index;
        ret[3] = operator;
        byte[] kb = ConvertUtils.longToByte(key);
        System.arraycopy(kb, 0, ret, 4, 4);
        // Without a private key, bytes 8 to 15 stay zero because a new array is zero-filled.
        if (privateKey != null) {
            kb = privateKey.toByteArray();
            System.arraycopy(kb, 0, ret, 8, 8);
        }
        return ret;
    }

    /**
     * 元数据对象字节长度
     * 
     * @return 字节长度
     */
    @Override
    public int getLength() {
        return LENGTH;
    }

    @Override
    public String toString() {
        // Shows only the type, as hex with the high byte first.
        String ret = String.format("DataHead: type = 0x%s%s", ConvertUtils
                .getByteAsHex((byte) ((type >> 8) & 0xFF)), ConvertUtils
                .getByteAsHex((byte) (type & 0xFF)));

        return ret;
    }

}
