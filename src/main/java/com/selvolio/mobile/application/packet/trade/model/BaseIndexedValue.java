/*
 * Holds one row of column values as a list and answers lookups either by position or by column
 * title, using a title-to-position map given at construction. Both lookups return null instead of
 * throwing when data is missing or a position is out of range.
 */
package com.selvolio.mobile.application.packet.trade.model;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 基于有序数组实现的列元素
 * </pre>
 */
public class BaseIndexedValue implements IndexedValue {

    private List<String> values;

    private Map<String, Integer> indexMap;

    /**
     * The map is kept by reference, so several rows can share one title map and all see any change
     * made to it.
     */
    public BaseIndexedValue(Map<String, Integer> indexMap) {
        this.indexMap = indexMap;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    @Override
    public Object getValueByIndex(int index) {
        if (values == null || index < 0 || index >= values.size()) {
            return null;
        }
        return values.get(index);
    }

    @Override
    public Object getValueByTitle(String title) {
        if (values == null || indexMap == null || title == null) {
            return null;
        }
        // With indexMap {a=0, b=1} and values [x, y], title b gives y; title c, or b against a
        // one-element list, gives null.
        Integer index = indexMap.get(title);
        if (index != null && index >= 0 && index < values.size()) {
            return values.get(index);
        } else {
            return null;
        }
    }
}
