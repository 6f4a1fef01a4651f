package com.selvolio.mobile.network.quote.protocol.info;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class InfoIndexHead {
	public static final int PACKET_LENGTH = 16;
	private String mark;
	private byte mainVer;
	private byte subVer;
	private short indexCount;
	
	public InfoIndexHead(byte[] stream) throws QuoteAcyException {
		this(stream, 0);
	}
	
	public InfoIndexHead(byte[] stream, int offset) throws QuoteAcyException {
		if (stream.length < offset + PACKET_LENGTH)
            throw new QuoteAcyException("Can't Constructs InfoIndexHead Object");
		mark = new String(stream, offset, 8/*mark length*/).trim();
		offset += 8;/*mark length*/
		mainVer = stream[offset++];
		subVer = stream[offset++];
		indexCount = ConvertUtils.byteToShort(stream, offset);
	}

	/**
	 * @return the mark
	 */
	public String getMark() {
		return mark;
	}

	/**
	 * @param mark the mark to set
	 */
	public void setMark(String mark) {
		this.mark = mark;
	}

	/**
	 * @return the mainVer
	 */
	public byte getMainVer() {
		return mainVer;
	}

	/**
	 * @param mainVer the mainVer to set
	 */
	public void setMainVer(byte mainVer) {
		this.mainVer = mainVer;
	}

	/**
	 * @return the subVer
	 */
	public byte getSubVer() {
		return subVer;
	}

	/**
	 * @param subVer the subVer to set
	 */
	public void setSubVer(byte subVer) {
		this.subVer = subVer;
	}

	/**
	 * @return the indexCount
	 */
	public short getIndexCount() {
		return indexCount;
	}

	/**
	 * @param indexCount the indexCount to set
	 */
	public void setIndexCount(short indexCount) {
		this.indexCount = indexCount;
	}
}
