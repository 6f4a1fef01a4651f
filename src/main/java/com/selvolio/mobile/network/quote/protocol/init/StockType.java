/*
 * Parses one fixed 80-byte security type record: a 20-byte GBK name (trimmed), six 2-byte values,
 * then 12 TypeTime entries starting 32 bytes in. The 80-byte length check is done before any read.
 * An instance from the no-argument constructor has an empty times list.
 */
package com.selvolio.mobile.network.quote.protocol.init;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class StockType {
	public final static int LENGTH = 80;

	private String typeName;
	private short stockType;
	private short total;
	/**
	 * Has the same name as the constructor's cursor parameter, so the constructor writes it
	 * through this.offset.
	 */
	private short offset;
	private short priceUnit;
	private short totalTime;
	private short curTime;
	
	/**
	 * Filled with exactly 12 entries by the byte-array constructor.
	 */
	private List<TypeTime> times = new ArrayList<TypeTime>(12);

	public StockType() {
		
	}
	
	public StockType(byte[] bytes) throws QuoteAcyException {
		this(bytes, 0);
	}
	
	public StockType(byte[] bytes, int offset) throws QuoteAcyException {
		// Checked up front so that no read, including the TypeTime entries, starts past the end of
		// the array.
		if(bytes.length < offset + LENGTH){
			throw new QuoteAcyException("Can't Constructs StockType Object");
		}
		try {
			typeName = new String(bytes, offset, 20, "GBK").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		offset += 20;
		stockType = ConvertUtils.byteToShort(bytes, offset);
		offset += 2;
		total = ConvertUtils.byteToShort(bytes, offset);
		offset += 2;
		// Stores the wire value in the field while the local cursor keeps advancing.
		this.offset = ConvertUtils.byteToShort(bytes, offset);
		offset += 2;
		priceUnit = ConvertUtils.byteToShort(bytes, offset);
		offset += 2;
		totalTime = ConvertUtils.byteToShort(bytes, offset);
		offset += 2;
		curTime = ConvertUtils.byteToShort(bytes, offset);
		offset += 2;
		// 固定12个交易时间段
		for (int i = 0; i < 12; i++) {
			// The 12 entries follow each other at TypeTime.LENGTH steps.
			TypeTime tt = new TypeTime(bytes, offset);
			times.add(tt);
			offset += TypeTime.LENGTH;
		}
	}

	public String getTypeName() {
		return typeName;
	}

	public short getStockType() {
		return stockType;
	}

	public short getTotal() {
		return total;
	}

	public short getOffset() {
		return offset;
	}

	public short getPriceUnit() {
		return priceUnit;
	}

	public short getTotalTime() {
		return totalTime;
	}

	public short getCurTime() {
		return curTime;
	}

	public List<TypeTime> getTimes() {
		return times;
	}
	
	@Override
	public String toString() {
		// Leaves out the offset field and the time list.
		StringBuffer message = new StringBuffer();
		message.append("name:" + typeName)
		.append(",type:" + stockType)
		.append(",total:" + total)
		.append(",priceUnit:" + priceUnit)
		.append(",totalTime:" + totalTime)
		.append(",curTime:" + curTime);
		return message.toString();
	}

	/**
	 * Reads the close time of the twelfth time entry. On an instance from the no-argument
	 * constructor the list is empty, and this throws IndexOutOfBoundsException.
	 */
	public short getPriceDecimal() {
		return times.get(11).getCloseTime();
	}
	
	public int getLength() {
		return LENGTH;
	}

	public void setTotal(short total) {
		this.total = total;
	}

}
