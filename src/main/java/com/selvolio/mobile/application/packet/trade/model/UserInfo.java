/*
 * Holds a client's contact details as strings: name, fixed and mobile phone, postal code, e-mail
 * and address. Each field starts null and is set only through its setter, with no format checks on
 * phone numbers, postal code or e-mail.
 */
package com.selvolio.mobile.application.packet.trade.model;

import java.io.Serializable;

/**
 * <pre>
 * 客户资料
 * </pre>
 * Filled from the 600001 reply row.
 */
public class UserInfo implements Serializable {

    /**
     * This is the fixed serialization version. Changing it makes instances serialized earlier fail
     * to read back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 客户姓名
     */
    private String clientName;
    /**
     * 固定电话
     */
    private String fixTel;
    /**
     * 手机号码
     */
    private String mobileTel;
    /**
     * 邮政编码
     */
    private String zipcode;
    /**
     * 电子邮箱
     */
    private String email;
    /**
     * 联系地址
     */
    private String address;

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getFixTel() {
        return fixTel;
    }

    public void setFixTel(String fixTel) {
        this.fixTel = fixTel;
    }

    public String getMobileTel() {
        return mobileTel;
    }

    /**
     * The mobile number is stored exactly as given; no format check is made.
     */
    public void setMobileTel(String mobileTel) {
        this.mobileTel = mobileTel;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
