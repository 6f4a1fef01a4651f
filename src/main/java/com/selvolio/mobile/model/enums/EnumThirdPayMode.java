/*
 * Third-party payment mode enum covering quick pay and online banking, keyed by the codes "QK" and
 * "WB". check and from use a map built once at class load, parse finds the same constant by
 * scanning values(), and toString returns the Chinese name.
 */
package com.selvolio.mobile.model.enums;

import com.selvolio.mobile.common.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/** 三方支付模式 */
public enum EnumThirdPayMode implements IEnum {
    /** 快捷 */
    QK("QK", "快捷"),
    /** 网银 */
    WB("WB", "网银");

    static Map<String, EnumThirdPayMode> pool = new HashMap<String, EnumThirdPayMode>();

    static {
        EnumThirdPayMode[] _els = EnumThirdPayMode.values();
        for (EnumThirdPayMode item : _els) {
            pool.put(item.getValue(), item);
        }
    }

    /**
     * False for null, because the HashMap holds no null key, and for any code other than the two.
     */
    public static boolean check(String value) {
        EnumThirdPayMode enumValue = pool.get(value);
        return enumValue != null;
    }

    public static EnumThirdPayMode from(String value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        return pool.get(value);
    }

    /**
     * Unlike from, this lets an empty string reach the scan, where it returns null only because no
     * code is empty.
     */
    public static EnumThirdPayMode parse(String value) {
        if (value == null) {
            return null;
        }

        EnumThirdPayMode[] values = values();
        for (EnumThirdPayMode item : values) {
            if (CommonUtils.equals(value, item.value)) {
                return item;
            }
        }

        return null;
    }

    private final String value;
    private final String description;

    private EnumThirdPayMode(String value, String description) {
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
