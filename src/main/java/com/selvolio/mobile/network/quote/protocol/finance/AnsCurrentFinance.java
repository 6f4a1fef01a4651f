/*
 * Decodes the answer carrying current simple finance records. init reads a stock count, skips two
 * padding bytes, and parses that many fixed 168-byte CurrentFinanceData records laid end to end.
 * It indexes them by stock code for lookup through getFinanceData.
 */
package com.selvolio.mobile.network.quote.protocol.finance;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.HashMap;

/**
 * 简易财务信息的回答包结构
 */

public class AnsCurrentFinance extends QuoteAnswerData {

	private static final long serialVersionUID = 4937190743259800601L;

	/** 股票个数 <b>short 2</b> */
	private short size;

	/** 财务数据，以代码为键 */
	private HashMap<String, CurrentFinanceData> financeData;

	public AnsCurrentFinance(byte[] stream, int beginIndex) throws QuoteAcyException {
		super(stream, beginIndex);
	}

	public AnsCurrentFinance(DataHead dataHead, byte[] stream, int beginIndex) throws QuoteAcyException {
		super(dataHead, stream, beginIndex);
	}

	public AnsCurrentFinance(byte[] stream) throws QuoteAcyException {
		this(stream, 0);
	}

	@Override
	protected void init(byte[] stream, int beginIndex) throws QuoteAcyException {
		super.init(stream, beginIndex);
		// 股票个数 <b>short 2</b>
		this.size = ConvertUtils.byteToShort(stream, beginIndex);
		beginIndex += 2;

		// 填充 short
		beginIndex += 2;

		// A negative count is rejected because a HashMap capacity cannot be negative.
		if (this.size < 0) {
			throw new QuoteAcyException("Invalid data size: " + this.size);
		}

		this.financeData = new HashMap<String, CurrentFinanceData>(size);

		// Example: count 3 at offset 0 places records at 4, 172 and 340. A repeated code replaces
		// the earlier record in the map.
		for (int i = 0; i < this.size; i++) {
			CurrentFinanceData fData = new CurrentFinanceData(stream, beginIndex);
			beginIndex += CurrentFinanceData.LENGTH;
			financeData.put(fData.getCodeInfo().getCode(), fData);
		}
	}

	public short getSize() {
		return size;
	}

	/**
	 * Requires init to have run; returns null for a code not present in the answer.
	 */
	public CurrentFinanceData getFinanceData(CodeInfo codeInfo) {
		return financeData.get(codeInfo.getCode());
	}
}
