/*
 * Mutable holder that ties a receiver to a packet id and the request message it belongs to. It
 * also holds a list that is stored exactly as passed in, and a numeric field, mBack, that defaults
 * to 1.
 */
package com.selvolio.mobile.network.shares.msg;

import com.selvolio.mobile.network.shares.listener.IReceiver;

import java.util.LinkedList;
import java.util.List;

public class MsgRegBean {
    public IReceiver receiver = null;
    public int packetId = 0;
    public int mBack = 1;
    /**
     * 业务请求消息
     */
    public Message request = null;
    private List<?> regArray;

    /****
     * 设置请求message
     *
     * @param request
     */
    public void setRequestMessage(Message request) {
        this.request = request;
    }

    /****
     * 获取请求message
     *
     * @return
     */
    public Message getRequestMessage() {
        return this.request;
    }

    /**
     * Only a LinkedList can be set, but the getter exposes it as a plain List.
     */
    public void setRegArray(LinkedList<?> linkedList) {
        this.regArray = linkedList;
    }

    public List<?> getRegArray() {
        return this.regArray;
    }
}
