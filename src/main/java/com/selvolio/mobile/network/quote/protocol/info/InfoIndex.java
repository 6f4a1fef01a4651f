/*
 * Parses one fixed 256-byte index record of an info list. The record holds three single-byte
 * codes, date and time, a GBK title and file path, offset and length, author and original strings,
 * several integers and up to five attachment numbers. InfoIndexData cuts its payload into these
 * records. getAttachedConfig turns the attachment numbers into the semicolon form that
 * InfoContentData splits.
 */
package com.selvolio.mobile.network.quote.protocol.info;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class InfoIndex {
	/**
	 * The fields read, plus the skipped 16 and 7 padding bytes, add up to exactly 256, so the
	 * constructor's check covers every read.
	 */
	public static final int PACKET_LENGTH = 256;
	public static final int ATTACHED_MAXCOUNT = 5;
	
	/**
	 * Not read from the stream; it stays 0 until setIndex is called.
	 */
	private int index;
	
	private byte type;
	private byte group;
	private byte market;
	private long date;
	private long time;
	private String title;
	private String filePath;
	private long loffset;
	private long length;
	private String author;
	private String original;
	private int columnID;
	private int operator;
	private int level;
	private int departmentNum;
	private int sendID;
	private int clickRatio;
	private int auditNum;
	private int[] attached = new int[/*ATTACHED_MAXCOUNT*/5];
	private byte subType;
	private byte infoType;
	
	public InfoIndex(byte[] stream) throws QuoteAcyException {
		this(stream, 0);
	}
	
	public InfoIndex(byte[] stream, int offset) throws QuoteAcyException {
		// Rejects the record up front if fewer than 256 bytes remain, so no later read runs past
		// the array.
		if (stream.length < offset + PACKET_LENGTH)
            throw new QuoteAcyException("Can't Constructs InfoIndex Object");
		type = stream[offset++];
		group = stream[offset++];
		market = stream[offset++];
		date = ConvertUtils.byteToLong(stream, offset);
		offset += 4;/*date length*/
		time = ConvertUtils.byteToLong(stream, offset);
		offset += 4/*time length*/;
		try {
			// If GBK is unavailable, the title stays null and parsing continues.
			title = new String(stream, offset, 64/*title length*/, "GBK").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		offset += 64/*title length*/;
		int border = offset + 80;/*filePath*/
		int i = offset;
		// The path stops at the first zero byte within its 80-byte field, while the offset still
		// jumps the whole field.
		for (; i < border && stream[i] != 0; ++i);
		filePath = new String(stream, offset, i - offset, Charset.forName("GBK")).trim();
		offset = border;
		loffset = ConvertUtils.byteToLong(stream, offset);
		offset += 4;
		length = ConvertUtils.byteToLong(stream, offset);
		offset += 4/*length length*/;
		author = new String(stream, offset, 8/*autor length*/, Charset.forName("GBK")).trim();
		offset += 8/*autor length*/;
		original = new String(stream, offset, 12/*original length*/, Charset.forName("GBK")).trim();
		// Also skips a 16-byte field that is not read.
		offset += 12/*original length*/ + 16/*pic url length*/;
		columnID = ConvertUtils.byteToInt(stream, offset);
		offset += 4;
		operator = ConvertUtils.byteToInt(stream, offset);
		offset += 4;
		level = ConvertUtils.byteToInt(stream, offset);
		offset += 4;
		for (int j = 0; j < ATTACHED_MAXCOUNT; ++j) {
			this.attached[j] = ConvertUtils.byteToInt(stream, offset);
			offset += 4;
		}
		this.departmentNum = ConvertUtils.byteToInt(stream, offset);
		offset += 4;
		this.sendID = ConvertUtils.byteToInt(stream, offset);
		offset += 4;
		this.clickRatio = ConvertUtils.byteToInt(stream, offset);
		offset += 4;
		this.auditNum = ConvertUtils.byteToInt(stream, offset);
		// Seven padding bytes are skipped before the last two single-byte types, which end the
		// record at byte 256.
		offset += 4 + 7;/*存放文件类型的填充数目*/
		this.subType = stream[offset++];
		this.infoType = stream[offset++];
	}
	
	public boolean hasAttached() {
		return getAttachedCount() > 0 ? true : false;
	}
	
	public int getAttachedCount() {
		// Counts slots holding a positive number; zero and negative entries are not counted.
		int count = 0;
		for (int i = 0; i < ATTACHED_MAXCOUNT; ++i) {
			if (this.attached[i] > 0)
				++count;
		}
		return count;
	}
	
	public int getAttachedNumber(int index) {
		// index must be 0 to 4, or the array access throws.
		return this.attached[index];
	}
	
	public String getAttachedConfig() {
		StringBuffer buffer = new StringBuffer();
		int count = getAttachedCount();
		// Reads the first count slots in order; attached {3, 7, 0, 0, 0} gives "3;7", and no
		// positive entries give an empty string.
		for (int i = 0; i < count; ++i) {
			buffer.append(getAttachedNumber(i));
			if (i < count - 1)
				buffer.append(";");
		}
		return buffer.toString();
	}

	/**
	 * @return the type
	 */
	public byte getType() {
		return type;
	}

	/**
	 * @return the group
	 */
	public byte getGroup() {
		return group;
	}

	/**
	 * @return the market
	 */
	public byte getMarket() {
		return market;
	}

	/**
	 * @return the date
	 */
	public long getDate() {
		return date;
	}

	/**
	 * @return the time
	 */
	public long getTime() {
		return time;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @return the loffset
	 */
	public long getLoffset() {
		return loffset;
	}

	/**
	 * @return the length
	 */
	public long getLength() {
		return length;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @return the original
	 */
	public String getOriginal() {
		return original;
	}

	/**
	 * @return the columnID
	 */
	public int getColumnID() {
		return columnID;
	}

	/**
	 * @return the operator
	 */
	public int getOperator() {
		return operator;
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @return the attached
	 */
	public int[] getAttached() {
		// Returns the internal array, so changes made by the caller show in this object.
		return this.attached;
	}

	/**
	 * @return the departmentNum
	 */
	public int getDepartmentNum() {
		return departmentNum;
	}

	/**
	 * @return the sendID
	 */
	public int getSendID() {
		return sendID;
	}

	/**
	 * @return the clickRatio
	 */
	public int getClickRatio() {
		return clickRatio;
	}

	/**
	 * @return the auditNum
	 */
	public int getAuditNum() {
		return auditNum;
	}

	/**
	 * @return the subType
	 */
	public byte getSubType() {
		return subType;
	}

	/**
	 * @return the infoType
	 */
	public byte getInfoType() {
		return infoType;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}
}
