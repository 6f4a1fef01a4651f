package com.selvolio.mobile.network.quote.protocol.realtime;

/**
 * 实时行情请求
 *
 */
public class RealTimeRequest {
}
