/*
 * Gender enum with codes "0" and "1" and Chinese display names returned by toString. parse scans
 * both constants and returns null for null or any other code, such as "2".
 */
package com.selvolio.mobile.model.enums;

import com.selvolio.mobile.common.util.CommonUtils;

/** 性别 */
public enum EnumGender implements IEnum {
    /** 男 */
    Male("0", "男"),
    /** 女 */
    Female("1", "女");

    /**
     * Matches the code rather than the constant name, so parse("Male") returns null.
     */
    public static EnumGender parse(String source) {
        if (source == null) {
            return null;
        }
        EnumGender[] values = values();
        for (EnumGender value : values) {
            if (CommonUtils.equals(source, value.value)) {
                return value;
            }
        }
        return null;
    }

    private final String value;
    private final String description;

    private EnumGender(String value, String description) {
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
