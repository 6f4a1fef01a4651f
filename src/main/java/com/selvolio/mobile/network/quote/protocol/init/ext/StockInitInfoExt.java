/*
 * Holds one stock's initial data: an 8-byte CodeInfo, a previous close and a five-day volume read
 * from 4 bytes each, then an English name and a Chinese name whose lengths are fixed by the market
 * header. The parsing constructor decodes the names with the given EncodingType and records the
 * bytes consumed in length. OneMarketDataExt sets prev and next to link records in wire order. The
 * pinyin list is set only through its setter.
 */
package com.selvolio.mobile.network.quote.protocol.init.ext;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.List;

public class StockInitInfoExt {
	private CodeInfo code; 
	private long prevClose;
	private long fiveDayVol;
	private String enName;
	private String chName;
	private List<String> stockpyList = null;
	private StockInitInfoExt prev = null;
	private StockInitInfoExt next = null;
	/**
	 * Bytes consumed, 16 + enNameLength + chNameLength; e.g. a 16-byte and an 8-byte name give 40.
	 * It stays 0 after the no-argument constructor.
	 */
	private int length = 0;
	
	public StockInitInfoExt() {
		
	}
	
	public StockInitInfoExt(short enNameLength, short chNameLength, EncodingType encoding, byte[] data) throws QuoteAcyException {
		this(enNameLength, chNameLength, encoding, data, 0);
	}

	public StockInitInfoExt(short enNameLength, short chNameLength, EncodingType encoding, byte[] data, int offset) throws QuoteAcyException {
		if (enNameLength < 0 || chNameLength < 0 || offset < 0
				|| data.length < offset + 8 + 2 * (Integer.SIZE/Byte.SIZE) + enNameLength + chNameLength) {
			throw new QuoteAcyException("Can't Constructs StockInitInfoExt Object");
		}
		final int start = offset;
		code = new CodeInfo(data, offset);
		// 代码信息占 8 字节
		offset+=8;
		prevClose = ConvertUtils.byteToLong(data, offset);
		offset+=Integer.SIZE/Byte.SIZE;
		fiveDayVol = ConvertUtils.byteToLong(data, offset);
		offset+=Integer.SIZE/Byte.SIZE;
		// A zero length leaves the name null rather than empty.
		if (enNameLength>0){
			enName = encoding.toString(data, offset, enNameLength);
			offset+=enNameLength;
		}
		if (chNameLength>0){
			chName = encoding.toString(data, offset, chNameLength);
			offset+=chNameLength;
		}
		length = offset-start;
	}

	public int getLength() {
		return length;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getChName() {
		return chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}

	public CodeInfo getCodeInfo() {
		return code;
	}

	public CodeInfo getCode() {
		return code;
	}

	public void setCodeInfo(CodeInfo code) {
		this.code = code;
	}

	public long getPrevClose() {
		return prevClose;
	}

	public void setPrevClose(long prevClose) {
		this.prevClose = prevClose;
	}

	public long getFiveDayVol() {
		return fiveDayVol;
	}

	public void setFiveDayVol(long fiveDayVol) {
		this.fiveDayVol = fiveDayVol;
	}

	/**
	 * Returns the first entry, or an empty string when no list was set or the list is empty.
	 */
	public String getStockPinyin() {
		if (stockpyList == null || stockpyList.isEmpty())
			return "";
		return stockpyList.get(0);
	}
	
	public List<String> getStockpyList() {
		return stockpyList;
	}

	public void setStockpyList(List<String> stockpyList) {
		this.stockpyList = stockpyList;
	}
	
	@Override
	public String toString() {
		// Missing parts print as the text "null".
		return (code==null?null:code.toString()) + " " + enName +  " " + chName;
	}

	public StockInitInfoExt getPrev() {
		return prev;
	}

	public void setPrev(StockInitInfoExt prev) {
		this.prev = prev;
	}

	public StockInitInfoExt getNext() {
		return next;
	}

	public void setNext(StockInitInfoExt next) {
		this.next = next;
	}		
}
