package com.selvolio.mobile.application.packet.common.message;

import com.selvolio.mobile.application.packet.common.AbstractCommonPacket;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the business flags this device subscribes to ("msgSubscribe", system 103), as the codes
 * joined by commas ("A,B,"). Only the error codes of the reply are read.
 */
public class MessageSubscribePacket extends AbstractCommonPacket<Integer> {

    private String codes;

    public String getCodes() {
        return codes;
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }

    @Override
    public void sendRequest() {
        Map<String, Object> data = new HashMap<>();
        data.put("codes", codes == null ? "" : codes);

        WfMessage message = new WfMessage();
        message.setSystemNo((short) 103);
        message.setBranchNo((byte) 0);
        message.setEventType(EventType.REQUEST);
        WfMessageUnit unit = new WfMessageUnit();
        unit.setFuncNo("msgSubscribe");
        unit.setData(data);
        message.getMessageUnitList().add(unit);
        postMessage(message);
    }
}
