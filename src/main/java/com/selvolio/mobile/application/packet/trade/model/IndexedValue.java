package com.selvolio.mobile.application.packet.trade.model;

/**
 * <pre>
 * 可有序遍历列元素
 * </pre>
 */
public interface IndexedValue {

    /**
     * 通过从0开始的下标查询元素值
     */
    Object getValueByIndex(int index);

    /**
     * 通过元素标题查询元素值
     */
    Object getValueByTitle(String title);
}
