/*
 * Holds one quote entry: its code info, its extra data, its decoded real-time record and the raw
 * bytes it came from, each readable and replaceable through getters and setters. Subclasses define
 * the entry size through getLength.
 */
package com.selvolio.mobile.network.quote.protocol.realtime;

import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.StockOtherData;

public abstract class RealTime {

	// 代码信息
	protected CodeInfo codeInfo;

	// 其它信息和数据
	protected StockOtherData otherData;

	// 实时行情信息
	protected AbstractRealTimeData realTimeData;

	// 行情流
	protected byte[] stream;
	
	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	

	public StockOtherData getOtherData() {
		return otherData;
	}

	

	public AbstractRealTimeData getData() {
		return realTimeData;
	}

	public byte[] getStream() {
		return stream;
	}

	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}

	public void setOtherData(StockOtherData otherData) {
		this.otherData = otherData;
	}

	public void setRealTimeData(AbstractRealTimeData realTimeData) {
		this.realTimeData = realTimeData;
	}

	public void setStream(byte[] stream) {
		this.stream = stream;
	}


	/**
	 * Size in bytes of the whole entry; RealTimeData uses it to size and fill stream.
	 */
	public abstract int getLength();
}
