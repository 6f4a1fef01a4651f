/*
 * Result codes: 0 for success, -1 for a business failure, 1 for a system error.
 */
package com.selvolio.mobile.network.shares.msg;

public interface MessageReturnCode {
    /**
     * 消息处理成功
     */
    public static final int I_OK = 0;

    /**
     * 业务失败
     */
    public static final int I_BIZ_ERROR = -1;

    /**
     * 系统错误
     */
    public static final int I_SYS_ERROR = 1;
}
