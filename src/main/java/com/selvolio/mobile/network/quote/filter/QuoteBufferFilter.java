/*
 * Wraps outgoing messages in a flagged, compressed and byte-substituted frame, and unwraps
 * incoming frames back into the header-plus-length form that the message packs read. encoder drops
 * the first 8 bytes of the message, compresses and encrypts the rest, and prefixes a frame header.
 * decoder scans a receive buffer for consecutive frames. It decrypts each one and, when it is
 * marked, decompresses it, then returns them all joined, each with a fresh 8-byte prefix.
 */
package com.selvolio.mobile.network.quote.filter;

import com.selvolio.mobile.network.shares.filter.ChannelBufferFilter;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;
import com.selvolio.mobile.network.shares.utils.StackException;
import com.selvolio.mobile.network.shares.utils.ZlibUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class QuoteBufferFilter implements ChannelBufferFilter {

	public static byte[] PACKETFLAG = new byte[] { 0x37, (byte) 0x91, (byte) 0x82, (byte) 0xA9 };

	@Override
	public ByteBuffer encoder(ByteBuffer compressBuffer) {
		// A buffer of at most 8 bytes has no body after the skipped header, so nothing is sent.
		if (compressBuffer.remaining() <= 8) {
			return null;
		}
		byte[] data = new byte[compressBuffer.remaining() - 8];
		((Buffer) compressBuffer).position(compressBuffer.position() + 8);
		compressBuffer.get(data);
		try {
			byte[] encryptData = EncryptUtils.encrypt(ZlibUtils.compressBytes(data));
			// The frame is 4 flag bytes, a 4-byte length, two 0xF8 bytes, 2 zero bytes left by
			// allocate, a 4-byte data length, then the data; 100 data bytes give 116 bytes with a
			// length field of 108.
			ByteBuffer encBuffer = ByteBuffer.allocate(encryptData.length + 8 + 8);
			encBuffer.put(PACKETFLAG);
			encBuffer.put(ConvertUtils.intToByte(encryptData.length + 8));
			encBuffer.put((byte) (0xF8));
			encBuffer.put((byte) (0xF8));
			((Buffer) encBuffer).position(encBuffer.position() + 2);
			encBuffer.put(ConvertUtils.intToByte(encryptData.length));
			encBuffer.put(encryptData);
			((Buffer) encBuffer).flip();
			return encBuffer;
		} catch (StackException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public ByteBuffer decoder(ByteBuffer encodeBuffer) throws IOException {
		((Buffer) encodeBuffer).mark();
		// The buffer was marked at its start and is marked again after each complete frame, so
		// reset always returns to the flag of the frame being read.
		List<byte[]> decodes = new ArrayList<byte[]>();
		while (encodeBuffer.remaining() > 8) {
			byte b = encodeBuffer.get();
			if (b == PACKETFLAG[0] && encodeBuffer.get() == PACKETFLAG[1] && encodeBuffer.get() == PACKETFLAG[2]
					&& encodeBuffer.get() == PACKETFLAG[3]) {
				byte[] dataLength = new byte[4];
				encodeBuffer.get(dataLength);
				int packetDataLength = ConvertUtils.byteToInt(dataLength, 0);
				if (packetDataLength < 0) {
					throw new IOException("protocol error");
				}
				// The frame has not fully arrived yet: rewind to its flag and stop, returning only
				// the frames completed so far and keeping the rest for the next read.
				if (packetDataLength > encodeBuffer.remaining()) {
					((Buffer) encodeBuffer).reset();
					break;
				}
				byte[] encryptData = new byte[packetDataLength];
				encodeBuffer.get(encryptData);
				byte[] z_data = EncryptUtils.decrypt(encryptData);
				// Two leading 0xF8 bytes mark a compressed body; its first 8 bytes are skipped and
				// the rest is inflated, otherwise the decrypted bytes are used as they are.
				if (z_data.length >= 8 && (z_data[0] == (byte) 0xF8) && z_data[1] == (byte) 0xF8) {
					byte[] zlibData = new byte[packetDataLength - 8];
					System.arraycopy(z_data, 8, zlibData, 0, zlibData.length);
					z_data = ZlibUtils.decompressBytes(zlibData);
				}
				decodes.add(z_data);
				((Buffer) encodeBuffer).mark();
			} else {
				throw new IOException("protocol error");
			}
		}

		if (decodes.size() != 0) {
			// Each output record takes 8 bytes plus its data, so frames of 10 and 20 bytes give
			// 46; the four marker bytes written are the same values as HEADER in the message
			// packs.
			int byteArrayLenth = 0;
			for (byte[] temp : decodes) {
				byteArrayLenth = byteArrayLenth + 8 + temp.length;
			}
			ByteBuffer dBuffer = ByteBuffer.allocate(byteArrayLenth);
			for (byte[] temp : decodes) {
				dBuffer.put((byte) 0x32);
				dBuffer.put((byte) 0x30);
				dBuffer.put((byte) 0x30);
				dBuffer.put((byte) 0x33);
				dBuffer.put(ConvertUtils.intToByte(temp.length));
				dBuffer.put(temp);
			}
			((Buffer) dBuffer).flip();
			return dBuffer;
		} else {
			return ByteBuffer.allocate(0);
		}

	}

}
