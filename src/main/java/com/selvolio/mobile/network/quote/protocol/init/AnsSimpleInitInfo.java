/*
 * Decodes the simplified init answer. The 16-byte head is followed by a market count, a version
 * byte and a classify count, then that many 6-byte MarketCRC entries, then classify blocks back to
 * back. Each classify block is bounds-checked before the inner SimpleInitInfo parses it. The inner
 * class writes its codes and per-type counts straight into this object's codeInfos and
 * typeSizeMap, so both must exist before the loop.
 */
package com.selvolio.mobile.network.quote.protocol.init;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnsSimpleInitInfo extends QuoteAnswerData {
	private static final long serialVersionUID = -9161523681470905257L;
	short m_nClassifySize;
	private List<CodeInfo> codeInfos = null;
	private Map<Short, Integer> typeSizeMap = null;
	public List<MarketCRC> mclist;
	private short marketSize;
	byte version;
	int crc;
	public static byte[] lastbytes;

	public short getClassifySize() {
		return m_nClassifySize;
	}

	public List<MarketCRC> getMarketList() {
		return mclist;
	}

	public AnsSimpleInitInfo(byte[] data, int offset) throws QuoteAcyException {
		dataHead = new DataHead(data, offset);
		// Each "offset +=" moves the cursor before the read. Starting at 0, the market count is
		// read at 16, the version at 18, the classify count at 19, and the MarketCRC entries start
		// at 21.
		this.marketSize = ConvertUtils.byteToShort(data, offset += 16);
		this.version = data[offset += 2];
		this.m_nClassifySize = ConvertUtils.byteToShort(data, offset += 1);
		// 偏移到各市场crc的位置
		offset += 2;
		this.mclist = new ArrayList<MarketCRC>();
		MarketCRC mc = null;
		// Each entry is MarketCRC.LENGTH (6) bytes, so 3 markets put the first classify block at
		// 21 + 18 = 39.
		for (int i = 0; i < marketSize; i++) {
			mc = new MarketCRC(data, offset);
			offset += MarketCRC.LENGTH;
			mclist.add(mc);
		}
		codeInfos = new ArrayList<CodeInfo>();
		typeSizeMap = new HashMap<Short, Integer>();
		for (int j = 0; j < m_nClassifySize; j++) {
			checkSimpleInitInfo(data, offset);
			SimpleInitInfo sii = new SimpleInitInfo(data, offset);
			offset += sii.getLength();
		}
	}

	/**
	 * A block is a 7-byte header (2-byte type, 4-byte count, 1-byte entry size) followed by count
	 * entries. The parser reads 22 bytes (6 code, 16 name) from each entry start. So the last
	 * entry start plus 22 must fit in what follows the header. Long arithmetic keeps the product
	 * from overflowing. Example: count 2, size 30, 60 bytes left: 30 + 22 = 52 ≤ 53, so the block
	 * passes. A count of 0 passes with any size.
	 */
	private static void checkSimpleInitInfo(byte[] data, int offset) throws QuoteAcyException {
		if (offset < 0 || data.length - offset < 7) {
			throw new QuoteAcyException("Can't Constructs SimpleInitInfo Object");
		}
		int count = ConvertUtils.byteToInt(data, offset + 2);
		// A signed byte, so sizes above 127 read as negative and are rejected.
		byte structSize = data[offset + 6];
		if (count < 0 || (count > 0 && (structSize <= 0
				|| (long) (count - 1) * structSize + 22 > (long) data.length - offset - 7))) {
			throw new QuoteAcyException("Can't Constructs SimpleInitInfo Object");
		}
	}

	/**
	 * 初使化数据
	 */
	public class SimpleInitInfo {
		public short m_nCodeType;
		public int m_lSize;
		public byte m_cStructSize;
		public String name;

		/**
		 * The count is recorded under its code type, so a repeated code type replaces the earlier
		 * count while its codes are still appended.
		 */
		public SimpleInitInfo(byte[] data, int offset) {
			this.m_nCodeType = ConvertUtils.byteToShort(data, offset);
			this.m_lSize = ConvertUtils.byteToInt(data, offset += 2);
			typeSizeMap.put(m_nCodeType, m_lSize);
			offset += 4;
			this.m_cStructSize = data[offset++];
			CodeInfo ci = null;
			for (int k = 0; k < this.m_lSize; k++) {
				String code = null;
				// Trailing zero bytes are dropped from the 6-byte code field: if byte 5 is zero,
				// the code is 5 bytes, or 4 when byte 4 is also zero. Otherwise all 6 bytes are
				// kept.
				if (data[offset + 5] == 0) {
					if (data[offset + 4] == 0) {
						code = new String(data, offset, 4);

					} else {
						code = new String(data, offset, 5);

					}
				} else {
					code = new String(data, offset, 6);
				}
				ci = new CodeInfo(code, m_nCodeType);
				try {
					// Overwritten on every entry, so after the loop this holds the last entry's
					// untrimmed 16-byte name.
					name = new String(data, offset + 6, 16, "gbk");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				codeInfos.add(ci);
				// The cursor steps by the declared entry size rather than 22, so any bytes past
				// code and name in an entry are skipped.
				offset += this.m_cStructSize;
			}
		}

		/**
		 * Header plus entries; for example 2 entries of 30 bytes give 67.
		 */
		public int getLength() {
			return this.m_cStructSize * this.m_lSize + 7;
		}
	}

	public List<CodeInfo> getCodeInfos() {
		return codeInfos;
	}

	public Map<Short, Integer> getTypeSizeMap() {
		return typeSizeMap;
	}

}
