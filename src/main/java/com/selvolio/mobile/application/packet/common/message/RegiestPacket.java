/*
 * Builds a registration request from the client type, the device token and the optional account
 * and level, then posts it as one unit. Before the reply arrives, the caller sets account and
 * level and calls sendRequest. retrieveData maps the reply object onto Regiest by field name with
 * fastjson, and assamble hands that object back.
 */
package com.selvolio.mobile.application.packet.common.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.packet.common.AbstractCommonPacket;
import com.selvolio.mobile.model.message.Regiest;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers this device for message pushes ("regiest", system 103). The trade account and the
 * trade feedback level ("1" accept, "0" refuse) are sent only when they were set. The reply data
 * is {deviceToken, bindId}.
 */
public class RegiestPacket extends AbstractCommonPacket<Regiest> {

    private String account;

    private String level;

    /**
     * Stays null until a non-null reply has been parsed, so assamble returns null before then.
     */
    private Regiest regiest = null;

    @Override
    protected Regiest assamble() {
        return regiest;
    }

    @Override
    public void retrieveData(JSONObject json) {
        // A null reply keeps the Regiest from any earlier reply.
        if (json == null) {
            return;
        }
        // Replaces the whole object; fields missing from the reply stay at their defaults.
        regiest = JSON.toJavaObject(json, Regiest.class);
    }

    @Override
    public void sendRequest() {
        Map<String, Object> data = new HashMap<>();
        data.put("clientType", WfatcApplication.CLIENT_TYPE);
        // The token is read when sendRequest runs, so a token set after that is not included.
        data.put("deviceToken", WfatcApplication.getInstance().getDeviceToken());
        // An unset account or level leaves its key out of the map entirely rather than sending a
        // null value.
        if (account != null) {
            data.put("account", account);
        }
        if (level != null) {
            data.put("level", level);
        }

        WfMessage message = new WfMessage();
        message.setSystemNo((short) 103);
        message.setBranchNo((byte) 0);
        message.setEventType(EventType.REQUEST);
        WfMessageUnit unit = new WfMessageUnit();
        unit.setFuncNo("regiest");
        unit.setData(data);
        message.getMessageUnitList().add(unit);
        postMessage(message);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
