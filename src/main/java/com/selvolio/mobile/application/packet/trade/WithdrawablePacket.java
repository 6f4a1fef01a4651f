/*
 * Builds and posts the request that asks for the withdrawable funds list. sendRequest fills a
 * WfMessage header and attaches one unit. That unit carries the withdrawable function number, the
 * base parameter table from buildBaseTable and a query flag. The message then goes to postMessage.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.WithdrawInfo;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

/**
 * <pre>
 * 可取资金查询
 * </pre>
 */
public class WithdrawablePacket extends TradeListPacket<WithdrawInfo> {

    @Override
    public void sendRequest() {
        WfMessage msg = new WfMessage();
        msg.setSystemNo(TradeConstants.SYSTEM_NO);
        // Branch number is always sent as zero for this request.
        msg.setBranchNo((byte) 0);
        msg.setEventType(EventType.REQUEST);

        WfMessageUnit unit = new WfMessageUnit();
        unit.setFuncNo(TradeConstants.FN_WITHDRAWABLE_STR);

        Map<String, String> baseTable = buildBaseTable();

        TradeData data = new TradeData();
        data.setTable(baseTable);
        // The query flag travels as other info beside the table rather than as an entry in it, so
        // nothing is put into the map returned by buildBaseTable.
        data.putOtherInfo("query", "true");
        unit.setData(data);

        // The unit has to be in the message's list before postMessage runs, because the message is
        // posted as built and carries exactly this one unit.
        msg.getMessageUnitList().add(unit);
        postMessage(msg);
    }
}
