package com.selvolio.mobile.network.quote.protocol.trend;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史分时数据
 */
public class HisTrendData {

	private StockHistoryTrendHead hisTrendhead;
	private List<StockCompHistoryData> datas; // 分时数据

	public HisTrendData(byte[] stream, int offset, CodeInfo codeInfo)
			throws QuoteAcyException {

		// The 124-byte head comes first and needs the code info to parse its real-time block.
		hisTrendhead = new StockHistoryTrendHead(stream, offset, codeInfo);

		offset += StockHistoryTrendHead.LENGTH;

		// 退出条件：最大索引长度 - 当前偏移量 小于 一个分时数据的字节数
		int maxIndex = stream.length;
		datas = new ArrayList<StockCompHistoryData>(5);
		// Records are read to the end of the buffer, not by the head's count, while at least 20
		// bytes remain.
		while (maxIndex - offset >= StockCompHistoryData.LENGTH) {
			StockCompHistoryData data = new StockCompHistoryData(stream, offset);
			datas.add(data);

			offset += StockCompHistoryData.LENGTH;
		}
	}

	public StockHistoryTrendHead getHisTrendhead() {
		return hisTrendhead;
	}

	public void setHisTrendhead(StockHistoryTrendHead hisTrendhead) {
		this.hisTrendhead = hisTrendhead;
	}

	public List<StockCompHistoryData> getDatas() {
		return datas;
	}

	public void setDatas(List<StockCompHistoryData> datas) {
		this.datas = datas;
	}

}
