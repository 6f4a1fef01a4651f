/*
 * A 6-byte market checksum entry: a 2-byte type followed by a 4-byte CRC. It is built either from
 * values or from a buffer, and toBytes writes the same layout back.
 */
package com.selvolio.mobile.network.quote.protocol.init;

import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.io.Serializable;

public class MarketCRC implements Serializable{
	private static final long serialVersionUID = 4484201522356869229L;
	public static final int LENGTH = 2 + 4;
	public short m_nType;
	public int m_lCRC;
	public MarketCRC(short m_nType, int m_lCRC) {
		this.m_nType = m_nType;
		this.m_lCRC = m_lCRC;
	}
	public MarketCRC(byte[] data, int offset) {
		this.m_nType = ConvertUtils.byteToShort(data, offset);
		offset += 2;
		this.m_lCRC = ConvertUtils.byteToInt(data, offset);
	}
	public short getMarketType(){
		return m_nType;
	}
	public int getCRC(){
		return m_lCRC;
	}
	/**
	 * Uses the same ConvertUtils helpers and positions as the byte-array constructor, so output
	 * parsed at offset 0 gives back the same type and CRC.
	 */
	public byte[] toBytes(){
		byte[] data =  new byte[LENGTH];
		byte[] typeBytes =ConvertUtils.shortToByte(m_nType);
		System.arraycopy(typeBytes, 0, data, 0, 2);
		byte[] crcBytes = ConvertUtils.intToByte(m_lCRC);
		System.arraycopy(crcBytes, 0, data, 2, 4);
		return data;
	}
}
