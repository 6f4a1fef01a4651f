/*
 * Queries winning lots for a date range. The range is held as two string fields that the caller
 * sets before the message is built.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

/**
 * 中签信息查询交易报文
 */
public class LuckInfoPacket extends BaseIndexedValuePacket {

    /**
     * 开始日期
     */
    private String startDate;

    /**
     * 结束日期
     */
    private String endDate;

    /**
     * Builds and returns the winning-lot query without posting it. The request carries the base
     * table and the date range.
     */
    @Override
    public WfMessage getRequestMessage() {

        WfMessage messageRequest = new WfMessage();
        messageRequest.setSystemNo(TradeConstants.SYSTEM_NO);
        messageRequest.setBranchNo((byte) 0);
        messageRequest.setEventType(EventType.REQUEST);

        WfMessageUnit messageUnit = new WfMessageUnit();
        messageUnit.setFuncNo(TradeConstants.FN_LUCK_INFO_STR);

        Map<String, String> map = buildBaseTable();
        // Both dates go in as given, with no check on their format or order; a date that was never
        // set is put as null.
        map.put("init_date_begin", startDate);
        map.put("init_date_end", endDate);

        TradeData tradeData = new TradeData();
        tradeData.setTable(map);
        messageUnit.setData(tradeData);
        messageRequest.getMessageUnitList().add(messageUnit);
        return messageRequest;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * Read only when the message is built, so changing it afterwards does not affect a request
     * that was already built.
     */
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
