/*
 * Parses a transaction-search answer made of a short tick count, a short total, and then that many
 * 24-byte StockTick records. The records are exposed as a list or one at a time.
 */
package com.selvolio.mobile.network.quote.protocol.stocktick;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class AnsTransSearch extends QuoteAnswerData {
	private static final long serialVersionUID = -5033544866179462138L;

	public AnsTransSearch(byte[] b) throws QuoteAcyException {
		this(b, 0);
	}

	public AnsTransSearch(byte[] b, int offset) throws QuoteAcyException {
		super(b, offset);
	}
	
	public AnsTransSearch(DataHead dHead, byte[] b, int offset) throws QuoteAcyException {
        super(dHead,b, offset);
    }

	private short mTotalSize;
	private List<StockTick> mTickList;

	protected void init(byte[] data, int offset) throws QuoteAcyException {
		super.init(data, offset);
		short size = ConvertUtils.byteToShort(data, offset);
		offset += 2;
		// The total is kept apart from the number of records parsed here, so getTotalSize and
		// getTickList().size() can differ.
		mTotalSize = ConvertUtils.byteToShort(data, offset);
		offset += 2;
		mTickList = new ArrayList<StockTick>();
		for (int i = 0; i < size; ++i) {
			StockTick stockTick = new StockTick(data, offset);
			this.mTickList.add(stockTick);
			offset += StockTick.LENGTH;
		}
	}

	/**
	 * Returns null instead of throwing for any index outside 0 to size minus one, so callers must
	 * check the result.
	 */
	public StockTick getStockTick(int index) {
		StockTick StockTick = null;
		if (index > -1 && index < this.mTickList.size()) {
			StockTick = this.mTickList.get(index);
		}
		return StockTick;
	}

	public List<StockTick> getTickList() {
		return this.mTickList;
	}

	public int getTotalSize() {
		// Widening a short keeps its sign, so a wire value with the high bit set comes back
		// negative.
		return (int) this.mTotalSize;
	}
}
