/*
 * Holds the parameters of a day-K-line request and packs them into a fixed 24-byte block for
 * sending. codeInfo must be set first, because toByteArray calls check before writing.
 */
package com.selvolio.mobile.network.quote.protocol.kline;

import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.QuoteRequest;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.Objects;

public class ReqDayData implements QuoteRequest {
	
	private CodeInfo	codeInfo;
	private short		day;
	private short		period;
	private short		periodNum;
	private short		size;   	
	private long 		beginPosition;
	
	public static final int LENGTH = 24;
	
	public short getPeriodNum() {
		return periodNum;
	}
	public void setPeriodNum(short periodNum) {
		this.periodNum = periodNum;
	}
	public short getSize() {
		return size;
	}

	public void setSize(short size) {
		this.size = size;
	}
	
	public long getBeginPosition() {
		return beginPosition;
	}

	public void setBeginPosition(long beginPosition) {
		this.beginPosition = beginPosition;
	}
	public short getDay() {
		return day;
	}
	public void setDay(short day) {
		this.day = day;
	}
	
	public short getPeriod() {
		return period;
	}
	public void setPeriod(short period) {
		this.period = period;
	}
	
	public CodeInfo getCodeInfo() {
		return codeInfo;
	}
	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}
	
	public void check(){
		// Throws NullPointerException with a message when codeInfo is null, before any bytes are
		// written.
		Objects.requireNonNull(codeInfo,"CodeInfo not initialized");
	}
	
	@Override
	public byte[] toByteArray() {
		check();
		byte[] b = new byte[LENGTH];
		// Each short is written low byte first, so periodNum 0x0102 gives b[0] = 0x02 and b[1] =
		// 0x01.
		b[0] = (byte) (periodNum & 0x00FF); 
		b[1] = (byte) ((periodNum>>8) & 0x00FF);
		b[2] = (byte) (size & 0x00FF); 
		b[3] = (byte) ((size>>8) & 0x00FF);
		// Only the first 4 of the bytes returned by longToByte are copied, into positions 4 to 7.
		System.arraycopy(ConvertUtils.longToByte(beginPosition), 0, b, 4, 4);
		b[8] = (byte) (day & 0x00FF); 
		b[9] = (byte) ((day>>8) & 0x00FF);
		b[10] = (byte) (period & 0x00FF); 
		b[11] = (byte) ((period>>8) & 0x00FF);
		// The code info fills bytes 12 to 19; bytes 20 to 23 stay zero.
		System.arraycopy(codeInfo.toByteArray(), 0, b, 12, 8);
		return b;
	}

	@Override
	public int getLength() {
		return LENGTH;
	}

}
