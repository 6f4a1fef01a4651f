/*
 * Fixed-size byte buffer written sequentially at a public cursor, with multi-byte values laid out
 * least significant byte first through ConvertUtils. Nothing checks capacity, so a write past the
 * end throws ArrayIndexOutOfBoundsException.
 */
package com.selvolio.mobile.network.shares.utils;

public class ByteArray {

	private byte[] bytes = null;
	
	/**
	 * Next index to read or write; read and every write share it.
	 */
	public int position = 0;
	
	public ByteArray(int len) {
		bytes = new byte[len];
	}

	public byte[] getBytes() {
		return bytes;
	}

	public byte read(){
		return bytes[position++];
	}
	
	public void setPosition(int position) {
		this.position = position;
	}

	public void write(boolean data) {
		if (data) {
			// false writes nothing and only skips the slot, which stays zero in a freshly created
			// array.
			bytes[position++] = 0x01;
		} else {
			position++;
		}
	}

	public int write(byte data) {
		bytes[position++] = data;
		
		return position;
	}

	public int write(byte[] bs) {
		System.arraycopy(bs, 0, bytes, position, bs.length);
		
		position += bs.length;
		return position;
	}
	
	public int write(byte[] bs, int length) {
		// Copies at most length bytes but always advances by length, so a shorter source leaves
		// the remaining bytes untouched: 3 bytes with length 8 moves the cursor by 8.
		System.arraycopy(bs, 0, bytes, position, Math.min(bs.length, length));
		
		position += length;
		return position;
	}

	public int write(byte[] b, int offset, int length) {
		System.arraycopy(b, offset, bytes, position, length);
		
		position += length;
		return position;
	}

	public int write(char data) {
		System.arraycopy(ConvertUtils.charToByte(data), 0, bytes, position, 2);
		
		position += 2;
		return position;
	}

	public int write(float data) {
		System.arraycopy(ConvertUtils.floatToByte(data), 0, bytes, position, 4);
		
		position += 4;
		return position;
	}

	public int write(long data) {
		// longToByte yields four bytes, so only the low 32 bits of the long are stored.
		System.arraycopy(ConvertUtils.longToByte(data), 0, bytes, position, 4);

		position += 4;
		return position;
	}

	public int write(int data) {
		System.arraycopy(ConvertUtils.intToByte(data), 0, bytes, position, 4);

		position += 4;
		return position;
	}

	public int write(short data) {
		System.arraycopy(ConvertUtils.shortToByte(data), 0, bytes, position, 2);
		
		position += 2;
		return position;
	}
}
