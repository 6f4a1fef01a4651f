/*
 * Decodes an auto-pushed batch of real-time quote records. After super.init handles the common
 * part, init reads a record count and a reserved short. It then builds each RealTimeData in turn,
 * advancing by the length each record reports, so records may differ in size. The list and the
 * count are filled only by init, and realTimeDatas is null until it runs.
 */
package com.selvolio.mobile.network.quote.protocol.autopush;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.quote.protocol.realtime.RealTimeData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时行情返回数据对象--自动推送结构<br>
 * 
 * 
 */
public class AnsAutoPushData extends QuoteAnswerData {

	private static final long serialVersionUID = -70370434106030944L;

	/** 共有个数 */
	private short size;

	/** 保 留 */
	private short reserved;


	/** 数据 */
	private List<RealTimeData> realTimeDatas;

	public AnsAutoPushData(byte[] stream, int beginIndex) throws QuoteAcyException {
		super(stream, beginIndex);
	}

	public AnsAutoPushData(DataHead dataHead, byte[] stream, int beginIndex) throws QuoteAcyException {
		super(dataHead, stream, beginIndex);
	}

	/**
	 * 返回实时行情数据列表
	 * 
	 * @return List<RealTimeData> 实时行情数据列表
	 */
	public List<RealTimeData> getRealTimeData() {
		return realTimeDatas;
	}

	/**
	 * Relies on init having created the list first.
	 */
	private void addRealTimeData(RealTimeData realTimeData) {
		realTimeDatas.add(realTimeData);
	}

	/**
	 * 返回实时行情数据的个数
	 * 
	 * @return short
	 */
	public short getSize() {
		return size;
	}


	/**
	 * @param size
	 *            the size to set
	 */
	public void setSize(short size) {
		this.size = size;
	}

	/**
	 * 返回保留字段
	 * 
	 * @return 保留字段
	 */
	public short getReserved() {
		return reserved;
	}

	public AnsAutoPushData(byte[] stream) throws QuoteAcyException {
		this(stream, 0);
	}

	@Override
	protected void init(byte[] stream, int beginIndex) throws QuoteAcyException {
		// size is read at beginIndex as received, because super.init cannot move this method's
		// local offset.
		super.init(stream, beginIndex);

		// 数据个数
		this.size = ConvertUtils.byteToShort(stream, beginIndex);
		beginIndex += 2;

		// 保 留
		this.reserved = ConvertUtils.byteToShort(stream, beginIndex);
		beginIndex += 2;

		// A negative short would be a negative ArrayList capacity, which throws
		// IllegalArgumentException, so it is rejected here first.
		if (this.size < 0) {
			throw new QuoteAcyException("Invalid data size: " + this.size);
		}

		this.realTimeDatas = new ArrayList<RealTimeData>(this.size);
		RealTimeData data = null;

		for (int i = 0; i < this.size; i++) {
			// This check covers only the start offset of each record. Example: with size 2
			// starting at offset 4 and a first record of length 60, the second record starts at
			// 64.
			if (beginIndex < 0 || beginIndex >= stream.length) {
				throw new QuoteAcyException(
						"Not enough byte to construct RealTimeData object");
			}
			data = new RealTimeData(stream, beginIndex);
			beginIndex += data.getLength();
			this.addRealTimeData(data);
		}
	}

}
