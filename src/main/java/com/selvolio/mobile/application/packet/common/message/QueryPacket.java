package com.selvolio.mobile.application.packet.common.message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.mobile.application.packet.common.AbstractCommonPacket;
import com.selvolio.mobile.model.message.Messaging;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/**
 * Asks for the messages of one format ("msgQuery", system 103) whose status is at most the given
 * one, newest first, one page of PAGE_SIZE. The reply data is an object whose "list" holds the
 * messages {msgId, pushId, busiFlag, busiFlagDesc, createDate, format, other, title, summary}.
 * MessageService reads the reply unit as a JSONObject, so the data must not be a bare array.
 */
public class QueryPacket extends AbstractCommonPacket<Messaging> {

    public static final int PAGE_SIZE = 20;

    private Short format;

    private short status = 3;

    private List<Messaging> result = null;

    @Override
    protected Messaging assamble() {
        return null;
    }

    @Override
    public void retrieveData(JSONObject json) {
        if (json == null) {
            return;
        }
        retrieveData(json.getJSONArray("list"));
    }

    @Override
    public void retrieveData(JSONArray array) {
        if (array == null) {
            return;
        }
        List<Messaging> list = new ArrayList<Messaging>(array.size());
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (item == null) {
                continue;
            }
            Messaging messaging = new Messaging();
            messaging.setMsgId(item.getLong("msgId"));
            messaging.setPushId(item.getLong("pushId"));
            messaging.setBusiFlag(item.getShort("busiFlag"));
            messaging.setBusiFlagDesc(item.getString("busiFlagDesc"));
            messaging.setCreateDate(item.getString("createDate"));
            messaging.setFormat(item.getShort("format"));
            messaging.setOther(item.getString("other"));
            messaging.setTitle(item.getString("title"));
            String summary = item.getString("summary");
            messaging.setSummary(summary == null ? "<xml></xml>" : summary);
            list.add(messaging);
        }
        result = list;
    }

    @Override
    public void sendRequest() {
        Map<String, Object> data = new HashMap<>();
        if (format != null) {
            data.put("format", format);
        }
        data.put("status", status);
        data.put("pageSize", PAGE_SIZE);

        WfMessage message = new WfMessage();
        message.setSystemNo((short) 103);
        message.setBranchNo((byte) 0);
        message.setEventType(EventType.REQUEST);
        WfMessageUnit unit = new WfMessageUnit();
        unit.setFuncNo("msgQuery");
        unit.setData(data);
        message.getMessageUnitList().add(unit);
        postMessage(message);
    }

    public Short getFormat() {
        return format;
    }

    public void setFormat(Short format) {
        this.format = format;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    /**
     * Null until a reply with a list has arrived.
     */
    public List<Messaging> getResult() {
        return result;
    }
}
