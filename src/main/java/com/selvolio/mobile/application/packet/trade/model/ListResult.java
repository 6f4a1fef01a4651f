package com.selvolio.mobile.application.packet.trade.model;

import java.util.List;

/**
 * <pre>
 * 列表结果
 * </pre>
 * Long names ("ln"), short names ("sn", the shown column headers) and the rows of an indexed-value
 * reply. The lists are kept as handed in, not copied.
 */
public class ListResult {

    private List<String> longName;
    private List<String> shortName;
    private List<IndexedValue> value;

    public List<String> getLongName() {
        return longName;
    }

    public void setLongName(List<String> longName) {
        this.longName = longName;
    }

    public List<String> getShortName() {
        return shortName;
    }

    public void setShortName(List<String> shortName) {
        this.shortName = shortName;
    }

    public List<IndexedValue> getValue() {
        return value;
    }

    public void setValue(List<IndexedValue> value) {
        this.value = value;
    }
}
