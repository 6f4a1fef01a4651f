/*
 * One 8-byte server compare entry: the bourse char as 2 bytes, low byte first, then two zero
 * bytes, then 4 bytes taken from the CRC. The reserved field is held but not written.
 */
package com.selvolio.mobile.network.quote.protocol.init;

import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class ServerCompare {
	public static final int LENGTH = 8;
	
	private char bourse;
	private short reserved;
	private long crc;
	
	public ServerCompare(char bourse, long crc) {
		super();
		this.bourse = bourse;
		this.crc = crc;
	}

	public char getBourse() {
		return bourse;
	}

	public void setBourse(char bourse) {
		this.bourse = bourse;
	}

	public short getReserved() {
		return reserved;
	}

	public void setReserved(short reserved) {
		this.reserved = reserved;
	}

	public long getCrc() {
		return crc;
	}

	/**
	 * Takes an int, which is widened into the long field.
	 */
	public void setCrc(int crc) {
		this.crc = crc;
	}
	
	public byte[] toByteArray(){
		byte[] bytes = new byte[LENGTH];
		int p = 0;
		bytes[p++] = (byte)(bourse & 0xFF);
		bytes[p++] = (byte)(bourse >> 8 & 0xFF);
		bytes[p++] = 0x00;
		bytes[p++] = 0x00;
		// Copies only the first 4 bytes of ConvertUtils.longToByte's output into the remaining
		// slot.
		System.arraycopy(ConvertUtils.longToByte(crc), 0, bytes, p, 4);
		return bytes;
		
	}
}
