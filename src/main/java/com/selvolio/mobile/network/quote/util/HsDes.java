package com.selvolio.mobile.network.quote.util;

import com.selvolio.mobile.network.shares.logger.CLogger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES for the quote login password: DES/ECB/PKCS5Padding over the UTF-8 text with an 8-byte key,
 * the result written as upper-case hex (16 hex digits per 8-byte block).
 */
public class HsDes {

	/**
	 * The 8-byte key.
	 */
	private static final byte[] KEY = {0x51, 0x55, 0x4f, 0x54, 0x45, 0x4b, 0x45, 0x59};

	/**
	 * 加密, returns the hex text, or null if the cipher fails.
	 */
	public String encode(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] b = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(b.length * 2);
			for (byte x : b) {
				sb.append(String.format("%02X", x & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			CLogger.error(e.getMessage(), e);
			return null;
		}
	}

	private Cipher cipher(int mode) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, factory.generateSecret(new DESKeySpec(KEY)));
		return cipher;
	}
}
