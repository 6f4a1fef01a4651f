/*
 * Holds the shared constants that the trade request packets use to build WfMessage requests: a
 * system number, key names for request tables, fixed field values, display label arrays and
 * function numbers. Each function number is an int paired with a _STR string made by
 * String.valueOf, and packets such as WithdrawPacket and UserInfoPacket pass the string form to
 * WfMessageUnit.setFuncNo. As interface fields, all of them are implicitly public static final
 * even where the modifiers are left out, so none can be reassigned. The key constants name entries
 * in the Map<String, String> that packets hand to TradeData.setTable.
 */
package com.selvolio.mobile.application.packet.trade;

public interface TradeConstants {

	public static final String EXCHANGE_TYPE = "C";

	/**
	 * These fixed values are digit strings, not ints, so they fit a Map<String, String> request
	 * table without conversion.
	 */
	public static final String MONEY_TYPE = "2";
	public static final String OP_ENTRUST_WAY = "3";

	/**
	 * Passed to WfMessage.setSystemNo by the request packets in this package before their message
	 * unit is added, so changing it retargets all of them at once.
	 */
	public static short SYSTEM_NO = 100;

	/**
	 * Each key string goes out verbatim as a request table key, so a constant's name can change
	 * without affecting requests but its value cannot.
	 */
	public static String KEY_ENTRUSTBS = "entrust_bs";	//买卖方向
	public static String KEY_CLIENT_ID = "client_id";	//客户唯一标识
	public static String KEY_FUND_ACCOUNT = "fund_account";	//资金账号
	public static String KEY_START_DATE = "init_date_begin";	//开始日期
	public static String KEY_END_DATE = "init_date_end";		//结束日期
	public static String KEY_MONEY_TYPE = "money_type";	//货币种类
	public static String KEY_INCOME_BALANCE = "income_balance";	//收益金额
	public static String KEY_OP_ENTRUST_WAY = "op_entrust_way";	//委托方式（用于数据同步）
	public static String KEY_OP_STATION = "op_station";	//终端地址（用于数据同步）
	public static String KEY_STOCK_CODE = "stock_code";	//基金代码
	public static String KEY_EXCHANGE_TYPE = "exchange_type";	//基金市场

	//交易方向
	public static int TRANSFER_DIRECTION_IN = 1;
	/**
	 * The string form is zero-padded to two digits, so it is not String.valueOf of the int, which
	 * would give "1" rather than "01"; the int and string forms must be kept in step by hand.
	 */
	public static String TRANSFER_DIRECTION_IN_STR = "01";
	public static int TRANSFER_DIRECTION_OUT = 2;
	public static String TRANSFER_DIRECTION_OUT_STR = "02";

	/**申购数量*/
	public static int FN_PURCHASE_VOLUME = 200001;
	/**
	 * Each _STR twin is String.valueOf of the int just above, so 200001 becomes "200001" and the
	 * pair cannot drift apart. The int is a compile-time constant that the compiler copies into
	 * the classes using it, so they need recompiling when it changes, while the _STR is computed
	 * when the interface is initialized and read at run time.
	 */
	public static String FN_PURCHASE_VOLUME_STR = String.valueOf(FN_PURCHASE_VOLUME);

	/**赎回数量*/
	public static int FN_REDEEM_VOLUME = 200002;
	public static String FN_REDEEM_VOLUME_STR = String.valueOf(FN_REDEEM_VOLUME);

	/**当日成交*/
	public static int FN_BUSINESS = 200102;
	public static String FN_BUSINESS_STR = String.valueOf(FN_BUSINESS);

	/**当日委托*/
	public static int FN_LATEST_ENTRUST = 200101;
	public static String FN_LATEST_ENTRUST_STR = String.valueOf(FN_LATEST_ENTRUST);

	/**历史成交*/
	public static int FN_BUSINESS_HIS = 200202;
	public static String FN_BUSINESS_HIS_STR = String.valueOf(FN_BUSINESS_HIS);

	/**委托可撤*/
	public static int FN_WITHDRAWABLE = 200103;
	public static String FN_WITHDRAWABLE_STR = String.valueOf(FN_WITHDRAWABLE);

	/**委托撤单*/
	public static int FN_WITHDRAW = 200005;
	/**
	 * WithdrawPacket sends this string as its function number.
	 */
	public static String FN_WITHDRAW_STR = String.valueOf(FN_WITHDRAW);

	/**基金代码下单*/
	public static int FN_ENTRUST = 200003;
	public static String FN_ENTRUST_STR = String.valueOf(FN_ENTRUST);

	/**今日交割单*/
	public static int FN_DELIVERY_TODAY = 200104;
	public static String FN_DELIVERY_TODAY_STR = String.valueOf(FN_DELIVERY_TODAY);

	/**历史交割单*/
	public static int FN_DELIVER_HISTORY = 200204;
	public static String FN_DELIVER_HISTORY_STR = String.valueOf(FN_DELIVER_HISTORY);

	/**委托类别代码*/
	public static final int ENTRUST_DIRECTION_PURCHASE = 1;
	/**
	 * ENTRUST_STATUS below has ten labels at indexes 0 to 9, so any index outside that range
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static final int ENTRUST_DIRECTION_REDEEM = 2;

	/**委托状态*/
	public static String[] ENTRUST_STATUS = {"未报", "待报", "已报", "已报待撤", "部成待撤", "部撤", "已撤", "部成", "已成", "废单"};

	/** 请求委托方向 */
	public static String[] ENTRUST_DIRECTIONS = {"", "买入", "卖出" };

	/**获取短信验证码*/
	public static int FN_SEND_SMS = 1800002;
	/**
	 * At seven digits this is longer than most numbers here, and its string form is "1800002".
	 */
	public static String FN_SEND_SMS_STR = String.valueOf(FN_SEND_SMS);

	/**验证短信验证码*/
	public static int FN_VERIFY_SMS = 1800003;
	public static String FN_VERIFY_SMS_STR = String.valueOf(FN_VERIFY_SMS);

	/**注册*/
	public static int FN_REGISTER = 600000;
	public static String FN_REGISTER_STR = String.valueOf(FN_REGISTER);

	//券商服务主题 start

	/**用户登陆*/
	public static int FN_LOGIN = 600041;
	public static String FN_LOGIN_STR = String.valueOf(FN_LOGIN);

	/**修改用户信息*/
	public static int FN_EDIT_INFO = 600042;
	public static String FN_EDIT_INFO_STR = String.valueOf(FN_EDIT_INFO);

	/**交易密码重置*/
	public static int FN_EDIT_PASSWORD = 600043;
	public static String FN_EDIT_PASSWORD_STR = String.valueOf(FN_EDIT_PASSWORD);
	//券商服务主题 end

	//券商交易 start

	/**用户资产查询*/
	public static int FN_FUND = 600002;
	public static String FN_FUND_STR = String.valueOf(FN_FUND);

	/**用户持仓*/
	public static int FN_HOLD = 600003;
	public static String FN_HOLD_STR = String.valueOf(FN_HOLD);

	/**用户基本信息*/
	public static int FN_USER_INFO = 600001;
	/**
	 * UserInfoPacket sends this string as its function number.
	 */
	public static String FN_USER_INFO_STR = String.valueOf(FN_USER_INFO);

	/**查询支持转账银行*/
	public static int FN_SUPPORT_BANK_QUERY = 600011;
	public static String FN_SUPPORT_BANK_QUERY_STR = String.valueOf(FN_SUPPORT_BANK_QUERY);

	/**银行转账*/
	public static int FN_CASH_ACCOUNT = 600044;
	public static String FN_CASH_ACCOUNT_STR = String.valueOf(FN_CASH_ACCOUNT);

	/**入金*/
	public static int FN_TRANSFER_IN = 600045;
	public static String FN_TRANSFER_IN_STR = String.valueOf(FN_TRANSFER_IN);

	/**出金*/
	public static int FN_TRANSFER_OUT = 600046;
	public static String FN_TRANSFER_OUT_STR = String.valueOf(FN_TRANSFER_OUT);

	/**转账状态查询*/
	public static int FN_TRANSFER_STATUS = 600048;
	public static String FN_TRANSFER_STATUS_STR = String.valueOf(FN_TRANSFER_STATUS);

	/**转账流水查询*/
	public static int FN_TRANSFER_SERIAL = 600049;
	public static String FN_TRANSFER_SERIAL_STR = String.valueOf(FN_TRANSFER_SERIAL);

	/**历史资金流水查询*/
	public static int FN_CASH_HISTORY_QUERY = 600086;
	public static String FN_CASH_HISTORY_QUERY_STR = String.valueOf(FN_CASH_HISTORY_QUERY);

	/**修改交易密码*/
	public static int FN_MODIFY_PWD_EXT = 600081;
	public static String FN_MODIFY_PWD_EXT_STR = String.valueOf(FN_MODIFY_PWD_EXT);

	/**查询签署信息*/
	public static int FN_SIGN_INFO = 300304;
	public static String FN_SIGN_INFO_STR = String.valueOf(FN_SIGN_INFO);

	/**支付银行入金【300301】*/
	public static int FN_BANK_TRANSFER_IN = 300301;
	/**
	 * The number in the Javadoc brackets repeats the value, here and in each entry through
	 * FN_BANK_CHANNEL_CHANGE, so edit both together.
	 */
	public static String FN_BANK_TRANSFER_IN_STR = String.valueOf(FN_BANK_TRANSFER_IN);

	/**支付银行出金【300302】*/
	public static int FN_BANK_TRANSFER_OUT = 300302;
	public static String FN_BANK_TRANSFER_OUT_STR = String.valueOf(FN_BANK_TRANSFER_OUT);

	/**当日资金流水【300305】*/
	public static int FN_CASH_TODAY_QUERY = 300305;
	public static String FN_CASH_TODAY_QUERY_STR = String.valueOf(FN_CASH_TODAY_QUERY);

	/**发送绑卡短信验证码【802015】*/
	public static int FN_BANK_SMS_SEND = 802015;
	public static String FN_BANK_SMS_SEND_STR = String.valueOf(FN_BANK_SMS_SEND);

	/**省份信息【802111】*/
	public static int FN_BANK_PROVINCE = 802111;
	public static String FN_BANK_PROVINCE_STR = String.valueOf(FN_BANK_PROVINCE);

	/**城市信息【802112】*/
	public static int FN_BANK_CITY = 802112;
	public static String FN_BANK_CITY_STR = String.valueOf(FN_BANK_CITY);

	/**支行信息【802113】*/
	public static int FN_BANK_BRANCH = 802113;
	public static String FN_BANK_BRANCH_STR = String.valueOf(FN_BANK_BRANCH);

	/**省份信息(云)【300311】*/
	public static int FN_BANK_PROVINCE_EXT = 300311;
	/**
	 * The three _EXT numbers are separate from FN_BANK_PROVINCE, FN_BANK_CITY and FN_BANK_BRANCH;
	 * both sets are declared, and the caller picks which one it sends.
	 */
	public static String FN_BANK_PROVINCE_EXT_STR = String.valueOf(FN_BANK_PROVINCE_EXT);

	/**城市信息(云)【300312】*/
	public static int FN_BANK_CITY_EXT = 300312;
	public static String FN_BANK_CITY_EXT_STR = String.valueOf(FN_BANK_CITY_EXT);

	/**支行信息(云)【300313】*/
	public static int FN_BANK_BRANCH_EXT = 300313;
	public static String FN_BANK_BRANCH_EXT_STR = String.valueOf(FN_BANK_BRANCH_EXT);

	/**基金免密签约或解约【802003】*/
	public static int FN_BANK_SIGN = 802003;
	public static String FN_BANK_SIGN_STR = String.valueOf(FN_BANK_SIGN);

	/**绑卡签CEB约【803003】*/
	public static int FN_BANK_SIGN_CEB = 803003;
	public static String FN_BANK_SIGN_CEB_STR = String.valueOf(FN_BANK_SIGN_CEB);

	/**绑卡支付渠道互通【600012】*/
	public static int FN_BANK_CHANNEL_CHANGE = 600012;
	public static String FN_BANK_CHANNEL_CHANGE_STR = String.valueOf(FN_BANK_CHANNEL_CHANGE);

	//券商交易 end

	//新股 start

	/**新股发行可申购查询*/
	public static int FN_TRUST_STOCK_QUERY = 110018;
	/**
	 * TrustStockQueryPacket, TrustQueryPacket, TrustApplyPacket and TrustCancelPacket send
	 * FN_TRUST_STOCK_QUERY_STR, FN_TRUST_QUERY_STR, FN_TRUST_APPLY_STR and FN_TRUST_CANCEL_STR
	 * respectively.
	 */
	public static String FN_TRUST_STOCK_QUERY_STR = String.valueOf(FN_TRUST_STOCK_QUERY);

	/**新股申购查询*/
	public static int FN_TRUST_QUERY = 110019;
	public static String FN_TRUST_QUERY_STR = String.valueOf(FN_TRUST_QUERY);

	/**新股申购*/
	public static int FN_TRUST_APPLY = 110020;
	public static String FN_TRUST_APPLY_STR = String.valueOf(FN_TRUST_APPLY);

	/**新股申购撤单*/
	public static int FN_TRUST_CANCEL = 110022;
	public static String FN_TRUST_CANCEL_STR = String.valueOf(FN_TRUST_CANCEL);

	/**新股可申购量查询*/
	public static int FN_SUBSCRIBE_AVAILABLE = 110048;
	public static String FN_SUBSCRIBE_AVAILABLE_STR = String.valueOf(FN_SUBSCRIBE_AVAILABLE);

	//新股 end

	//投票 start

	/**投票代码查询*/
	public static int FN_CODEINFO = 110040;
	public static String FN_CODEINFO_STR = String.valueOf(FN_CODEINFO);

	/**投票*/
	public static int FN_PURCHASE = 110032;
	/**
	 * Despite the shared prefix, this is unrelated to FN_PURCHASE_VOLUME: this one is 110032 and
	 * that one is 200001.
	 */
	public static String FN_PURCHASE_STR = String.valueOf(FN_PURCHASE);

	/**投票查询*/
	public static int FN_PURCHASE_QUERY = 110039;
	public static String FN_PURCHASE_QUERY_STR = String.valueOf(FN_PURCHASE_QUERY);

	/**投票代码页面查询*/
	public static int FN_PURCHASE_CODEINFO = 110038;
	public static String FN_PURCHASE_CODEINFO_STR = String.valueOf(FN_PURCHASE_CODEINFO);

	/**抽签结果查询*/
	public static int FN_MATCH_INFO = 110041;
	public static String FN_MATCH_INFO_STR = String.valueOf(FN_MATCH_INFO);

	/**中签信息查询*/
	public static int FN_LUCK_INFO = 110042;
	public static String FN_LUCK_INFO_STR = String.valueOf(FN_LUCK_INFO);

	//投票 end

	//红股 start
	/**可配发红股查询*/
	public static int FN_RATION_QUERY = 200151;
	public static String FN_RATION_QUERY_STR = String.valueOf(FN_RATION_QUERY);

	/**红股配发*/
	public static int FN_RATION_BUY = 200152;
	public static String FN_RATION_BUY_STR = String.valueOf(FN_RATION_BUY);

	//红股 end

	//提货 start

	/**提货申请查询*/
	public static int FN_PICK_UP_QUERY = 200132;
	public static String FN_PICK_UP_QUERY_STR = String.valueOf(FN_PICK_UP_QUERY);

	/**提货申请撤单*/
	public static int FN_PICK_UP_APPLY_CANCEL = 200133;
	public static String FN_PICK_UP_APPLY_CANCEL_STR = String.valueOf(FN_PICK_UP_APPLY_CANCEL);

	/**提货申请*/
	public static int FN_PICK_UP = 200131;
	public static String FN_PICK_UP_STR = String.valueOf(FN_PICK_UP);
	//提货 end

	/**持仓详情*/
	public static int FN_POSITION_DETAIL = 600004;
	/**
	 * Declared outside the marked sections, though its value sits among the 6000xx numbers with
	 * FN_FUND and FN_HOLD.
	 */
	public static String FN_POSITION_DETAIL_STR = String.valueOf(FN_POSITION_DETAIL);

	/**地区列表查询*/
	public static int FN_REGION_QUERY = 100011;
	/**
	 * FN_REGION_QUERY_STR is "100011"; like every _STR here, it is the plain decimal text with no
	 * padding.
	 */
	public static String FN_REGION_QUERY_STR = String.valueOf(FN_REGION_QUERY);
}
