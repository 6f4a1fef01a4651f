/*
 * Base for query packets whose reply carries lists of column names plus a set of values. A
 * subclass supplies only getRequestMessage, which sendRequest posts. retrieveData stores the "ln"
 * and "sn" arrays as long and short names before passing the reply to the superclass. assamble
 * wraps getValue() in a BaseIndexedValue keyed by getTitleIndexMap. getData collects whatever
 * hasNext and next yield into a ListResult together with the stored names.
 */
package com.selvolio.mobile.application.packet.trade;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.mobile.application.packet.trade.model.BaseIndexedValue;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;
import com.selvolio.mobile.application.packet.trade.model.ListResult;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIndexedValuePacket extends AbstractTradePacket<IndexedValue> {

    /**
     * Both lists stay null until the first non-null reply reaches retrieveData. A getData call
     * before that yields a ListResult with null names.
     */
    private List<String> longName = null;
    private List<String> shortName = null;

    @Override
    protected IndexedValue assamble() {
        BaseIndexedValue bindex = new BaseIndexedValue(getTitleIndexMap());
        List<String> valueStr = new ArrayList<String>();
        JSONArray value = getValue();
        // A null value array produces an empty value list rather than an exception.
        if (value != null) {
            for (int i = 0; i < value.size(); i++) {
                valueStr.add(value.getString(i));
            }
        }
        bindex.setValues(valueStr);
        return bindex;
    }

    public ListResult getData() {
        ListResult result = new ListResult();
        result.setLongName(this.longName);
        result.setShortName(this.shortName);
        List<IndexedValue> values = new ArrayList<IndexedValue>();
        while (hasNext()) {
            values.add(next());
        }
        result.setValue(values);
        return result;
    }

    @Override
    public void sendRequest() {
        WfMessage req = getRequestMessage();
        postMessage(req);
    }

    protected abstract WfMessage getRequestMessage();

    @Override
    public void retrieveData(JSONObject jsonData) {
        // A null reply returns before the superclass is called, so the names from the previous
        // reply are kept.
        if (jsonData == null) {
            return;
        }
        JSONArray value = jsonData.getJSONArray("ln");
        // Each list is cleared and reused rather than replaced, so the names from each reply
        // overwrite the previous ones in the same list instance.
        if (longName == null) {
            longName = new ArrayList<String>();
        } else {
            longName.clear();
        }
        if (value != null) {
            for (int i = 0; i < value.size(); i++) {
                longName.add(value.getString(i));
            }
        }
        value = jsonData.getJSONArray("sn");
        if (shortName == null) {
            shortName = new ArrayList<String>();
        } else {
            shortName.clear();
        }
        if (value != null) {
            for (int i = 0; i < value.size(); i++) {
                String str = value.getString(i);
                // Null entries are dropped from the short names only. Long names keep them, so the
                // two lists can differ in length.
                if (str != null)
                    shortName.add(str);
            }
        }
        super.retrieveData(jsonData);
    }
}
