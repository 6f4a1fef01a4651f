/*
 * Parses one 166-byte simple finance record: a short type string, a six-character code, and 39
 * floats addressed by the index constants. The constructor checks the full length first, then
 * reads fields at fixed offsets. getValue gives bounded access to a single value, while getData
 * exposes the whole array.
 */
package com.selvolio.mobile.network.quote.protocol.finance;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class FinanceData {

	/** 简易财务信息的结构 166个字节 */
	public static final int LENGTH = 166;

	/** 信息类型 */
	private String type;

	/** 代码信息 */
	private String code;

	/** 39个财务数值，下标见 FINANCE_* 与 CAPITALIZATION_* 常量 */
	private float[] data = new float[39];

	/**
	 * Indices 11 to 38 hold balance-sheet, profit and per-share figures, with units as noted on
	 * each line.
	 */
	public final static int FINANCE_TOTAL_ASSETS = 11;// 总资产(万)
	public final static int FINANCE_CURRENT_ASSETS = 12;// 流动资产(万)
	public final static int FINANCE_CAPITAL_ASSETS = 13;// 固定资产(万)
	public final static int FINANCE_UNBODIED_ASSETS = 14;// 无形资产(万)
	public final static int FINANCE_LONG_INVESTMENT = 15;// 长期投资(万)
	public final static int FINANCE_CURRENT_LIABILITIES = 16;// 流动负债(万)
	public final static int FINANCE_LONG_LIABILITIES = 17;// 长期负债(万)
	public final static int FINANCE_CAPITAL_ACCFUND = 18;// 资本公积金
	public final static int FINANCE_PERSTOCK_ACCFUND = 19;// 每股公积金
	public final static int FINANCE_PARTNER_RIGHT = 20;// 股东权益(万)
	public final static int FINANCE_MAIN_INCOME = 21;// 主营收入(万)
	public final static int FINANCE_MAIN_PROFIT = 22;// 主营利润(万)
	public final static int FINANCE_OTHER_PROFIT = 23;// 其它利润(万)
	public final static int FINANCE_TAKING_PROFIT = 24;// 营业利润(万)
	public final static int FINANCE_YIELD = 25;// 投资收益(万)
	public final static int FINANCE_SUBSIDY = 26;// 补贴收入(万)
	public final static int FINANCE_OTHER_INCOME = 27;// 营业外收支(万)
	public final static int FINANCE_LAST_PROFIT_LOSS = 28;// 上年损益调整(万)
	public final static int FINANCE_TOTAL_PROFIT = 29;// 利润总额(万)
	public final static int FINANCE_SCOT_PROFIT = 30;// 税后利润(万)
	public final static int FINANCE_RETAINED_PROFITS = 31;// 净利润(万)
	public final static int FINANCE_UNPAID_PROFIT = 32;// 未分配利润(万)
	public final static int FINANCE_PER_UNPAID = 33;// 每股未分配
	public final static int FINANCE_PER_INCOME = 34;// 每股收入
	public final static int FINANCE_PER_ASSETS = 35;// 每股净资产
	public final static int FINANCE_ADJUST_PER_ASSETS = 36;// 调整每股净资产(元)
	public final static int FINANCE_PARTNER_RIGHT_RATIO = 37;// 股东权益比(%)
	public final static int FINANCE_ASSETS_YIELD = 38;// 总资产报酬率(%)
	
	/**
	 * Indices 2 to 10 hold share-capital figures; indices 0 and 1 have no named constant.
	 */
	public final static int CAPITALIZATION_TOTAL = 2;// 总股本
	public final static int CAPITALIZATION_NATIONAL = 3;// 国家股
	public final static int CAPITALIZATION_INITIATOR = 4;// 发起人法人股
	public final static int CAPITALIZATION_CORPORATION = 5;// 法人股
	public final static int CAPITALIZATION_B = 6;// B股
	public final static int CAPITALIZATION_H = 7;// H股
	public final static int CAPITALIZATION_PASS_A = 8;// 流通A股
	public final static int CAPITALIZATION_EMPLOYEE = 9;// 职工股
	public final static int CAPITALIZATION_A2_GIVE = 10;// A2转配股
	

	public FinanceData(byte[] stream, int beginIndex) throws QuoteAcyException {
		super();
		// Ensures all 166 bytes from beginIndex are present before decoding.
		if (stream.length < beginIndex + FinanceData.LENGTH) {
			throw new QuoteAcyException("Not enough byte to construct CurrentFinanceData object");
		}

		// 信息类型
		this.type = new String(stream, beginIndex, 2).trim();
		beginIndex += 4;
		// 代码信息
		this.code = new String(stream, beginIndex, 6).trim();
		beginIndex += 6;

		for (int i = 0; i < 39; i++) {
			data[i] = ConvertUtils.byteToFloat(stream, beginIndex);
			beginIndex += 4;
		}
	}

	public FinanceData(byte[] stream) throws QuoteAcyException {
		this(stream, 0);
	}


	public String getType() {
		return type;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Returns the internal array, so writes by callers change this record.
	 */
	public float[] getData() {
		return data;
	}

	/**
	 * Accepts 0 to 38, the valid positions of the 39-element array; any other index throws
	 * IndexOutOfBoundsException.
	 */
	public float getValue(int index) {
		if (index < 0 || index > 38)
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: "
					+ 38);
		return data[index];
	}

}
