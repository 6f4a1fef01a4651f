/*
 * Interface fields are implicitly public static final. Message uses this set for its default
 * return code.
 */
package com.selvolio.mobile.network.shares.msg;

public interface ReturnCodeConst {
    /**
     * 成功
     */
    public int I_OK = 0;

    /**
     * 业务失败
     */
    public int I_BIZ_ERROR = -1;

    /**
     * 系统失败
     */
    public int I_SYS_ERROR = 1;
}
