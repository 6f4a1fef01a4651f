/*
 * Cancels a pick-up application by its id. The caller sets the application id, and sendRequest
 * posts one request message with a single unit under the pick-up cancel function number, carrying
 * the base table plus that id. Like the login and pick-up packets, it extends TokenPacket.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.BaseSubmitResult;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

/**
 * 提货申请撤单报文
 */
public class PickUpApplyCancelPacket extends TokenPacket<BaseSubmitResult> {

    /**
     * 提货申请编号
     */
    private String takeApplyId;

    public String getTakeApplyId() {
        return takeApplyId;
    }

    public void setTakeApplyId(String takeApplyId) {
        this.takeApplyId = takeApplyId;
    }

    @Override
    public void sendRequest() {
        WfMessage messageRequest = new WfMessage();
        messageRequest.setSystemNo(TradeConstants.SYSTEM_NO);
        messageRequest.setBranchNo((byte) 0);
        messageRequest.setEventType(EventType.REQUEST);

        WfMessageUnit messageUnit = new WfMessageUnit();
        messageUnit.setFuncNo(TradeConstants.FN_PICK_UP_APPLY_CANCEL_STR);

        Map<String,String> table = buildBaseTable();
        // The id is put exactly as set: an unset id is sent as a null value, and nothing checks it
        // before the message is posted.
        table.put("take_apply_id", this.takeApplyId);

        TradeData tradeData = new TradeData();
        tradeData.setTable(table);
        messageUnit.setData(tradeData);
        messageRequest.getMessageUnitList().add(messageUnit);
        this.postMessage(messageRequest);
    }

}
