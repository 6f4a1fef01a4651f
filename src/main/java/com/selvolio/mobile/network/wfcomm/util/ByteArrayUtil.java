package com.selvolio.mobile.network.wfcomm.util;

/**
 * Short fields of the wf frame header (systemNo, packetId). Big-endian, the same order as the
 * frame's 4-byte length, which the encoder writes with IoBuffer/ByteBuffer defaults.
 */
public class ByteArrayUtil {

	/**
	 * short转2字节数组 (高位在前)
	 */
	public static byte[] shortToByteArray(short s) {
		byte[] b = new byte[2];
		b[0] = (byte) ((s >> 8) & 0xFF);
		b[1] = (byte) (s & 0xFF);
		return b;
	}

	/**
	 * 从offset开始的2字节转short (高位在前)
	 */
	public static short byteArrayToShort(byte[] b, int offset) {
		return (short) (((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF));
	}
}
