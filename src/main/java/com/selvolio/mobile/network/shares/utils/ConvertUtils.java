/*
 * Stateless helpers that turn numbers into byte arrays and back, read values from ByteBuffers,
 * print bytes as hex, and compute CRC-32 and date values. The defaults are little-endian, with the
 * least significant byte at the lowest index, and the bHight or isHight flag selects big-endian
 * order. The lower-case longToByte family produces four bytes while LongToByte produces eight, so
 * a long written with one cannot be read back with the other.
 */
package com.selvolio.mobile.network.shares.utils;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Date;

public class ConvertUtils {
	/**
	 * Gates the traceAsHex overloads that do not take their own flag.
	 */
	private static boolean debug = false;

	/**
	 * A long argument goes through longToByte, so only its low 32 bits are kept; int arguments
	 * resolve to the int overload instead.
	 */
	public static byte[] intToByte(long s) {
		return longToByte(s);
	}

	public static int byteToInt(byte[] b, int offset) {
		int mask = 0xff;

		int temp = b[offset++] & mask;
		// Masking after each shift drops the sign bits a negative byte brings in; bytes
		// 0x01,0x02,0x00,0x00 give 0x0201, which is 513.
		temp |= (b[offset++] << 8) & 0xff00;
		temp |= (b[offset++] << 16) & 0xff0000;
		temp |= (b[offset] << 24) & 0xff000000;

		return temp;
	}

	public static int byteToInt(byte[] b, int offset, boolean isHight) {
		int mask = 0xff;

		int temp;
		if (isHight) {
			// Big-endian order: bytes 0x00,0x00,0x02,0x01 give 513 here.
			temp = b[offset++] << 24 & 0xff000000;
			temp |= (b[offset++] << 16) & 0xff0000;
			temp |= (b[offset++] << 8) & 0xff00;
			temp |= b[offset] & mask;
		} else {
			temp = b[offset++] & mask;
			temp |= (b[offset++] << 8) & 0xff00;
			temp |= (b[offset++] << 16) & 0xff0000;
			temp |= (b[offset] << 24) & 0xff000000;
		}

		return temp;
	}

	public static byte[] longToByte(long s) {
		return longToByte(s, false);
	}

	public static long byteToLong(byte[] b, int offset) {
		int mask = 0xff;

		int temp = b[offset++] & mask;
		temp |= (b[offset++] << 8) & 0xff00;
		temp |= (b[offset++] << 16) & 0xff0000;
		temp |= (b[offset] << 24) & 0xff000000;

		// The 0xffffffffL mask widens the value as unsigned: four 0xFF bytes give 4294967295
		// rather than -1.
		return temp & 0xffffffffL;
	}

    public static long byteTo64bitLong(byte[] v,int offset){
    	
        long result = 0;
        // Walks from offset+7 down to offset+1, shifting after each byte, then ORs in the first
        // byte last, so eight bytes are read little-endian; 0x01 followed by seven zeros gives 1.
        for(int i=7;i>0;i--){
                result = v[offset+i] & 0xff | result;
                result = result << 8;
        }
        result = v[offset+0]&0xff | result;
        return result;
    }
	
	public static short byteToShort(byte[] b, int offset) {
		int mask = 0xff;

		int temp = b[offset++] & mask;
		temp |= (b[offset++] << 8) & 0xff00;

		// Two little-endian bytes; 0xFF,0xFF casts to -1 here but to char 65535 in byteToChar.
		return (short) temp;
	}

	public static char byteToChar(byte[] b, int offset) {
		int mask = 0xff;

		int temp = b[offset++] & mask;
		temp |= (b[offset++] << 8) & 0xff00;

		return (char) temp;

	}

	public static byte[] floatToByte(float f) {
		// Float.floatToRawIntBits returns an int, so the int overload is chosen and the float's
		// bit pattern is stored little-endian in four bytes.
		return intToByte(Float.floatToRawIntBits(f));
	}

	public static float byteToFloat(byte[] b, int offset) {
		return Float.intBitsToFloat(byteToInt(b, offset));
	}

	public static long exchangeLong(long s) {
		byte[] temp = ConvertUtils.longToByte(s);

		int mask = 0xff;
		// Reverses the byte order of the low 32 bits: 0x11223344 becomes 0x44332211.
		long t = temp[3] & mask;

		t |= (temp[2] << 8) & 0xff00;
		t |= (temp[1] << 16) & 0xff0000;
		t |= (temp[0] << 24) & 0xff000000;

		return t;
	}

	public static int exchangeInt(int data) {
		int temp = (int) exchangeLong(data);

		return temp;
	}

	public static byte[] shortToByte(int data) {
		return new byte[] { (byte) ((data) & 0xFF), (byte) ((data >> 8) & 0xFF) };
	}

	public static void copyStringtoArray(String value, byte[] array, int st,
			int size) {
		if (value != null) {
			// getBytes without a charset uses the platform default; at most size bytes are copied,
			// and a null value or any bytes past the copy leave the array as it was.
			byte[] temp = value.getBytes();
			System.arraycopy(temp, 0, array, st, temp.length < size ? temp.length : size);
		}
	}

	public static void traceAsHex(byte[] byte_array) {
		if (!debug)
			return;

		traceAsHex(byte_array, 0, byte_array.length);
	}

	public static void traceAsHex(byte[] byte_array, int index, int len) {
		traceAsHex(byte_array, index, len, debug);
	}

	public static void traceAsHex(byte[] byte_array, int index, int len,
			boolean d) {
		if (!d)
			return;

		System.out.println("traceAsHex: " + len);
		// Up to 5000 bytes are printed 16 per line; longer input prints the first 2500 from index
		// and the last 2500 of the whole array, not of the requested range.
		if (len <= 5000) {
			for (int i = 0; i < len; i++) {
				if (i > 0 && i % 16 == 0)
					System.out.println(); 
				System.out.print(String.format("0x%s,",
						getByteAsHex(byte_array[index + i])));
			}
		} else {
			System.out.println("---------------\ntrace first part");
			traceAsHex(byte_array, index, 2500);
			System.out.println("---------------\ntrace last part");
			traceAsHex(byte_array, byte_array.length - 2500, 2500);
		}
		System.out.println();
	}

	/**
	 * 按字节输出数据为16进制
	 * 
	 * @param input
	 * @return String
	 */
	public static String getByteAsHex(byte input) {
		String ret;
		// Pads 0 to 15 to two digits; %X prints a negative byte as unsigned, so -1 gives FF and 10
		// gives 0A.
		if (input < 0x10 && input >= 0) {
			ret = String.format("0%X", input);
		} else {
			ret = String.format("%X", input);
		}
		return ret;
	}

	public static void raceAsHex(byte[] byte_array) {
	}

	public static byte[] LongToByte(long data) {
		return LongToByte(data, true);
	}

	/**
	 * 将日期的年、月、日拼接为整数
	 */
	public static int DateToInt(Date data) {
		// Builds a yyyyMMdd integer from the Date getters, adding 1900 to the year and 1 to the
		// zero-based month and padding month and day to two digits.
		return Integer.parseInt((data.getYear() + 1900) + "" +
				(data.getMonth() + 1 < 10 ? "0" + (data.getMonth() + 1) : data.getMonth() + 1) +
				(data.getDate() < 10 ? "0" + data.getDate() : data.getDate())
		);
	}
	
	/**
	 * 将交易时段内的分钟偏移量转换为 Date 的时分
	 */
	public static Date intToDate(int initial) {
		return intToDate(initial, new Date());
	}
	
	public static Date intToDate(int initial, Date data) {
		int hint = 0;
		
		// Offsets up to 120 count minutes from 9:30: the offset plus 30 gives hour 9, 10 or 11 and
		// the minute, so 0 is 9:30 and 120 is 11:30.
		if (initial <= 120) {
			int temp = (initial + 30) / 60;
			
			switch (temp) {
			case 0:
				data.setHours(9);
				break;
			case 1:
				data.setHours(10);
				break;
			case 2:
				data.setHours(11);
				break;
			default:
					break;
			}

			data.setMinutes((initial + 30) % 60);
		} else {
			// Larger offsets map offset/60 of 2, 3 or 4 to hours 13, 14 or 15 with minute
			// offset%60, so 121 is 13:01 and 240 is 15:00; any other quotient keeps the date's
			// hour. Seconds are never set, and the passed Date itself is changed and returned.
			hint = (initial / 60);
			
			switch (hint) {
			case 2:
				data.setHours(13);
				break;
			case 3:
				data.setHours(14);
				break;
			case 4:
				data.setHours(15);
				break;
			default:
					break;
			}
			
			data.setMinutes(initial % 60);
		}
					
		return data;
	} 

	/*
	 * 查找分隔符
	 */
	public static int findSeperator(byte sep, byte[] bytes, int index) {
		// Returns the first index at or after index that holds sep, or -1 when none does.
		for (int pos = index; pos < bytes.length; pos++) {
			if (bytes[pos] == sep) {
				return pos;
			}
		}
		return -1;
	}

	public static int readIntFromByteBuffer(ByteBuffer buffer) {
		// Each get advances the buffer by one, so four bytes are consumed and assembled
		// little-endian.
		int firstByte = buffer.get();
		int secondByte = buffer.get();
		int thridByte = buffer.get();
		int fourthByte = buffer.get();
		return (int) ((0xff & firstByte) | (0xff00 & (secondByte << 8))
				| (0xff0000 & (thridByte << 16)) | (0xff000000 & (fourthByte << 24)));
	}

	public static int readInt16bit(ByteBuffer buffer) {
		int firstByte = buffer.get();
		int secondByte = buffer.get();

		// The result is unsigned, 0 to 65535, unlike readShort, which returns the same two bytes
		// signed.
		return (int) ((0xff & firstByte) | (0xff00 & (secondByte << 8)));

	}

	public static String getString(ByteBuffer buff, int sp, int ep, String charsetName) {  
	      // Copies bytes sp up to ep exclusive by absolute position and then restores the saved
	      // position, so the caller's cursor is unchanged.
	      int c = buff.position();  
	      byte bs[] = new byte[ep - sp];  
	      ((Buffer) buff).position(sp);  
	      buff.get(bs);  
	      ((Buffer) buff).position(c);  
	      String rs = null;
	      
		try {
		    rs = new String(bs, charsetName);
		} catch (UnsupportedEncodingException e) {
		    // An unknown charset name falls back to the platform default charset.
		    rs = new String(bs);  
		}
	      
	      return rs;  
	  } 
	
	public static short readShort(ByteBuffer byteBuffer){
		int firstByte = byteBuffer.get();
		int secondByte = byteBuffer.get();
		return (short) ((0xff & firstByte) | (0xff00 & (secondByte << 8)));
	}
	
	/**
	 * CRC-32 with the reflected polynomial 0xEDB88320, an all-ones start value and a final
	 * inversion, computed bit by bit and returned as an unsigned decimal string; the bytes of
	 * "123456789" give "3421780262".
	 */
	public static String getCRC32(byte[] crc) {
		byte bInt[] = new byte[4];
		int iDo;
		int cc = 0xffffffff;
		for (int i = 0; i < crc.length; i++) {
			iDo = (char) ((cc ^ crc[i]) & 0xff);

			for (int k = 0; k < 8; k++) {
				if ((iDo & 1) == 1) {
					iDo = (int) ((iDo >>> 1) ^ 0xedb88320);
				} else {
					iDo = iDo >>> 1;
				}
			}
			cc = (cc >>> 8) ^ iDo;
		}
		cc = ~cc;
		bInt[0] = (byte) (cc & 0xff);
		bInt[1] = (byte) ((cc >> 8) & 0xff);
		bInt[2] = (byte) ((cc >> 16) & 0xff);
		bInt[3] = (byte) ((cc >> 24) & 0xff);
		// Reassembling the four bytes and masking with 0xffffffffL gives the unsigned 32-bit
		// value, so the string never carries a minus sign.
		long result = (long) (bInt[3] << 24 & 0xff000000)
				+ (int) (bInt[2] << 16 & 0xff0000)
				+ (int) (bInt[1] << 8 & 0xff00) + (int) (bInt[0] & 0xff);
		result &= 0x00000000ffffffffl;
		String result_str = String.valueOf(result);
		return result_str;
	}
	
	/**
	 * Eight bytes, big-endian when bHight is true; the one-argument LongToByte passes true, unlike
	 * the lower-case longToByte.
	 */
	public static byte[] LongToByte(long data, boolean bHight) {
		byte[] result = new byte[8];
		if (!bHight) {
			result[0] = (byte) (data & 0xff);
			result[1] = (byte) ((data >> 8) & 0xff);
			result[2] = (byte) ((data >> 16) & 0xff);
			result[3] = (byte) ((data >> 24) & 0xff);
			result[4] = (byte) ((data >> 32) & 0xff);
			result[5] = (byte) ((data >> 40) & 0xff);
			result[6] = (byte) ((data >> 48) & 0xff);
			result[7] = (byte) ((data >> 56) & 0xff);
		} else {
			result[7] = (byte) (data & 0xff);
			result[6] = (byte) ((data >> 8) & 0xff);
			result[5] = (byte) ((data >> 16) & 0xff);
			result[4] = (byte) ((data >> 24) & 0xff);
			result[3] = (byte) ((data >> 32) & 0xff);
			result[2] = (byte) ((data >> 40) & 0xff);
			result[1] = (byte) ((data >> 48) & 0xff);
			result[0] = (byte) ((data >> 56) & 0xff);
		}

		return result;
	}

	public static byte[] charToByte(char data) {
		return new byte[] { (byte) ((data) & 0xFF),
				(byte) ((data >> 8) & 0xFF) };
	}

	public static byte[] intToByte(int data, boolean bHight) {
		byte[] result = new byte[4];

		if (!bHight) {
			result[0] = (byte) ((data) & 0xFF);
			result[1] = (byte) ((data >> 8) & 0xFF);
			result[2] = (byte) ((data >> 16) & 0xFF);
			result[3] = (byte) ((data >> 24) & 0xFF);
		} else {
			result[3] = (byte) ((data) & 0xFF);
			result[2] = (byte) ((data >> 8) & 0xFF);
			result[1] = (byte) ((data >> 16) & 0xFF);
			result[0] = (byte) ((data >> 24) & 0xFF);
		}

		return result;
	}

	public static byte[] intToByte(int data) {
		return intToByte(data, false);
	}

	/**
	 * Only the low 32 bits fit into the four bytes, so 0x100000001L encodes the same as 1.
	 */
	public static byte[] longToByte(long data, boolean bHight) {
		byte[] result = new byte[4];

		if (!bHight) {
			result[0] = (byte) (data & 0xff);
			result[1] = (byte) ((data >> 8) & 0xff);
			result[2] = (byte) ((data >> 16) & 0xff);
			result[3] = (byte) ((data >> 24) & 0xff);
		} else {
			result[3] = (byte) (data & 0xff);
			result[2] = (byte) ((data >> 8) & 0xff);
			result[1] = (byte) ((data >> 16) & 0xff);
			result[0] = (byte) ((data >> 24) & 0xff);
		}

		return result;
	}

}
