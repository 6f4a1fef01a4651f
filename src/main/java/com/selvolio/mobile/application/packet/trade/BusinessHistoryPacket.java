/*
 * Builds the FN_BUSINESS_HIS_STR request for a date range. The begin and end dates go into
 * init_date_begin and init_date_end, and the data is marked with a "query" flag through
 * putOtherInfo. BaseIndexedValuePacket posts the message and parses the reply into names and
 * indexed values.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class BusinessHistoryPacket extends BaseIndexedValuePacket {

    /**
     * Both dates are sent exactly as set, with no format or order check. An unset date goes in as
     * null.
     */
    private String startDate;
    private String endDate;

    @Override
    protected WfMessage getRequestMessage() {
        WfMessage req = new WfMessage();
        req.setSystemNo(TradeConstants.SYSTEM_NO);
        req.setBranchNo((byte) 0);
        req.setEventType(EventType.REQUEST);
        WfMessageUnit msgUnit = new WfMessageUnit();
        msgUnit.setFuncNo(TradeConstants.FN_BUSINESS_HIS_STR);
        Map<String, String> table = buildBaseTable();
        table.put("init_date_begin", startDate);
        table.put("init_date_end", endDate);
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
}
