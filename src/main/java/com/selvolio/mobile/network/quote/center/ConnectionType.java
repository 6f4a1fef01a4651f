/*
 * Named string keys for the quote, common and trade connection types, kept as public constants.
 */
package com.selvolio.mobile.network.quote.center;

public class ConnectionType {
    /**
     * 行情
     */
    public static final String CONN_QUOTE_ARTWORK = "artwork_quote";
    /**
     * 普通行
     */
    public static final String CONN_TYPE_COMMON = "artwork_common";

    /**
     * 交易行情
     */
    public static final String CONN_TYPE_TRADE = "artwork_trade";

}
