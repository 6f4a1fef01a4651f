/*
 * Represents a parsed intraday trend reply. It holds the per-minute price/volume items and the
 * latest real-time record. Subclasses fill these while parsing the buffer and later update them
 * through addRealTimeData. Construction goes to QuoteAnswerData, and init is overridden here only
 * to forward to it, so subclasses can extend init to read their own fields after the base header.
 * toTrendData gives a subclass in the chart form AnsTrendData.
 */
package com.selvolio.mobile.network.quote.protocol.trend;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.quote.protocol.realtime.AbstractRealTimeData;
import com.selvolio.mobile.network.quote.protocol.realtime.RealTimeData;

import java.util.List;

/**
 * 分时数据
 */
public abstract class AbstractTrend extends QuoteAnswerData {

	private static final long serialVersionUID = -3893049824048478135L;

	// 已计算的分笔项列表
	protected List<PriceVolItem> priceVolItems;

	// 数据项
	protected AbstractRealTimeData realTime;

	public AbstractTrend() {
		super();
	}

	public AbstractTrend(byte[] buffer, int offset) throws QuoteAcyException {
		super(buffer, offset);
	}

	public AbstractTrend(DataHead head, byte[] buffer, int offset)
			throws QuoteAcyException {
		super(head, buffer, offset);
	}

	/**
	 * AnsTrendData implements this by replacing the real-time record and folding the tick's minute
	 * into priceVolItems.
	 */
	public abstract void addRealTimeData(RealTimeData realData);

	protected abstract void toStream();

	/**
	 * 当前分钟分笔项列表
	 * 
	 * @return
	 */
	public List<PriceVolItem> getPriceVolItems() {
		return priceVolItems;
	}

	/**
	 * 当前分钟分笔项列表
	 */
	public void setPriceVolItems(List<PriceVolItem> priceVolItems) {
		this.priceVolItems = priceVolItems;
	}

	/**
	 * 当前分钟数据项
	 * 
	 * @return
	 */
	public AbstractRealTimeData getStockRealTime() {
		return realTime;
	}

	/**
	 * 当前分钟数据项
	 */
	public void setRealTime(AbstractRealTimeData realTime) {
		this.realTime = realTime;
	}

	/**
	 * Subclasses call this first, so the data head is ready before they read their own fields.
	 */
	@Override
	protected void init(byte[] buffer, int offset) throws QuoteAcyException {
		super.init(buffer, offset);
	}

	/**
	 * 分时图数据
	 */
	public abstract AnsTrendData toTrendData();

}
