/*
 * Decodes the initial-data answer. After the base class has handled the packet head, init reads a
 * 2-byte market count and a 2-byte reserved value, then parses that many OneMarketData blocks back
 * to back. Each block reports how many bytes it consumed, so blocks must be read in order. The
 * three-argument constructor keeps the given head and starts the body 16 bytes past offset.
 */
package com.selvolio.mobile.network.quote.protocol.init;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 初使化数据
 */
public class AnsInitialData extends QuoteAnswerData implements Cloneable {
	private static final long serialVersionUID = 6955405623257266155L;

	public AnsInitialData(byte[] buffer) throws QuoteAcyException {
		this(buffer, 0);
	}
	public AnsInitialData(byte[] bs, int offset) throws QuoteAcyException {
		super(bs, offset);
	}

	/**
	 * The body is read 16 bytes after offset in bs, and the head is kept as given.
	 */
	public AnsInitialData(DataHead dataHead, byte[] bs, int offset) throws QuoteAcyException {
		super(dataHead, bs, offset);
		this.dataHead = dataHead;
		// 数据从包头之后的第16个字节开始
		init(bs, offset + 16);
	}

	/**
	 * 市场个数
	 */
	private short size;
	/**
	 * 保留
	 */
	private short option;
	/**
	 * 每个市场的信息
	 */
	private List<OneMarketData> marketData;

	@Override
	protected void init(byte[] buffer, int offset) throws QuoteAcyException {
		// The base class reads its part first, but the fields below are still read starting at the
		// same offset passed in.
		super.init(buffer, offset);
		size = ConvertUtils.byteToShort(buffer, offset);
		offset += 2;
		option = ConvertUtils.byteToShort(buffer, offset);
		offset += 2;
		// Checked before the list is built, because new ArrayList with a negative capacity throws
		// IllegalArgumentException; a count of zero gives an empty list.
		if (size < 0) {
			throw new QuoteAcyException("Can't Constructs AnsInitialData Object");
		}
		marketData = new ArrayList<OneMarketData>(size);
		for (int i = 0; i < size; i++) {
			OneMarketData oneMarketData = new OneMarketData(buffer, offset);
			// Block sizes vary with their content, so the cursor moves by the length each block
			// measured while it was parsed.
			offset += oneMarketData.getLength();
			marketData.add(oneMarketData);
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

	public List<OneMarketData> getMarketData() {
		return marketData;
	}

	public void setMarketData(List<OneMarketData> marketData) {
		this.marketData = marketData;
	}
	@Override
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
}
