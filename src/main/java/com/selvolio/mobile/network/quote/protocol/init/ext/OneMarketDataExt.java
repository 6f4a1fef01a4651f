/*
 * Parses one market's block: a CommBourseInfoExt header, a stock count and a reserved short, then
 * that many variable-length StockInitInfoExt records. Each record's English and Chinese name
 * lengths and its text encoding come from the header, so the header must be parsed first. The
 * records are kept in a list and are also chained to their neighbours through prev and next, in
 * wire order. length holds the total bytes consumed, which AnsInitialDataExt uses to find the next
 * market.
 */
package com.selvolio.mobile.network.quote.protocol.init.ext;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class OneMarketDataExt {

	private CommBourseInfoExt info;
	private short size;					// Stock count
	private short reserved;				// Reserved data 
	private List<StockInitInfoExt> stockInfos;
	private int length;
	
	public OneMarketDataExt(byte[] b) throws QuoteAcyException {
		this(b, 0);
	}
	
	public OneMarketDataExt(byte[] b, int offset) throws QuoteAcyException {
		super();
		final int start = offset;
		info = new CommBourseInfoExt(b, offset);
		offset+=info.getLength();
		// The header checks its own bytes; this check covers the count and reserved shorts that
		// follow it.
		if (b.length < offset + 2 * (Short.SIZE/Byte.SIZE)) {
			throw new QuoteAcyException("Can't Constructs OneMarketDataExt Object");
		}
		this.size = ConvertUtils.byteToShort(b, offset);
		if (this.size < 0) {
			throw new QuoteAcyException("Can't Constructs OneMarketDataExt Object");
		}
		offset+=Short.SIZE/Byte.SIZE;
		this.reserved = ConvertUtils.byteToShort(b, offset);
		offset+=Short.SIZE/Byte.SIZE;
		this.stockInfos = new ArrayList<StockInitInfoExt>(size);
		StockInitInfoExt pre = null;
		for (int i=0; i < this.size; i++) {			
			// The encoding code goes through EncodingType.getEncoding, so an unknown code decodes
			// names as ASCII.
			StockInitInfoExt stockInit = new StockInitInfoExt(info.getEnNameLength(), 
					info.getChNameLength(), EncodingType.getEncoding(info.getEncodingType()), b, offset);
			offset+=stockInit.getLength();
			this.stockInfos.add(stockInit);
			// The first record gets a null prev, and the last one keeps a null next.
			stockInit.setPrev(pre);
			if (pre!=null)
				pre.setNext(stockInit);
			pre = stockInit;
		}
		length = offset-start;
	}

	public CommBourseInfoExt getInfo() {
		return info;
	}

	public void setInfo(CommBourseInfoExt info) {
		this.info = info;
	}

	public short getSize() {
		return size;
	}

	public void setSize(short size) {
		this.size = size;
	}

	public short getReserved() {
		return reserved;
	}

	public void setReserved(short reserved) {
		this.reserved = reserved;
	}

	public List<StockInitInfoExt> getStockInfos() {
		return stockInfos;
	}

	public void setStockInfos(List<StockInitInfoExt> stockInfos) {
		this.stockInfos = stockInfos;
	}

	public int getLength() {
		return length;
	}
}
