package com.selvolio.mobile.network.quote.protocol;

/**
 * 请求基类
 * 
 */
public interface QuoteRequest {

    /**
     * 获取自动对象的字节数组
     * 
     * @return 对象的字节数组
     */
    public byte[] toByteArray();

    /**
     * 获取对象所占用字节长度
     * 
     * @return 对象所占用字节长度
     */
    public int getLength();
}
