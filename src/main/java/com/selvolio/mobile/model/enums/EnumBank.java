/*
 * Bank enum with a lower-case string code and a display name, implementing IEnum. A static map
 * built from values() at class load backs check and from, while parse scans values() linearly.
 * toString returns the display name.
 */
package com.selvolio.mobile.model.enums;

import com.selvolio.mobile.common.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/** 银行枚举 */
public enum EnumBank implements IEnum {
    /** 建设银行 */
    CCB("ccb", "建设银行"),
    /** 工商银行 */
    ICBC("icbc", "工商银行"),
    /** 民生银行 */
    CMBC("cmbc", "民生银行"),
    /** 浙商银行 */
    CZB("czb", "浙商银行"),
    /** 光大银行 */
    CEB("ceb", "光大银行"),

    /** 环迅支付 */
    HXPAY("hxpay", "环迅支付");

    /**
     * Keyed by code and filled once by the static block below.
     */
    static Map<String, EnumBank> pool = new HashMap<String, EnumBank>();

    static {
        EnumBank[] _els = EnumBank.values();
        for (EnumBank item : _els) {
            pool.put(item.getValue(), item);
        }
    }

    /**
     * True only for a known code, because a null or unknown key finds nothing in the HashMap and
     * gives false.
     */
    public static boolean check(String value) {
        EnumBank enumValue = pool.get(value);
        return enumValue != null;
    }

    /**
     * Null and empty input return null up front, and unknown codes also return null.
     */
    public static EnumBank from(String value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        return pool.get(value);
    }

    public static EnumBank parse(String value) {
        if (value == null) {
            return null;
        }

        EnumBank[] values = values();
        for (EnumBank item : values) {
            if (CommonUtils.equals(value, item.value)) {
                return item;
            }
        }

        return null;
    }

    private final String value;
    private final String description;

    private EnumBank(String value, String description) {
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
}
