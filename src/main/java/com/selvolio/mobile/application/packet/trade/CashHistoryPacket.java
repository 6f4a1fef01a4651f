/*
 * Builds the FN_CASH_HISTORY_QUERY_STR request, with the two dates placed in init_date_begin and
 * init_date_end. Posting and reply parsing are left to BaseIndexedValuePacket.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class CashHistoryPacket extends BaseIndexedValuePacket {

    /**
     * The dates are passed through as set, with no format or order check. An unset date is put
     * into the table as null.
     */
    private String startDate;
    private String endDate;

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

    @Override
    protected WfMessage getRequestMessage() {
        WfMessage req = new WfMessage();
        req.setSystemNo(TradeConstants.SYSTEM_NO);
        req.setBranchNo((byte) 0);
        req.setEventType(EventType.REQUEST);
        WfMessageUnit msgUnit = new WfMessageUnit();
        msgUnit.setFuncNo(TradeConstants.FN_CASH_HISTORY_QUERY_STR);
        Map<String, String> table = buildBaseTable();
        table.put("init_date_begin", startDate);
        table.put("init_date_end", endDate);
        // Unlike the business and cash serial packets, no "query" flag is added through
        // putOtherInfo here.
        TradeData data = new TradeData();
        data.setTable(table);
        msgUnit.setData(data);
        req.getMessageUnitList().add(msgUnit);
        return req;
    }
}
