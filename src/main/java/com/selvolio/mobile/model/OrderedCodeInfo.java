/*
 * Code info extended with a short order and a checked flag. Its 10-byte layout is the 8 bytes
 * written by CodeInfo followed by the order as two little-endian bytes. The byte constructor reads
 * that layout, and toByteArray writes it without the checked flag.
 */
package com.selvolio.mobile.model;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;

/**
 * 带顺序的交易代码信息
 * */
public class OrderedCodeInfo extends CodeInfo implements Cloneable {

	public static final int LENGTH = 10;
	
	private boolean checked = false;
	
	/** 顺序 **/
	private short order = 0;
	
	public OrderedCodeInfo() {
		
	}
	
	public OrderedCodeInfo(byte[] buffer, int offset) throws QuoteAcyException {
		super(buffer, offset);
		// 代码信息占8字节，其后为小端序的顺序值
		int index = offset + 8;
		// The low byte is masked to stop sign extension, while the high byte keeps its sign
		// through the short cast. For example, bytes 0x34,0x12 give 0x1234, and 0xFF,0xFF give -1.
		order = (short) ((buffer[index + 1] << 8) | (buffer[index] & 0xff));
	}
	
	public OrderedCodeInfo(byte[] buffer) throws QuoteAcyException {
		this(buffer, 0);
	}

	public short getOrder() {
		return order;
	}

	public void setOrder(short order) {
		this.order = order;
	}
	
	@Override
	public byte[] toByteArray() {
		byte[] result = new byte[LENGTH];
		byte[] codeInfo = super.toByteArray();
		System.arraycopy(codeInfo, 0, result, 0, 8);
		
		result[8] = (byte) (order & 0xff);
		result[9] = (byte) (order >> 8);
		return result;
	}
	
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(", order=").append(order);
		sb.append(", checked=").append(checked);
		
		return sb.toString();
	}
	
	@Override
	public OrderedCodeInfo clone() {
		// The copy always starts unchecked, whatever this object's flag is.
		OrderedCodeInfo result = new OrderedCodeInfo();
		result.code = code;
		result.codeType = codeType;
		result.checked = false;
		result.order = order;
		
		return result;
	}
	
}
