/*
 * Requests the content of one information item by serial id with function "infoContentQuery". The
 * reply is kept as a raw JSONObject by the parent class.
 */
package com.selvolio.mobile.application.packet.common;

import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

public class InfoContentQueryPacket extends JSONObjectPacket {

    /**
     * Must be set before sendRequest; it is sent as "serialId", and as null if never set.
     */
    private String serialId;

    @Override
    public void sendRequest() {
        Map<String, Object> data = new HashMap<>();
        data.put("serialId", serialId);

        WfMessage message = new WfMessage();
        // System 101 and branch 0 match every other request in this package.
        message.setSystemNo((short) 101);
        message.setBranchNo((byte) 0);
        message.setEventType(EventType.REQUEST);
        WfMessageUnit unit = new WfMessageUnit();
        unit.setFuncNo("infoContentQuery");
        unit.setData(data);
        message.getMessageUnitList().add(unit);
        postMessage(message);

    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }
}
