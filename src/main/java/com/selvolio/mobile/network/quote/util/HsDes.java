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
	 * Key used when none is given.
	 */
	private static final byte[] DEFAULT_KEY = {0x51, 0x55, 0x4f, 0x54, 0x45, 0x4b, 0x45, 0x59};

	private final byte[] key;

	public HsDes() {
		this(DEFAULT_KEY);
	}

	public HsDes(byte[] key) {
		this.key = key;
	}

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

	/**
	 * 解密 the hex text made by encode, or null if it is not such text.
	 */
	public String decode(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			return null;
		}
		try {
			byte[] b = new byte[hex.length() / 2];
			for (int i = 0; i < b.length; i++) {
				b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(b), "UTF-8");
		} catch (Exception e) {
			CLogger.error(e.getMessage(), e);
			return null;
		}
	}

	private Cipher cipher(int mode) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, factory.generateSecret(new DESKeySpec(key)));
		return cipher;
	}
}
