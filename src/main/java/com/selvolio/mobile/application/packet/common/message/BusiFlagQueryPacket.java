/*
 * Sends one request unit with no data fields, then turns the reply into BusiFlagInfo objects. A
 * JSON-object reply is unwrapped through its "list" array and handed to the array overload, which
 * maps each entry by field name with fastjson. The stored list is replaced only after parsing, and
 * results are read through getBusiFlagInfoList.
 */
package com.selvolio.mobile.application.packet.common.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.mobile.application.packet.common.AbstractCommonPacket;
import com.selvolio.mobile.model.message.BusiFlagInfo;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the business flags a device can subscribe to ("busiFlagQuery", system 103). The reply data
 * is an array of {code, level, name, open}, where open "1" means subscribed.
 */
public class BusiFlagQueryPacket extends AbstractCommonPacket<BusiFlagInfo> {

    private List<BusiFlagInfo> busiFlagInfoList = null;

    /**
     * Always returns null, so the parsed flags are reached only through getBusiFlagInfoList.
     */
    @Override
    protected BusiFlagInfo assamble() {
        return null;
    }

    @Override
    public void retrieveData(JSONObject json) {
        // A null reply leaves any list from an earlier reply in place.
        if (json == null) {
            return;
        }
        // When "list" is absent, getJSONArray yields null and the array overload keeps the old
        // list.
        retrieveData(json.getJSONArray("list"));
    }

    @Override
    public void retrieveData(JSONArray array) {
        if (array == null) {
            return;
        }
        // Null entries are skipped, so three items with one null give a list of two. The list is
        // assigned whole, so the getter never sees it half-filled.
        List<BusiFlagInfo> list = new ArrayList<BusiFlagInfo>(array.size());
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (item != null) {
                list.add(JSON.toJavaObject(item, BusiFlagInfo.class));
            }
        }
        busiFlagInfoList = list;
    }

    @Override
    public void sendRequest() {
        WfMessage message = new WfMessage();
        // This request unit carries no data map; the function number alone selects the query.
        message.setSystemNo((short) 103);
        message.setBranchNo((byte) 0);
        message.setEventType(EventType.REQUEST);
        WfMessageUnit unit = new WfMessageUnit();
        unit.setFuncNo("busiFlagQuery");
        message.getMessageUnitList().add(unit);
        postMessage(message);
    }

    /**
     * Null until a reply has arrived.
     */
    public List<BusiFlagInfo> getBusiFlagInfoList() {
        return busiFlagInfoList;
    }
}
