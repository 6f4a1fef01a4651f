/*
 * Replaces every byte of an array through a 256-entry lookup table, one table for encrypt and one
 * for decrypt. Both tables are built once, when the class loads, from two 16-entry nibble rows.
 */
package com.selvolio.mobile.network.quote.filter;

public class EncryptUtils {

	static byte[][] dictionary = new byte[][] {
			new byte[] { 0x5, 0x7, 0x8, 0xa, 0x4, 0xc, 0x0, 0x9, 0x1, 0xb, 0xd, 0x3, 0xe, 0x2, 0xf, 0x6 },
			new byte[] { 0x6, 0x8, 0xd, 0xb, 0x4, 0x0, 0xf, 0x1, 0x2, 0x7, 0x3, 0x9, 0x5, 0xa, 0xc, 0xe } };

	static byte[] encryptDictionary = new byte[256];
	static byte[] decryptDictionary = new byte[256];

	static {
		// Entry i is built by mapping the low four bits and the high four bits of i separately
		// through the same nibble row, then joining them again.
		for (int i = 0; i < encryptDictionary.length; i++) {
			encryptDictionary[i] = (byte) ((dictionary[0][i & 0xf]) | (dictionary[0][(i >> 4) & 0xf] << 4));
		}
		for (int i = 0; i < decryptDictionary.length; i++) {
			decryptDictionary[i] = (byte) ((dictionary[1][i & 0xf]) | (dictionary[1][(i >> 4) & 0xf] << 4));
		}
	}

	public static byte[] encrypt(byte[] data) {
		byte[] en = new byte[data.length];

		for (int i = 0; i < data.length; i++) {
			// Bytes are signed, so a negative value is shifted by 256 to index 0..255; for
			// example, byte -1 uses entry 255.
			int index = data[i];
			if (data[i] < 0) {
				index += 256;
			}
			en[i] = encryptDictionary[index];
		}
		return en;
	}

	public static byte[] decrypt(byte[] dataEncrypt) {
		byte[] de = new byte[dataEncrypt.length];

		for (int i = 0; i < dataEncrypt.length; i++) {
			int index = dataEncrypt[i];
			if (dataEncrypt[i] < 0) {
				index += 256;
			}
			de[i] = decryptDictionary[index];
		}
		return de;
	}

}
