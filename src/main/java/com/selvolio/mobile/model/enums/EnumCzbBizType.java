/*
 * Business type enum mapping the codes "0" to "2" to descriptions. A static map filled at class
 * load backs indexByValue, and descByValue adds a null check on top of it. Unlike its siblings, it
 * does not implement IEnum, and its toString returns the code.
 */
package com.selvolio.mobile.model.enums;

import java.util.HashMap;
import java.util.Map;

public enum EnumCzbBizType {
    Sign("0", "签约"),
    CashInOut("1", "出入金"),
    ChangeAccountOrCustomerInfo("2", "变更结算账号或客户信息");

    static Map<String, EnumCzbBizType> pool;

    static {
        pool = new HashMap<String, EnumCzbBizType>();
        EnumCzbBizType[] values = values();
        for (EnumCzbBizType item : values) {
            pool.put(item.value, item);
        }
    }

    public static EnumCzbBizType indexByValue(String value) {
        return pool.get(value);
    }

    /**
     * Returns null rather than throwing for an unknown code such as "3".
     */
    public static String descByValue(String value) {
        EnumCzbBizType type = EnumCzbBizType.indexByValue(value);
        if (type == null) {
            return null;
        }
        return type.getDesc();
    }

    private String value;
    private String desc;

    private EnumCzbBizType(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

}
