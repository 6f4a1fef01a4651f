/*
 * Collects shared constants: an intent action, message directions, page and chart request sizes,
 * fling thresholds, bundle keys, view tag keys, activity request codes, and strings and colors
 * read from resources. Fields built from method calls are not compile-time constants; they are
 * evaluated once, when the interface is first initialized, which needs the WfatcApplication
 * instance to exist by then.
 */
package com.selvolio.mobile;

public interface Constants {

	String ACTION_MESSAGING = "com.selvolio.mobile.action.MESSAGING";

	/**
	 * Direction flags: 1 for incoming, 2 for outgoing.
	 */
	int DIRECTION_IN = 1;

	int DIRECTION_OUT = 2;

	short PAGE_SIZE = 10;

	int FLING_MIN_DISTANCE = 100;

	int FLING_MIN_VELOCITY = 200;

	int REQUEST_TICK_SIZE = 11;

	/**
	 * Landscape requests twice as many candlesticks as portrait: 180 against 90.
	 */
	short REQUEST_CANDLESTICK_SIZE = 90;

	short REQUEST_CANDLESTICK_SIZE_LANDSCAPE = 180;

	String BUNDLE_KEY_FORCE_LANDSCAPE = "WFATC_BUNDLE_FORCE_LANDSCAPE";

	String BUNDLE_KEY_CODE = "WFATC_BUNDLE_CODE";
	String BUNDLE_KEY_CODE_NAME = "WFATC_BUNDLE_CODE_NAME";
	String BUNDLE_KEY_CODE_TYPE = "WFATC_BUNDLE_CODE_TYPE";
	String BUNDLE_KEY_REF = "WFATC_BUNDLE_REF";
	String BUNDLE_KEY_MARKET_TYPE = "WFATC_BUNDLE_MARKET_TYPE";
	String BUNDLE_KEY_URL_CONTENT_TITLE = "WFATC_BUNDLE_URL_CONTENT_TITLE";
	String BUNDLE_KEY_INFO_TITLE = "WFATC_BUNDLE_KEY_INFO_TITLE";
	String BUNDLE_KEY_HTML_CONTENT = "WFATC_BUNDLE_HTML_CONTENT";
	String BUNDLE_KEY_INFO_SERIAL_ID = "WFATC_BUNDLE_INFO_SERIAL_ID";

	String BUNDLE_KEY_FRAGMENT_ARGUMENTS = "WFATC_BUNDLE_FRAGMENT_ARGUMENTS";
	String BUNDLE_KEY_FRAGMENT_CLASS = "WFATC_BUNDLE_FRAGMENT_CLASS";

	String BUNDLE_KEY_HAND_UNIT = "WFATC_BUNDLE_HAND_UNIT";

	// 买卖入金还是出金
	String BUNDLE_KEY_CASH_DIRECTION = "WFATC_BUNDLE_CASH_DIRECTION";

	// K线周期
	String BUNDLE_KEY_CANDLESTICK_PERIOD = "WFATC_BUNDLE_CANDLESTICK_PERIOD";

	// //////// Tag Related ////////\\

	int TAG_KEY_CODE_TYPE = WfatcApplication.getInstance().generateId();

	/**
	 * Tag keys are assigned by generateId when the interface initializes rather than fixed in
	 * source, so code must refer to these fields, not to literal numbers.
	 */
	int TAG_KEY_CODEINFO = WfatcApplication.getInstance().generateId();

	int TAG_KEY_HAND_UNIT = WfatcApplication.getInstance().generateId();

	int TAG_KEY_REALTIME_DATA_WRAPPER = WfatcApplication.getInstance()
			.generateId();

	int TAG_KEY_STOCK_TICK_DATA_WRAPPER = WfatcApplication.getInstance()
			.generateId();

	String BUNDLE_KEY_GUIDE_IMAGE = "WFATC_BUNDLE_GUIDE_IMAGE";

	String BUNDLE_KEY_DOWNLOAD_URL = "WFATC_BUNDLE_DOWNLOAD_URL";
	/**
	 * 界面选中项的编号
	 */
	String BUNDLE_KEY_CHECKED_ID = "WFATC_BUNDLE_CHECKED_ID";

	// ////////// Color Related //////////\\

	String NAN_VALUE = WfatcApplication.getInstance().getResources()
			.getString(R.string.NaN);

	/**
	 * Strings and colors are read from resources once at interface initialization and keep those
	 * values for as long as the class stays loaded.
	 */
	String EMPTY_ERROR_INFO = WfatcApplication.getInstance().getResources()
			.getString(R.string.msg_error_info_null);

	/**
	 * 用于报价中平盘时的颜色
	 */
	int COLOR_QUOTE_DRAW = WfatcApplication.getInstance().getResources()
			.getColor(R.color.quote_draw);

	/**
	 * 用于报价中上涨时的颜色
	 */
	int COLOR_QUOTE_RISE = WfatcApplication.getInstance().getResources()
			.getColor(R.color.quote_rise);

	/**
	 * 用于报价中下跌时的颜色
	 */
	int COLOR_QUOTE_FALL = WfatcApplication.getInstance().getResources()
			.getColor(R.color.quote_fall);

	/**
	 * 报价图表上线单线段端点颜色
	 */
	int COLOR_QUOTE_BLUE = WfatcApplication.getInstance().getResources()
			.getColor(R.color.quote_blue);
	
	int COLOR_QUOTE_YELLOW = WfatcApplication.getInstance().getResources()
			.getColor(R.color.quote_yellow);

	/**
	 * Masking with 0xffff keeps each request code within 0 to 65535; for example a generated id of
	 * 0x12345 becomes 0x2345.
	 */
	int REQUEST_CODE_SEARCH = WfatcApplication.getInstance().generateId() & 0xffff;
	int REQUEST_CODE_TRADE_LOGIN = WfatcApplication.getInstance().generateId() & 0xffff;
	int REQUEST_CODE_FAST_LOGIN = WfatcApplication.getInstance().generateId() & 0xffff;
	int REQUEST_CODE_SEARCH_CODE = WfatcApplication.getInstance().generateId() & 0xffff;
	int REQUEST_CODE_INSTALL_PACKAGE = WfatcApplication.getInstance().generateId() & 0xffff;
}
