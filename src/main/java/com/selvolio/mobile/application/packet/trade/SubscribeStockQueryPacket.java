/*
 * Builds and returns, without posting, a message under FN_PURCHASE_CODEINFO_STR, the same function
 * number that PurchaseCodeInfoPacket posts. Here the table holds only the base entries, with no
 * stock_code.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class SubscribeStockQueryPacket extends BaseIndexedValuePacket {

    @Override
    protected WfMessage getRequestMessage() {
        WfMessage message = new WfMessage();
        message.setSystemNo(TradeConstants.SYSTEM_NO);
        message.setBranchNo((byte) 0);

        message.setEventType(EventType.REQUEST);
        WfMessageUnit unit = new WfMessageUnit();
        unit.setFuncNo(TradeConstants.FN_PURCHASE_CODEINFO_STR);

        Map<String, String> table = buildBaseTable();

        TradeData req = new TradeData();
        req.setTable(table);
        unit.setData(req);
        message.getMessageUnitList().add(unit);
        return message;
    }
}
