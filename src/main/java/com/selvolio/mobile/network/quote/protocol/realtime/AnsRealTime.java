/*
 * Parses a realtime answer whose body is a 2-byte record count, a 2-byte reserved value, then that
 * many RealTimeData records laid back to back. The records are kept in a list. Lookups by CodeInfo
 * or by code string scan the list in order and return the first match, or null.
 */
package com.selvolio.mobile.network.quote.protocol.realtime;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class AnsRealTime extends QuoteAnswerData {

	private static final long serialVersionUID = -555989093649274085L;

	/** 返回REAL TIME的个数及真实数据 */
	private List<RealTimeData> realTimeData;
	/**
	 * 返回REAL TIME的个数
	 */
	private short size;

	/**
	 * 保留
	 */
	private short reserved;

	public List<RealTimeData> getRealTimeData() {
		return realTimeData;
	}

	/**
	 * Returns null when codeInfo is null, when the list is null or empty, or when no item's
	 * CodeInfo equals it.
	 */
	public RealTimeData getRealTimeData(CodeInfo codeInfo) {
		if (codeInfo == null) {
			return null;
		}
		RealTimeData result = null;
		if (realTimeData != null && !realTimeData.isEmpty()) {
			for (RealTimeData item : realTimeData) {
				if (codeInfo.equals(item.getCodeInfo())) {
					result = item;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns null for a null or empty code. Each item's getCodeInfo() must be non-null, because
	 * getCode() is called on it.
	 */
	public RealTimeData getRealTimeData(String code) {
		if ((code == null) || (code.length() == 0))
			return null;
		RealTimeData result = null;
		if (realTimeData != null && !realTimeData.isEmpty()) {
			for (RealTimeData item : realTimeData) {
				if (code.equals(item.getCodeInfo().getCode())) {
					result = item;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Only valid after init has created the list.
	 */
	private void addRealTimeData(RealTimeData realtData) {
		realTimeData.add(realtData);
	}

	public short getSize() {
		return size;
	}

	protected void setSize(short size) {
		this.size = size;
	}

	@Deprecated
	protected short getReserved() {
		return reserved;
	}

	public AnsRealTime(byte[] data) throws QuoteAcyException {
		this(data, 0);
	}

	public AnsRealTime(byte[] data, int pos) throws QuoteAcyException {
		super(data, pos);
	}

	public AnsRealTime(DataHead head, byte[] data, int pos)
			throws QuoteAcyException {
		super(head, data, pos);
	}

	@Override
	protected void init(byte[] data, int pos) throws QuoteAcyException {
		super.init(data, pos);
		int offset = pos;
		// size is a signed short. A negative count makes the ArrayList constructor throw
		// IllegalArgumentException.
		size = ConvertUtils.byteToShort(data, offset);
		offset += 2;

		reserved = ConvertUtils.byteToShort(data, offset);
		offset += 2;

		realTimeData = new ArrayList<RealTimeData>(size);
		// offset advances by each record's own getLength, so records of any size stay aligned.
		// Example: two records of length L start at pos + 4 and at pos + 4 + L.
		for (int i = 0; i < size; i++) {
			RealTimeData realtDtm = new RealTimeData(data, offset);
			offset += realtDtm.getLength();
			addRealTimeData(realtDtm);
		}
	}
}
