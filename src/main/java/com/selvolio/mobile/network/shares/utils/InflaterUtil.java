/*
 * Inflates zlib-compressed byte arrays using one Inflater, a 3 KB scratch buffer and an output
 * stream, all held per instance, so every call on one object shares that state. Each decompress
 * call resets the inflater, feeds it the input, and copies every inflated chunk into the stream.
 * It then returns the gathered bytes and resets both for the next call. On any failure the
 * inflater is ended and replaced, the stream is cleared, and the error is rethrown as
 * ZlibException.
 */
package com.selvolio.mobile.network.shares.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Inflater;

public class InflaterUtil {
	
	/**
	 * The scratch buffer is 3072 bytes, so longer output is gathered over several loop passes.
	 */
	private static int cachesize = 1024 * 3;
	
	private byte[] buf = null; 	
	
	private Inflater decompresser = null;
	
	ByteArrayOutputStream o = null;
	
	public InflaterUtil() {
		buf = new byte[cachesize];			
		decompresser = new Inflater();
		o = new ByteArrayOutputStream(); 		
	}
	
	public byte[] decompressBytes(byte[] input) throws ZlibException {
		return decompressBytes(input, Integer.MAX_VALUE);
	}

	/**
	 * Fails once the output grows past maxLength bytes.
	 */
	public byte[] decompressBytes(byte[] input, int maxLength) throws ZlibException {
		decompresser.reset();		
		decompresser.setInput(input);
		try {						
			while (!decompresser.finished()) {
				int i = decompresser.inflate(buf);						
				// When no bytes come out and the inflater needs input, the data ended before the
				// stream did; the loop stops and returns what was inflated so far instead of
				// failing.
				if (i == 0) {
					if (decompresser.needsInput()) {
						break;
					}
					if (decompresser.needsDictionary()) {
						throw new ZlibException("Need Dictionary");
					}
				}				
				o.write(buf, 0, i);
				// The limit is checked after each chunk, so output can reach up to one buffer
				// (3072 bytes) past maxLength before the exception is thrown.
				if (o.size() > maxLength) {
					throw new ZlibException("decompressed length over " + maxLength);
				}
			}
			byte[] output = o.toByteArray();						
			decompresser.reset();
			o.reset();		
			
			return output;
		}catch (Exception e){
			decompresser.end();
			// An ended Inflater cannot be used again, so a fresh one keeps this object reusable
			// after a failure.
			decompresser = new Inflater();
			o.reset();
			throw new ZlibException(e.getMessage());
		}
	}
	
	public void close() throws IOException {
		decompresser.end();
		o.close();
	}

	/**
	 * Works the same as the bounded form, but inflates only input[offset, offset+length) and
	 * applies no output limit.
	 */
	public byte[] decompressBytes(byte[] input, int offset, int length) throws ZlibException {
		decompresser.reset();		
		decompresser.setInput(input, offset, length);
		try {						
			while (!decompresser.finished()) {
				int i = decompresser.inflate(buf);						
				if (i == 0) {
					if (decompresser.needsInput()) {
						break;
					}
					if (decompresser.needsDictionary()) {
						throw new ZlibException("Need Dictionary");
					}
				}				
				o.write(buf, 0, i);
			}
			byte[] output = o.toByteArray();						
			decompresser.reset();
			o.reset();		
			
			return output;
		}catch (Exception e){
			decompresser.end();
			decompresser = new Inflater();
			o.reset();
			throw new ZlibException(e.getMessage());
		}
	}
}
