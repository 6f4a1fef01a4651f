package com.selvolio.mobile.model;

/**
 * <pre>
 * 多账户管理中的账户
 * </pre>
 * Stored as JSON in the preferences (PreferenceManager multi-account).
 */
public class AccountItem {

    /**
     * 交易账号
     */
    private String account;
    /**
     * 交易密码
     */
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
