/*
 * Parses an initial-data answer: a 16-byte DataHead, then a count short and an option short, then
 * that many market blocks laid end to end. Each OneMarketDataExt reports how many bytes it
 * consumed, and init advances by that length so the next market starts right after the previous
 * one. A parse error in any nested block surfaces as QuoteAcyException from the constructor.
 */
package com.selvolio.mobile.network.quote.protocol.init.ext;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class AnsInitialDataExt extends QuoteAnswerData {

	private static final long serialVersionUID = -7074100338765867152L;

	private List<OneMarketDataExt> marketData;
	private short size;
	private short option; 

	public AnsInitialDataExt(byte[] b) throws QuoteAcyException {
		this(b, 0);
	}

	public AnsInitialDataExt(byte[] b, int offset) throws QuoteAcyException {
		super();
		// dataHead is the field inherited from QuoteAnswerData.
		dataHead = new DataHead(b, offset);
		// 数据头占 16 字节
		init(b, offset+16);
	}

	public AnsInitialDataExt(DataHead dataHead, byte[] b, int offset) throws QuoteAcyException {
		super();
		this.dataHead = dataHead;
		// The head is already parsed; its 16 bytes still stand at offset, so the body follows them.
		init(b, offset + 16);
	}

	@Override
	protected void init(byte[] b, int offset) throws QuoteAcyException {
		// Only the two leading shorts are checked here; each market block checks its own bytes.
		if (b == null || offset < 0 || b.length < offset + 2 * (Short.SIZE/Byte.SIZE)) {
			throw new QuoteAcyException("Can't Constructs AnsInitialDataExt Object");
		}
		this.size = ConvertUtils.byteToShort(b, offset);
		// A negative count is rejected before it reaches the ArrayList capacity, where a negative
		// value would throw IllegalArgumentException.
		if (this.size < 0) {
			throw new QuoteAcyException("Can't Constructs AnsInitialDataExt Object");
		}
		offset+=Short.SIZE/Byte.SIZE;
		this.option = ConvertUtils.byteToShort(b, offset);
		offset+=Short.SIZE/Byte.SIZE;
		this.marketData = new ArrayList<OneMarketDataExt>(this.size);
		// A count of zero leaves an empty list rather than null.
		for (int i=0; i < this.size; i++) {
			OneMarketDataExt oneMarketData = new OneMarketDataExt(b, offset);
			offset+=oneMarketData.getLength();
			this.marketData.add(oneMarketData);
		}
	}

	public short getSize() {
		return size;
	}

	public void setSize(short size) {
		this.size = size;
	}

	public short getOption() {
		return option;
	}

	public void setOption(short option) {
		this.option = option;
	}

	public List<OneMarketDataExt> getMarketData() {
		return marketData;
	}

	public void setMarketData(List<OneMarketDataExt> marketData) {
		this.marketData = marketData;
	}



}
