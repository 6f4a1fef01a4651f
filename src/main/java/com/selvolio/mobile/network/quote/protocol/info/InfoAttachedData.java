/*
 * Holds the payload from the given offset to the end of the stream as a raw copy, without parsing
 * it.
 */
package com.selvolio.mobile.network.quote.protocol.info;

public class InfoAttachedData extends InfoData {
	private byte[] data;

	public InfoAttachedData(byte[] stream) {
		this(stream, 0);
	}
	
	public InfoAttachedData(byte[] stream, int offset) {
		// An offset past the array end makes the size negative, and the allocation throws.
		data = new byte[stream.length - offset];
    	System.arraycopy(stream, offset, data, 0, data.length);
	}
	
    public byte[] getStream(){
		return data;
	}
}
