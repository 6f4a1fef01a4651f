/*
 * Parses a compressed answer frame and inflates its payload with zlib. The constructor reads a
 * 12-byte header at beginIndex: a type, a compressed length and an original length, four bytes
 * each. It treats every remaining byte as compressed data and decompresses it up to three times,
 * until the output length equals the announced original length. On a match it stores the bytes and
 * sets success; otherwise it throws, so when the constructor returns, success is true and unziped
 * is filled.
 */
package com.selvolio.mobile.network.quote.protocol;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;
import com.selvolio.mobile.network.shares.utils.ZlibUtils;

/**
 * 解压缩数据帧结构<br>
 * 
 * 描述：返回的数据经过zip压缩，客户端接收到数据之后需要解压，才能得到原始数据。
 * 
 */
public class TransZipData extends QuoteAnswerData {

	private static final long serialVersionUID = 6467868377400742920L;

	/** 是否成功 */
	private boolean success = false;

	/** 数据压缩的原始报文格式 */
	private char type;

	/** 压缩后数据的长度 */
	private int zipLen;

	/** 压缩前数据的长度 */
	private int origLen;

	/** 解压后的数据 */
	private byte[] unziped;


	public TransZipData(byte[] stream, int beginIndex) throws QuoteAcyException {
		super();
		// The type occupies four bytes although only a char is kept, hence the advance of 4.
		this.type = ConvertUtils.byteToChar(stream, beginIndex);
		beginIndex += 4;
		this.zipLen = ConvertUtils.byteToInt(stream, beginIndex);
		beginIndex += 4;
		this.origLen = ConvertUtils.byteToInt(stream, beginIndex);
		beginIndex += 4;

		// zipLen does not bound the payload; the slice runs to the end of the array. Example: a
		// 112-byte stream at offset 0 gives 100 compressed bytes starting at index 12.
		int zipedDataLen = stream.length - beginIndex;
		byte[] zipedData = new byte[zipedDataLen];
		System.arraycopy(stream, beginIndex, zipedData, 0, zipedDataLen);
		int i = 1;

		// Each pass decompresses the same zipedData; an earlier mismatch retries, and only a
		// mismatch on the third pass raises the exception.
		for (i = 1; 3 >= i; i++) {
			byte[] unziped = ZlibUtils.decompressBytes(zipedData);
			if (unziped.length != this.origLen) {
				if (i == 3) {// 已经解压缩了3次，仍不能成功解压，则抛出异常
					throw new QuoteAcyException(
							"decompress data failed. original length = "
									+ this.origLen + ", decompressed length = "
									+ unziped.length);
				} else {
					continue;
				}
			} else {
				this.success = true;
				this.unziped = unziped;
				break;
			}
		}
	}

	/**
	 * 返回是否解压成功
	 * 
	 * @return 是否解压成功
	 */
	public boolean isSuccess() {
		return success;
	}


	public char getType() {
		return type;
	}


	public void setType(char type) {
		this.type = type;
	}


	public int getZipLen() {
		return zipLen;
	}


	public void setZipLen(int zipLen) {
		this.zipLen = zipLen;
	}


	public int getOrigLen() {
		return origLen;
	}


	public void setOrigLen(int origLen) {
		this.origLen = origLen;
	}

	public TransZipData(byte[] stream) throws QuoteAcyException {
		this(stream, 0);
	}


	public byte[] getUnziped() {
		return unziped;
	}


	public void setUnziped(byte[] unziped) {
		this.unziped = unziped;
	}

}
