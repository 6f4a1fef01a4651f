/*
 * Decodes an answer with historical finance records. init reads a count, skips two padding bytes,
 * and parses that many fixed 160-byte HisFinanceData records into a list kept in stream order.
 */
package com.selvolio.mobile.network.quote.protocol.finance;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史财务信息的回答包结构
 */

public class AnsHisFinance extends QuoteAnswerData {

	private static final long serialVersionUID = 8105847775034208254L;

	/** 股票个数 <b>short 2</b> */
	private short size;

	/** 历史财务数据 */
	private List<HisFinanceData> financeData;

	public AnsHisFinance(byte[] stream, int beginIndex)
			throws QuoteAcyException {
		super(stream, beginIndex);
	}

	public AnsHisFinance(DataHead dataHead, byte[] stream, int beginIndex)
			throws QuoteAcyException {
		super(dataHead, stream, beginIndex);
	}

	public AnsHisFinance(byte[] stream) throws QuoteAcyException {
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

		// A negative count is rejected before it reaches the ArrayList capacity.
		if (this.size < 0) {
			throw new QuoteAcyException("Invalid data size: " + this.size);
		}

		this.financeData = new ArrayList<HisFinanceData>(size);

		// Example: count 2 at offset 0 reads records at 4 and 164. A buffer too short makes
		// HisFinanceData throw QuoteAcyException, and duplicates are kept.
		for (int i = 0; i < this.size; i++) {
			HisFinanceData fData = new HisFinanceData(stream, beginIndex);
			beginIndex += HisFinanceData.LENGTH;
			financeData.add(fData);
		}
	}
}
