/*
 * Parses one market header: a 20-byte GBK name (trimmed), market type, type count, a 4-byte date
 * and a 4-byte crc, 32 bytes in all. This is followed by that many 80-byte StockType records. The
 * bytes consumed are kept in length so callers can step past the block; for example a count of 3
 * gives 32 + 240 = 272.
 */
package com.selvolio.mobile.network.quote.protocol.init;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CommBourseInfo {
	private String typeName;
	private short marketType;
	private short count;//证券类型的数量
	private long date;
	private long crc;
	
	private List<StockType> types;
	
	//该字段不是与服务器上的字段对应
	private int length;

	public CommBourseInfo(byte[] data) throws QuoteAcyException {
		this(data, 0);
	}
	
	public CommBourseInfo(byte[] data, int offset) throws QuoteAcyException {
		int start = offset;
		//typeName
		try {
			typeName = new String(data, offset, 20,"GBK").trim();
		} catch (UnsupportedEncodingException e) {
			// On a missing GBK charset, typeName stays null, but the cursor still moves past the
			// 20-byte field.
			e.printStackTrace();
		}
		offset += 20;
		
		//marketType
		marketType = ConvertUtils.byteToShort(data, offset);
		offset += 2;
		//count
		count = ConvertUtils.byteToShort(data, offset);
		offset += 2;
		//date
		date = ConvertUtils.byteToLong(data, offset);
		offset += 4;
		//crc
		crc = ConvertUtils.byteToLong(data, offset);
		offset += 4;
		
		StockType subInfo = null;
		// Rejected before allocation because a negative ArrayList capacity throws; zero yields no
		// types.
		if (count < 0) {
			throw new QuoteAcyException("Can't Constructs CommBourseInfo Object");
		}
		types = new ArrayList<StockType>(count);
		for (int i = 0; i < count; i++) {
			subInfo = new StockType(data, offset);
			offset += StockType.LENGTH;
			types.add(subInfo);
		}
		
		// Measured from the real cursor, so it stays right even if the header layout changes.
		this.length = offset - start;
	}

	/** 
	 * 该Info所占用的byte数
	 */
	public int getLength(){
		return length;
	}

	public String getTypeName() {
		return typeName;
	}

	public short getMarketType() {
		return marketType;
	}

	public short getCount() {
		return count;
	}

	public long getDate() {
		return date;
	}

	public long getCrc() {
		return crc;
	}

	public List<StockType> getTypes() {
		return types;
	}
	
}
