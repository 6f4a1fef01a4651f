/*
 * Builds the current holdings query. getRequestMessage returns one request message with a single
 * unit under the hold function number. The unit holds the base table and, when one has been set, a
 * fund code that is added to it.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

/**
 * 当前持仓交易报文
 */
public class HoldPacket extends BaseIndexedValuePacket {

    /**
     * 基金代码
     */
    private String stockCode;

    public String getStockCode() {
        return stockCode;
    }
    /**
     * The code must be set before getRequestMessage runs to be part of the request.
     */
    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    @Override
    protected WfMessage getRequestMessage() {

        WfMessage messageRequest = new WfMessage();
        messageRequest.setSystemNo(TradeConstants.SYSTEM_NO);
        messageRequest.setBranchNo((byte) 0);
        messageRequest.setEventType(EventType.REQUEST);

        WfMessageUnit messageUnit = new WfMessageUnit();
        messageUnit.setFuncNo(TradeConstants.FN_HOLD_STR);

        Map<String, String> map = buildBaseTable();
        // A null code leaves the stock_code key out of the table entirely; an empty string is
        // still put in and sent.
        if (this.stockCode != null) {
            map.put("stock_code", this.stockCode);
        }


        TradeData tradeData = new TradeData();
        tradeData.setTable(map);
        messageUnit.setData(tradeData);
        messageRequest.getMessageUnitList().add(messageUnit);
        return messageRequest;
    }
}
