/*
 * Rewrites each serialized request for the encrypted channel. The 8 leading bytes are dropped, the
 * rest is compressed and then encrypted, and a 16-byte header is put in front.
 */
package com.selvolio.mobile.network.codec.quote;

import com.selvolio.mobile.network.quote.filter.EncryptUtils;
import com.selvolio.mobile.network.shares.logger.CLogger;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;
import com.selvolio.mobile.network.shares.utils.StackException;
import com.selvolio.mobile.network.shares.utils.ZlibUtils;

/**
 * 行情编码
 * 
 * 
 */
public class QuoteObfuscatedMessageEncoder extends QuoteMessageEncoder {

	public static byte[] PACKETFLAG = { 0x37, (byte) 0x91, (byte) 0x82,
			(byte) 0xA9 };
	/**
	 * Written to bytes 8 to 11; its first two bytes equal the marker that the decoder subclass
	 * tests for.
	 */
	public static byte[] RESERVED = { (byte) 0xf8, (byte) 0xf8,0,0 };

	@Override
	protected byte[] doExtraEncode(byte[] bt) {
		// bt must hold at least 8 bytes, otherwise the array size is negative; those first 8 bytes
		// are not sent.
		byte[] content = new byte[bt.length - 8];
		System.arraycopy(bt, 8, content, 0, content.length);
		try {
			content = EncryptUtils.encrypt(ZlibUtils.compressBytes(content));
		} catch (StackException e) {
			CLogger.error(e.getMessage(), e);
			// On a compression or encryption error an empty payload is sent, giving a 16-byte
			// frame with lengths 8 and 0.
			content = new byte[0];
		}
		// Example: 100 encrypted bytes give a 116-byte frame. Bytes 4 to 7 hold 108, which counts
		// the reserved block and the payload as the body length that the decoder reads, and bytes
		// 12 to 15 hold 100.
		byte[] ret = new byte[content.length + 8 + 8];
		System.arraycopy(PACKETFLAG, 0, ret, 0, PACKETFLAG.length);
		System.arraycopy(ConvertUtils.intToByte(content.length + 8), 0, ret,
				4, 4);
		System.arraycopy(RESERVED, 0, ret,
				8,
				4);
		System.arraycopy(ConvertUtils.intToByte(content.length), 0, ret,
				12 , 4);
		System.arraycopy(content, 0, ret, 16, content.length);
		return ret;
	}
}
