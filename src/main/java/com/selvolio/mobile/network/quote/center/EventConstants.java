/*
 * Holds the event name that is published when quote initialization succeeds.
 */
package com.selvolio.mobile.network.quote.center;

public class EventConstants {
    /**
     * 行情初始化成功事件
     */
    public final static String ARTWORK_INIT_OK_EVENT = "secu_init_ok";
}
