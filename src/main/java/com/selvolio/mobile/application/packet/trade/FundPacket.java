/*
 * Requests the account's asset information. sendRequest builds one request message with a single
 * unit under the fund function number, uses the base table as its data unchanged, and posts it at
 * once. The packet keeps no fields of its own, so nothing needs to be set before sending.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.Fund;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

/**
 * 资产信息.交易报文
 */
public class FundPacket extends TradePacket<Fund> {

    @Override
    public void sendRequest() {
        WfMessage messageRequest = new WfMessage();
        messageRequest.setSystemNo(TradeConstants.SYSTEM_NO);
        messageRequest.setBranchNo((byte) 0);
        messageRequest.setEventType(EventType.REQUEST);

        WfMessageUnit messageUnit = new WfMessageUnit();
        messageUnit.setFuncNo(TradeConstants.FN_FUND_STR);

        Map<String, String> map = buildBaseTable();

        TradeData tradeData = new TradeData();
        tradeData.setTable(map);
        messageUnit.setData(tradeData);
        messageRequest.getMessageUnitList().add(messageUnit);
        this.postMessage(messageRequest);
    }

}
