/*
 * Terminal type enum whose codes are the powers of two from 1 to 64, each paired with a display
 * name. It offers a map-based check and from built at class load, plus a linear parse, and
 * toString gives the display name.
 */
package com.selvolio.mobile.model.enums;

import com.selvolio.mobile.common.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public enum EnumTerminalType implements IEnum {

    Android("1", "Android"),
    iPhone("2", "iPhone"),
    iPad("4", "iPad"),
    PC("8", "PC"),
    Web("16", "WEB"),
    WxPub("32", "微信公众"),
    WxApp("64", "小程序"),
    /**
     * The trailing comma before the semicolon is legal and lets new constants be added without
     * editing this line.
     */
    ;

    static Map<String, EnumTerminalType> pool = new HashMap<String, EnumTerminalType>();

    static {
        EnumTerminalType[] _els = EnumTerminalType.values();
        for (EnumTerminalType item : _els) {
            pool.put(item.getValue(), item);
        }
    }

    public static boolean check(String value) {
        EnumTerminalType enumValue = pool.get(value);
        return enumValue != null;
    }

    /**
     * Matches whole strings only, so "3" or "016" find nothing and return null.
     */
    public static EnumTerminalType from(String value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        return pool.get(value);
    }

    public static EnumTerminalType parse(String value) {
        if (value == null) {
            return null;
        }

        EnumTerminalType[] values = values();
        for (EnumTerminalType item : values) {
            if (CommonUtils.equals(value, item.value)) {
                return item;
            }
        }

        return null;
    }

    private final String value;
    private final String description;

    private EnumTerminalType(String value, String description) {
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
