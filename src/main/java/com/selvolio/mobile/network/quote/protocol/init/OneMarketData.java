/*
 * Parses one market: a variable-length CommBourseInfo, a 2-byte stock count, a 2-byte reserved
 * value, then that many 32-byte StockInitInfo records. The records are linked through prev and
 * next in list order. The total bytes consumed are kept in length, which AnsInitialData uses to
 * find the next market.
 */
package com.selvolio.mobile.network.quote.protocol.init;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class OneMarketData {
	
	private CommBourseInfo info;
	private short size;
	private short reserved;
	private List<StockInitInfo> stockInfos;
	
	private int length;
	
	public OneMarketData(byte[] data) throws QuoteAcyException {
		this(data, 0);
	}
	
	public OneMarketData(byte[] data, int offset) throws QuoteAcyException {
		int start = offset;
		info = new CommBourseInfo(data, offset);
		// The header length depends on its own type count, so it is taken from the parsed header
		// rather than a constant.
		offset += info.getLength();
		
		size = ConvertUtils.byteToShort(data, offset);
		offset += 2;
		reserved = ConvertUtils.byteToShort(data, offset);
		offset += 2;
		
		
		//初使化属性信息
		StockInitInfo stockInitInfo = null;
		StockInitInfo pre = null;
		// Rejected before allocation because a negative ArrayList capacity throws; with zero
		// records the length is the header plus 4.
		if (size < 0) {
			throw new QuoteAcyException("Can't Constructs OneMarketData Object");
		}
		stockInfos = new ArrayList<StockInitInfo>(size);
		for (int i = 0; i < size; i++) {
			stockInitInfo = new StockInitInfo(data, offset);
			
			offset += StockInitInfo.LENGTH;
			stockInfos.add(stockInitInfo);
			// The first record keeps a null prev and the last keeps a null next, so the chain ends
			// match the list ends.
			stockInitInfo.setPrev(pre);
			if(null != pre){
				pre.setNext(stockInitInfo);
			}
			pre = stockInitInfo;
		}
		length = offset - start;
	}

	public CommBourseInfo getInfo() {
		return info;
	}

	public void setInfo(CommBourseInfo info) {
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

	public List<StockInitInfo> getStockInfos() {
		return stockInfos;
	}

	public void setStockInfos(List<StockInitInfo> stockInfos) {
		this.stockInfos = stockInfos;
	}

	public int getLength() {
		return length;
	}
	
	@Override
	public String toString() {
		return "[" + info + " " + "[" + stockInfos + "]" + "]";
	}
	
}
