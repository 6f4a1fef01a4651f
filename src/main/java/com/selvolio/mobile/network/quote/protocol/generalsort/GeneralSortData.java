/*
 * Reads one 16-byte sort record: an 8-byte CodeInfo, then two 4-byte values stored as longs. It
 * checks no bounds itself; AnsGeneralSort checks that all records fit before creating them.
 */
package com.selvolio.mobile.network.quote.protocol.generalsort;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class GeneralSortData {
	
	/**
	 * Must equal the 8 + 4 + 4 bytes the constructor steps over, since AnsGeneralSort advances by
	 * this value.
	 */
	public static final int LENGTH = 16;

	private CodeInfo codeInfo;
	
	private long newPrice;
	
	private long value;
	
	public GeneralSortData(byte[] stream) throws QuoteAcyException{
		this(stream, 0);
	}
	
	public GeneralSortData(byte[] stream, int offset) throws QuoteAcyException{
		codeInfo = new CodeInfo(stream, offset);
		offset += 8;
		newPrice = ConvertUtils.byteToLong(stream, offset);
		offset += 4;
		value = ConvertUtils.byteToLong(stream, offset);
	}

	/**
	 * @return codeInfo
	 */
	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	/**
	 * @return newPrice
	 */
	public long getNewPrice() {
		return newPrice;
	}

	/**
	 * @return value
	 */
	public long getValue() {
		return value;
	}
	
	public int getLength(){
		return LENGTH;
	}
	
}
