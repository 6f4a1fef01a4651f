/*
 * Builds a fixed 16-byte request for the current day's ticks of one code, packing the values given
 * to the setters when toByteArray runs.
 */
package com.selvolio.mobile.network.quote.protocol.stocktick;

import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.QuoteRequest;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class ReqCurrDayTick implements QuoteRequest {
	
	public static final int LENGTH = 16;
	
	CodeInfo codeInfo;
	short mMin;
	short mOffset;
	short mCount;
	short mReserved;
	public CodeInfo getCodeInfo() {
		return codeInfo;
	}
	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}
	public short getMin() {
		return mMin;
	}
	public void setMin(short mMin) {
		this.mMin = mMin;
	}
	public short getOffset() {
		return mOffset;
	}
	public void setOffset(short mOffset) {
		this.mOffset = mOffset;
	}
	public short getCount() {
		return mCount;
	}
	public void setCount(short mCount) {
		this.mCount = mCount;
	}
	public short getReserved() {
		return mReserved;
	}
	public void setReserved(short mReserved) {
		this.mReserved = mReserved;
	}
	
	@Override
	public byte[] toByteArray() {
		byte[] b = new byte[LENGTH];
		// With no codeInfo the first eight bytes stay zero; otherwise the first eight bytes of its
		// array are copied, so that array must hold at least eight.
		if (codeInfo != null) {
			System.arraycopy(codeInfo.toByteArray(), 0, b, 0, 8);
		}
		
		System.arraycopy(ConvertUtils.shortToByte(mMin), 0, b, 8, 2);
		System.arraycopy(ConvertUtils.shortToByte(mOffset), 0, b, 10, 2);
		// Layout: code in bytes 0–7, mMin in 8–9, mOffset in 10–11, mCount in 12–13; bytes 14–15
		// stay zero and mReserved is not written.
		System.arraycopy(ConvertUtils.shortToByte(mCount), 0, b, 12, 2);
		
		return b;
	}
	
	@Override
	public int getLength() {
		return LENGTH;
	}

}
