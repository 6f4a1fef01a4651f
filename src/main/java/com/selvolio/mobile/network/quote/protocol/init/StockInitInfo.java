/*
 * Parses one fixed 32-byte stock record: a 16-byte GBK name, an 8-byte CodeInfo, then 4-byte
 * previous close and five-day volume. The prev and next links and the pinyin list do not come from
 * the bytes; OneMarketData sets the links and callers set the list.
 */
package com.selvolio.mobile.network.quote.protocol.init;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class StockInitInfo {
	/**
	 * 数据长度
	 */
	public static final int LENGTH = 32;
	private String stockName;
	private CodeInfo code;
	private long prevClose;
	
	private long fiveDayVol;
	
	private List<String> stockpyList = null;

	private StockInitInfo prev = null;
	private StockInitInfo next = null;
	
	/**
	 * Leaves every field null or zero, for callers that fill it through setters.
	 */
	public StockInitInfo() {
		
	}
	
	public StockInitInfo(byte[] data) throws QuoteAcyException {
		this(data, 0);
	}
	
	public StockInitInfo(byte[] data, int offset) throws QuoteAcyException {
		// Ensures all 32 bytes are present, so the name scan and field reads stay inside the
		// array.
		if(data.length < offset + LENGTH){
			throw new QuoteAcyException("Can't Constructs StockInitInfo Object");
		}
		try {
			// The name ends at the first zero byte within the 16-byte field. A zero at offset + 4
			// gives a 4-byte name, a zero first byte gives an empty string, and if bytes 0 to 15
			// are all nonzero, all 16 are used.
			for (int i = offset; i < data.length; i++) {
				if(data[i] == 0){
					stockName = new String(data, offset, (i-offset), "GBK");
					break;
				}
				if(i - offset == 15){
					stockName = new String(data, offset, 16, "GBK");
					break;
				}
			}
			// After the length check the loop always sets a name, so null here comes only from an
			// encoding failure.
			if(null != stockName){
				stockName = stockName.trim();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Always skips the whole 16-byte field, however short the name was.
		offset += 16;
		code = new CodeInfo(data, offset);
		offset += 8;
		prevClose = ConvertUtils.byteToLong(data, offset);
		offset += 4;
		fiveDayVol = ConvertUtils.byteToLong(data, offset);
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public CodeInfo getCodeInfo() {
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

	public String getStockPinyin() {
		// Returns an empty string when no list was set, otherwise the first entry.
		return stockpyList == null ? "" : stockpyList.get(0);
	}

	public List<String> getStockpyList() {
		return stockpyList;
	}

	public void setStockpyList(List<String> stockpyList) {
		this.stockpyList = stockpyList;
	}

	@Override
	public String toString() {
		return (null == code ? null : code.toString()) + " " + stockName;
	}
	
	public StockInitInfo getPrev(){
		return this.prev;
	}
	
	public void setPrev(StockInitInfo prev){
		this.prev = prev;
	}

	public StockInitInfo getNext() {
		return next;
	}

	public void setNext(StockInitInfo next) {
		this.next = next;
	}

	public int getLength() {
		return LENGTH;
	}
}
