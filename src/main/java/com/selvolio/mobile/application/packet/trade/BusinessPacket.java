/*
 * Builds the FN_BUSINESS_STR request with real_status set to "1" and a "query" flag. Posting and
 * reply parsing are left to BaseIndexedValuePacket.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

public class BusinessPacket extends BaseIndexedValuePacket {

    public static final String REAL_STATUS_MATCHED = "1";
    public static final String KEY_REAL_STATUS = "real_status";

    @Override
    protected WfMessage getRequestMessage() {
        WfMessage req = new WfMessage();
        req.setSystemNo(TradeConstants.SYSTEM_NO);
        req.setBranchNo((byte) 0);
        req.setEventType(EventType.REQUEST);
        WfMessageUnit msgUnit = new WfMessageUnit();
        msgUnit.setFuncNo(TradeConstants.FN_BUSINESS_STR);
        Map<String, String> table = buildBaseTable();
        // The real_status key is put after the base table is built, so it overrides any
        // real_status the base table might carry. No date range or other field is added.
        table.put(KEY_REAL_STATUS, REAL_STATUS_MATCHED);
        TradeData data = new TradeData();
        data.setTable(table);
        data.putOtherInfo("query", "true");
        msgUnit.setData(data);
        req.getMessageUnitList().add(msgUnit);
        return req;
    }


}
