/*
 * Variant of QuoteMessageDecoder that matches a different flag and decrypts each body with
 * EncryptUtils, decompressing the body when it is marked.
 */
package com.selvolio.mobile.network.codec.quote;

import com.selvolio.mobile.network.quote.filter.EncryptUtils;
import com.selvolio.mobile.network.shares.utils.ZlibUtils;

/**
 * 行情解码
 * 
 * 
 */
public class QuoteObfuscatedMessageDecoder extends QuoteMessageDecoder {

	private static final byte[] HEADER = { 0x37, (byte) 0x91, (byte) 0x82, (byte) 0xA9 };

	@Override
	protected byte[] getHeader() {
		return HEADER;
	}

	@Override
	protected byte[] doExtraDecode(byte[] data) {
		byte[] content = EncryptUtils.decrypt(data);
		// A decrypted body starting with 0xf8 0xf8 carries an 8-byte prefix followed by zlib data.
		// The prefix is dropped, the rest is decompressed and rewrapped with flag and length. Any
		// other body is returned decrypted as it is.
		if (content[0] == (byte) 0xf8&& content[1] == (byte) 0xf8) {
			byte[] tmp = new byte[content.length - 8];
			System.arraycopy(content, 8, tmp, 0, tmp.length);
			content = super.doExtraDecode(ZlibUtils.decompressBytes(tmp));
		}
		return content;
	}
}
