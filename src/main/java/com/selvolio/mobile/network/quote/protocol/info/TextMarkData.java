package com.selvolio.mobile.network.quote.protocol.info;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.nio.charset.Charset;

public class TextMarkData {
	/**
	 * 资讯路径备注信息，(%s:名称),例如"%s特色资讯路径"在使用的可能格式为
	 * 1.gongneng: 功能号
	 * 2.market: 市场
	 * 3.yyyy: 年
	 * 4.mm: 月
	 * 5.dd: 日
	 */
	public static final String INFO_PATH_KEY_SPEC = "%s特色资讯路径";
	public static final String INFO_PATH_KEY_F10 = "%sF10资讯路径";
	public static final String INFO_PATH_KEY_REPORT = "%s报表资讯路径";
	public static final String INFO_PATH_KEY_TREND = "%s分时资讯路径";
	public static final String INFO_PATH_KEY_TECH = "%s盘后资讯路径";
	public static int LENGTH = 400;
	protected long crc;
	protected long beginPos;
	protected long endPos;
	protected long checkCrc;
	protected String infoCfg;//len:128, series number of info file for content info data
	protected String title;//len:64, title of info file for content and att info data
	protected String filePath;//len:192, file path of info file for content and att info data
	
	public TextMarkData() {}
	public TextMarkData(byte[] stream) throws QuoteAcyException {
		this(stream, 0);
	}
	public TextMarkData(byte[] stream, int offset) throws QuoteAcyException {
		crc = ConvertUtils.byteToLong(stream, offset);
		offset += 4;
		beginPos = ConvertUtils.byteToLong(stream, offset);
		offset += 4;
		endPos = ConvertUtils.byteToLong(stream, offset);
		offset += 4;
		checkCrc = ConvertUtils.byteToLong(stream, offset);
		offset += 4;
		infoCfg = new String(stream, offset, 128/*info config cfg length*/).trim();
		offset += 128/*info config data length*/;
		title = new String(stream, offset, 64/*info title length*/, Charset.forName("GBK")).trim();
		offset += 64/*info title data length*/;
		filePath = new String(stream, offset, 192/*info file path length*/, Charset.forName("GBK")).trim();
	}

	public long getCrc() {
		return crc;
	}

	public void setCrc(long crc) {
		this.crc = crc;
	}

	/**
	 * @return the beginPos
	 */
	public long getBeginPos() {
		return beginPos;
	}

	/**
	 * @param beginPos the beginPos to set
	 */
	public void setBeginPos(long beginPos) {
		this.beginPos = beginPos;
	}

	/**
	 * @return the endPos
	 */
	public long getEndPos() {
		return endPos;
	}

	/**
	 * @param endPos the endPos to set
	 */
	public void setEndPos(long endPos) {
		this.endPos = endPos;
	}

	/**
	 * @return the checkCrc
	 */
	public long getCheckCrc() {
		return checkCrc;
	}

	/**
	 * @param checkCrc the checkCrc to set
	 */
	public void setCheckCrc(long checkCrc) {
		this.checkCrc = checkCrc;
	}

	/**
	 * @return the infoCfg
	 */
	public String getInfoCfg() {
		return infoCfg;
	}

	/**
	 * @param infoCfg the infoCfg to set
	 */
	public void setInfoCfg(String infoCfg) {
		this.infoCfg = infoCfg;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @param filePath the filePath to set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getLength() {
		return LENGTH;
	}

	public byte[] toByteArray() {
		byte[] data = new byte[LENGTH];
		byte[] value;
		value = ConvertUtils.longToByte(crc);
		System.arraycopy(value, 0, data, 0, 4/*crc size*/);
		value = ConvertUtils.longToByte(beginPos);
		System.arraycopy(value, 0, data, 4/*crc size*/, 4/*value size*/);
		value = ConvertUtils.longToByte(endPos);
		System.arraycopy(value, 0, data, 4/*crc size*/ + 4/*value size*/, 4/*value size*/);
		value = ConvertUtils.longToByte(checkCrc);
		System.arraycopy(value, 0, data, 4/*crc size*/ + 4/*value size*/ + 4/*value size*/, 4/*value size*/);
		ConvertUtils.copyStringtoArray(this.infoCfg, data, 16, 128/*info config cfg length*/);
		ConvertUtils.copyStringtoArray(this.title, data, 16 + 128/*info config cfg length*/, 64/*info title length*/);
		ConvertUtils.copyStringtoArray(this.filePath, data, 16 + 128/*info config cfg length*/ + 64/*info title length*/, 192/*info file path length*/);
		return data;
	}

}
