/*
 * Holds one 16-byte record of a server-calculated answer, which the constructor decodes as an
 * 8-byte code followed by two 4-byte floats for the upper and lower price.
 */
package com.selvolio.mobile.network.quote.protocol.serverCal;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class SeverCalculateData {
	
	/**
	 * Mutable static stride that AnsSeverCalculate uses to step between records; it matches the 16
	 * bytes the constructor reads.
	 */
	public static int LENGTH = 16;
	
	private CodeInfo codeInfo;
	
	private Float upPrice;
	private Float downPrice;
	
	/**
	 * 0 - 8		代码
	 * 8 - 12 		上限价格
	 * 12 -16		下限价格
	 * @param stream
	 * @param offset
	 * @throws QuoteAcyException
	 */
	public SeverCalculateData(byte[] stream, int offset) throws QuoteAcyException{
		codeInfo = new CodeInfo(stream, offset);
		// The code is taken to span exactly 8 bytes here, whatever CodeInfo itself reads.
		offset +=8;
		upPrice = ConvertUtils.byteToFloat(stream, offset);
		offset +=4;
		downPrice = ConvertUtils.byteToFloat(stream, offset);
	}

	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}

	public static int getLENGTH() {
		return LENGTH;
	}

	public static void setLENGTH(int length) {
		LENGTH = length;
	}

	public Float getUpPrice() {
		return upPrice;
	}

	public void setUpPrice(Float upPrice) {
		this.upPrice = upPrice;
	}

	public Float getDownPrice() {
		return downPrice;
	}

	public void setDownPrice(Float downPrice) {
		this.downPrice = downPrice;
	}
	
	
}
