/*
 * Quick-trade mode of buy, sell or none, where both code and description equal the constant name.
 * check and from use a map built at class load, parse scans values(), and isFastBuy and isFastSell
 * are identity tests.
 */
package com.selvolio.mobile.model.enums;

import com.selvolio.mobile.common.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/** 快速交易枚举 */
public enum EnumFastTrade implements IEnum {
    /** 快速买入 */
    FastBuy("FastBuy", "FastBuy"),
    /** 快速卖出 */
    FastSell("FastSell", "FastSell"),
    /** 无 */
    None("None", "None");

    /**
     * Filled once from values() by the static block, with case-sensitive keys, so "fastbuy" finds
     * nothing.
     */
    static Map<String, EnumFastTrade> pool = new HashMap<String, EnumFastTrade>();

    static {
        EnumFastTrade[] _els = EnumFastTrade.values();
        for (EnumFastTrade item : _els) {
            pool.put(item.getValue(), item);
        }
    }

    public static boolean check(String value) {
        EnumFastTrade enumValue = pool.get(value);
        return enumValue != null;
    }

    /**
     * Null and empty input return null, while "None" maps to the None constant, so callers must
     * tell "no mode" apart from an unknown code.
     */
    public static EnumFastTrade from(String value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        return pool.get(value);
    }

    public static EnumFastTrade parse(String value) {
        if (value == null) {
            return null;
        }

        EnumFastTrade[] values = values();
        for (EnumFastTrade item : values) {
            if (CommonUtils.equals(value, item.value)) {
                return item;
            }
        }

        return null;
    }

    private final String value;
    private final String description;

    private EnumFastTrade(String value, String description) {
        this.value = value;
        this.description = description;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }

    public boolean isFastBuy() {
        return this == FastBuy;
    }

    public boolean isFastSell() {
        return this == FastSell;
    }
}
