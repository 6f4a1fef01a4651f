package com.selvolio.mobile.application.packet.common.message;

import com.selvolio.mobile.application.packet.common.AbstractCommonPacket;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acknowledges pushed messages ("msgFeedback", system 103): one message by msgId, or several by
 * their push ids. Status 1 means received, 5 means read. Without setStatus the message counts as
 * read, which is what opening it from a notification means. No reply data is parsed.
 */
public class FeedbackPacket extends AbstractCommonPacket<Integer> {

    private Long msgId;

    private final List<Long> pushIds = new ArrayList<Long>();

    private short status = 5;

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public Long getMsgId() {
        return msgId;
    }

    /**
     * Null ids are skipped.
     */
    public void addPushId(Long pushId) {
        if (pushId != null) {
            pushIds.add(pushId);
        }
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public short getStatus() {
        return status;
    }

    @Override
    public void sendRequest() {
        Map<String, Object> data = new HashMap<>();
        if (msgId != null) {
            data.put("msgId", msgId);
        }
        // Push ids are sent comma separated, e.g. "12,13,"
        StringBuilder ids = new StringBuilder();
        for (Long pushId : pushIds) {
            ids.append(pushId).append(",");
        }
        if (ids.length() > 0) {
            data.put("pushIds", ids.toString());
        }
        data.put("status", status);

        WfMessage message = new WfMessage();
        message.setSystemNo((short) 103);
        message.setBranchNo((byte) 0);
        message.setEventType(EventType.REQUEST);
        WfMessageUnit unit = new WfMessageUnit();
        unit.setFuncNo("msgFeedback");
        unit.setData(data);
        message.getMessageUnitList().add(unit);
        postMessage(message);
    }
}
