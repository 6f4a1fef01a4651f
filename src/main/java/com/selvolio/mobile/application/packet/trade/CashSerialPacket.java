/*
 * Builds the FN_TRANSFER_SERIAL_STR request for a date range and one transfer direction, with a
 * "query" flag on the data. BaseIndexedValuePacket posts it and parses the reply.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class CashSerialPacket extends BaseIndexedValuePacket {

    public static final String KEY_TRANS_TYPE = "trans_type";

    /**
     * The dates are sent unchecked and go in as null if never set.
     */
    private String startDate;
    private String endDate;
    //1入，2出，默认为入
    private int direction = 1;


    /**
     * This method is widened to public, so a caller can build the message without posting it.
     */
    @Override
    public WfMessage getRequestMessage() {
        WfMessage req = new WfMessage();
        req.setSystemNo(TradeConstants.SYSTEM_NO);
        req.setBranchNo((byte) 0);
        req.setEventType(EventType.REQUEST);
        WfMessageUnit msgUnit = new WfMessageUnit();
        msgUnit.setFuncNo(TradeConstants.FN_TRANSFER_SERIAL_STR);
        Map<String, String> table = buildBaseTable();
        table.put("init_date_begin", startDate);
        table.put("init_date_end", endDate);
        // Only a direction of 1 maps to "01". Every other value, such as 0, 3 or a negative
        // number, is sent as "02".
        table.put("trans_type", direction == 1 ? "01" : "02");
        TradeData data = new TradeData();
        data.setTable(table);
        data.putOtherInfo("query", "true");
        msgUnit.setData(data);
        req.getMessageUnitList().add(msgUnit);
        return req;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * This setter accepts any int. getRequestMessage decides the code sent, and any value other
     * than 1 becomes "02".
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }
}
