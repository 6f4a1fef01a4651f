/*
 * Bank account status enum in which each constant carries a numeric-string code and a display name
 * returned by toString. Declaration order differs from code order; for example, Binded is "1".
 */
package com.selvolio.mobile.model.enums;

import com.selvolio.mobile.common.util.CommonUtils;

/** 银行账户状态 */
public enum EnumBankAcctStatus implements IEnum {
    /** 未开户 */
    UnOpenAccount("0", "未开户"),
    /** 未签约 */
    UnSign("2", "未签约"),
    /** 待绑定 */
    BindPending("3", "待绑定"),
    /** 已绑定 */
    Binded("1", "已绑定"),
    /** 已解绑 */
    UnBind("4", "已解绑"),
    /** 待启用 */
    EnablePending("5", "待启用");

    /**
     * Linear search by code in which null or an unknown code returns null, so parse("9") gives
     * null.
     */
    public static EnumBankAcctStatus parse(String source) {
        if (source == null) {
            return null;
        }
        EnumBankAcctStatus[] values = values();
        for (EnumBankAcctStatus value : values) {
            if (CommonUtils.equals(source, value.value)) {
                return value;
            }
        }
        return null;
    }

    private final String value;
    private final String description;

    private EnumBankAcctStatus(String value, String description) {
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
