/*
 * Holds the quote protocol's numeric codes as static constants. RT_ values go into DataHead's
 * 16-bit type field and pick the request or answer kind, and Login_Option_ bytes go into its
 * operator field. PERIOD_TYPE_ values name chart periods, and MARKET_ and KIND_ values are
 * codeType bit patterns for CodeInfo. In this code, RT_LOGIN is QuoteConnManager's default login
 * type and RT_INITIALINFO is the only answer type it passes to its auto receiver.
 * RT_INFODATA_TRANSMIT makes AskData.calculateSize count bytes instead of 8-byte units, and
 * RT_HEART_BEAT is AnsHeartBeat's type.
 */
package com.selvolio.mobile.network.quote.protocol;

/**
 * MARKET_WF_SHARE (0x1201) and MARKET_WF_SP (0x1202) are the exact values that CodeInfo.isShare
 * and isUnitary test. MARKET_WF_INDEX (0x1200) has a zero low nibble, which is what
 * CodeInfo.isIndex checks, and MARKET_ARTWORK matches QuoteConfig.MarketType.ArtWork. Types such
 * as RT_ZIPDATA and RT_HEART_BEAT are above 0x7FFF, and holding them as int keeps them positive in
 * Java. Login_Option_NotCheck is the operator byte that login() sends.
 */
public class QuoteConstants {
    // 登录包途中
    /**
     * login包的回包类型
     */
    public static final int RT_INITIALINFO = 0x0101;
    /**
     * Login包的请求包类型
     */
    public static final int RT_LOGIN = 0x0102;
    /**
     * 高级行情软件的登录包
     */
    public static final int RT_SERVERINFO = 0x0103;
    /**
     * 后台开发用的登录包
     */
    public static final int RT_INC_INITIALINFO = 0x0132;
    // 辅助登录协议
    /**
     * 指示软件大体内容的变动请求
     */
    public static final int RT_SEVER_CALCULATE = 0x0207;
    /**
     * 指示软件具体内容的变动请求
     */
    public static final int RT_GENERALSORT_EX = 0x0205;
    /**
     * 指示软件具体内容的变动请求
     */
    public static final int RT_GENERALSORT = 0x0204;
    /**
     * 请求大盘指标和指标栏软件更新报告的发送包
     */
    public static final int RT_REPORTSORT = 0x0203;
    /**
     * 登录时软件设定不进行压缩报文使用的标志
     */
    public static final int RT_NOTZIP = 0x0040;
    // 实时行情行情回包
    /**
     * 跳过数据
     */
    public static final int RT_ZIPDATA = 0x8001;

    /**
     * 请求5分钟内的历史分笔
     */
    public static final int RT_HISTORYTICK = 0x0604;
    /**
     * 请求分时走势和日K线
     */
    public static final int RT_STOCKTICK = 0x0601;
    /**
     * 根据vip板块股票检索返回结果
     */
    public static final int RT_STOCKTICK_SEARCH = 0x060C;
    /**
     * 请求当天内的分笔数据
     */
    public static final int RT_CURRDAY_STOCKTICK = 0x0612;
    /**
     * 实时行情数据回包<br/>
     * 使用RealTimeAnsData.class
     */
    public static final int RT_REALTIME = 0x0201;

    /**
     * 实时行情支持扩展字段数据回包<br/>
     * 使用RealTimeExtAnsData.class
     */
    public static final int RT_REALTIME_EXT = 0x020F;

    /**
     * 分钟走势图回包
     */
    public static final int RT_TREND = 0x0301;
    /**
     * 分钟走势图扩展回包
     */
    public static final int RT_TREND_EXT = 0x030B;

    /**
     * 历史分钟走势图回包
     */
    public static final int RT_HISTREND = 0x0304;
    /**
     * 分笔成交明细回包
     */
    public static final int RT_TICK = 0x0305;
    /**
     * 技术分析数据扩展请求
     */
    public static final int RT_TECHDATA_EX = 0x0402;
    /**
     * 读取招终所内部使用的文字资料<br/>
     * 取得总经信息和最新3天的板块信息
     */
    public static final int RT_BYINDEXRETDATA = 0x0503;

    /**
     * 读取招终所内部使用的文字资料<br/>
     * 根据指数索引取得免费新闻快报等信息
     */
    public static final int RT_TEXTDATAWITHINDEX_PLUS = 0x0501;
    /**
     * 读取招终所内部使用的文字资料<br/>
     * 根据指数索引取得免费新闻快报长度等信息
     */
    public static final int RT_TEXTDATAWITHINDEX_NEGATIVE = 0x0502;
    /**
     * 请求公告、新闻、分析家史料等文本数据
     */
    public static final int RT_FILEREQUEST = 0x0505;
    /**
     * 根据指数索引取得公告和新闻和分析史料
     */
    public static final int RT_ATTATCHDATA = 0x0507;

    /**
     * 组合请求
     */
    public static final int RT_COMPASKDATA = 0x8FFE;
    /**
     * 后台使用的用来取股票的分钟、小时K线数据的数据标示符
     */
    public static final int RT_LIMITTICK = 0x0603;
    /**
     * 后台获取历史信息地雷数据时用的协议
     */
    public static final int RT_EXRIGHT_DATA = 0x0803;

    /**
     * 请求批量的当前财务和除权除息数据
     */
    public static final int RT_CURRENTFINANCEDATA = 0x0801;

    /**
     * 请求某只股票每年的历史财务数据
     */
    public static final int RT_HISFINANCEDATA = 0x0802;
    /**
     * 请求板块数据
     */
    public static final int RT_BLOCK_DATA = 0x0806;
    /**
     * 请求服务器时间协议id
     */
    public static final int RT_SERVERTIME = 0x0902;
    /**
     * 验证行情等级，全部为0代表实时行情
     */
    public static final byte Login_Option_NotCheck = 0x08;
    /**
     * 验证行情等级，行情等级密码
     */
    public static final byte Login_Option_Password = 0x04;

    /*** 信息地雷数据传输协议 */
    public static final int RT_INFODATA_TRANSMIT = 0x0C0A;

    /*** 大盘主要升降曲线包 */
    public static final int RT_MAJORINDEXTREND = 0x0703;
    /*** 板块龙头和领涨领跌数据请求协议 */
    public static final int RT_LEAD = 0x0702;
    /*** 周期类型定义－１分钟 */
    public static final short PERIOD_TYPE_MINUTE1 = 0xC0;
    /*** 周期类型定义－５分钟 */
    public static final short PERIOD_TYPE_MINUTE5 = 0x30;
    /*** 周期类型定义－１５分钟 */
    public static final short PERIOD_TYPE_MINUTE15 = 0x40;
    /*** 周期类型定义－３０分钟 */
    public static final short PERIOD_TYPE_MINUTE30 = 0x50;
    /*** 周期类型定义－１２０分钟 */
    public static final short PERIOD_TYPE_MINUTE120 = 0x70;
    /*** 周期类型定义－６０分钟 */
    public static final short PERIOD_TYPE_MINUTE60 = 0x60;
    /*** 周期类型定义－WEEK */
    public static final short PERIOD_TYPE_WEEK = 0x80;
    /*** 周期类型定义－DAY */
    public static final short PERIOD_TYPE_DAY = 0x10;
    /*** 周期类型定义－MONTH */
    public static final short PERIOD_TYPE_MONTH = (short) 0x90;
    /*** 所向外网络传输不压缩的字符-JAVA专属 */
    public static final int RT_JAVA_MARK = 0x10;

    /*** 心跳 */
    public static final int RT_HEART_BEAT = 0xcccc;
    /*** 服务器推送 */
    public static final int RT_AUTOPUSH = 0x0A01;
    /*** 服务器推送 按位 */
    public static final int RT_AUTOPUSH_EXT = 0x0A0F;

    /*** market type */
    /*** 文件标示 */
    public static final short MARKET_ARTWORK = 0x1000;
    /*** 专家系统，分析家自定义扩展 */
    public static final short MARKET_WF = 0x0001;
    /*** 板块 */
    public static final short MARKET_BLOCK = 0x0002;
    /*** 沪深指数 */
    public static final short MARKET_WF_INDEX = 0x1200;
    /*** 沪深A股 */
    public static final short MARKET_WF_SHARE = 0x1201;
    /*** 沪深C股 */
    public static final short MARKET_WF_SP = 0x1202;

    /*** kind type */
    /*** Index kind */
    public static final short KIND_INDEX = 0x0000;
    /*** AStock */
    public static final short KIND_STOCKA = 0x0001;
}
