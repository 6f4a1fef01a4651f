/*
 * Sends the IPO lottery information query as one request message with a single unit, posted from
 * sendRequest. It does not use buildBaseTable. Its table is a new map holding only the fund
 * account, read from the trade session at send time.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.IPOArtInfo;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * IPO 抽签信息查询交易报文
 */
public class IPOArtInfoPacket extends TradeListPacket<IPOArtInfo> {

    @Override
    public void sendRequest() {
        WfMessage messageRequest = new WfMessage();
        messageRequest.setSystemNo(TradeConstants.SYSTEM_NO);
        messageRequest.setBranchNo((byte) 0);
        messageRequest.setEventType(EventType.REQUEST);

        WfMessageUnit messageUnit = new WfMessageUnit();
        messageUnit.setFuncNo("281001");

        Map<String, String> map = new HashMap<String, String>();
        // Read when sendRequest runs, so the session needs a fund account by then; a null account
        // is stored as a null value, which HashMap permits.
        map.put("fund_account", TradeSession.getInstance().getFundAccount());

        TradeData tradeData = new TradeData();
        tradeData.setTable(map);

        messageUnit.setData(tradeData);
        messageRequest.getMessageUnitList().add(messageUnit);

        this.postMessage(messageRequest);
    }
}
