package com.selvolio.mobile.network.quote.protocol.reportsort;

import com.selvolio.mobile.network.quote.protocol.CodeInfo;

/**
 * 简单的股票信息:代码。名称
 */
public class AnyReportData extends CodeInfo {

}
