/*
 * Parses an intraday chart reply and keeps it current as live ticks arrive. init reads, in order,
 * an item count, a 24-byte other-data block, a real-time record and then that many 8-byte
 * price/volume items. addRealTimeData turns each tick's time into a minute index and, by comparing
 * it with size, overwrites the last item, appends one item or pads a gap. Both mutators are
 * synchronized on the instance.
 */
package com.selvolio.mobile.network.quote.protocol.trend;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.StockOtherData;
import com.selvolio.mobile.network.quote.protocol.realtime.AbstractRealTimeData;
import com.selvolio.mobile.network.quote.protocol.realtime.RealTimeData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时图数据
 */
public class AnsTrendData extends AbstractTrend {

	private static final long serialVersionUID = 7899434659189012526L;

	// 分笔数量
	private short size;

	// 其它数据项
	private StockOtherData otherData;

	public AnsTrendData() {}

	public AnsTrendData(byte[] stream) throws QuoteAcyException {
		this(stream, 0);
	}

	public AnsTrendData(byte[] stream, int offset) throws QuoteAcyException {
		super(stream, offset);
	}

	public AnsTrendData(DataHead head, byte[] stream, int offset)
			throws QuoteAcyException {
		super(head, stream, offset);
	}

	@Override
	protected void init(byte[] stream, int offset) throws QuoteAcyException {
		super.init(stream, offset);
		// The count is a short, but together with the two bytes that follow it takes 4 bytes of
		// the layout.
		size = ConvertUtils.byteToShort(stream, offset);
		// 跳过分笔数量及其后的 2 个字节
		offset += 4;
		otherData = new StockOtherData(stream, offset);
		offset += 24;

		CodeInfo key = dataHead.getPrivateKey();
		realTime = AbstractRealTimeData.createEntity(key, stream, offset, false);
		// The code advances by the maximum record length, not by the created entity's own length,
		// so the items start at the same position whatever type createEntity returns.
		offset += AbstractRealTimeData.getMaxLength();

		// A negative count makes the ArrayList constructor throw IllegalArgumentException, and a
		// count of zero gives an empty list. For size 3 the items take 24 bytes, and PriceVolItem
		// throws if the buffer ends sooner.
		priceVolItems = new ArrayList<PriceVolItem>(size);
		for (int k = 0; k < size; k++) {
			PriceVolItem priceVolItem = new PriceVolItem(stream, offset);
			priceVolItems.add(priceVolItem);
			offset += PriceVolItem.LENGTH;
		}
	}

	public StockOtherData getOtherData() {
		return otherData;
	}

	/**
	 * 分时图数据
	 */
	@Override
	public AnsTrendData toTrendData() {
		return this;
	}

	public short getSize() {
		return size;
	}

	@Override
	public AbstractRealTimeData getStockRealTime() {
		return this.realTime;
	}

	@Override
	synchronized protected void toStream() {
	}

	/**
	 * 更新分时图数据
	 * 
	 * @param newData
	 *            最新的一分钟实时行情
	 */
	@Override
	synchronized public void addRealTimeData(RealTimeData newData) {
		// Both fields are replaced before the list update on every path, including a tick older
		// than the last minute, which leaves the list unchanged.
		otherData = newData.getOtherData();
		realTime = newData.getData();
		int minute = (int) newData.getOtherData().getTime();
		List<PriceVolItem> items = getPriceVolItems();
		// Example: with size 5 (minutes 0 to 4), time 4 gives -1 and updates item 4, and time 5
		// gives 0 and appends. Time 8 gives 3, which adds three copies of item 4 for minutes 5 to
		// 7 and then the new item for minute 8.
		int difference = minute - size; // 相差值
		if (difference == -1) { // 仍为最后一分钟，更新最后一项
			PriceVolItem lastItem = items.get(size - 1);
			lastItem.setNewPrice(newData.getData().getNewPrice());
			lastItem.setTotal(newData.getData().getTotal());

		} else if (difference == 0) { // 新的一分钟
			PriceVolItem priceVolItem = new PriceVolItem();
			priceVolItem.setNewPrice(newData.getData().getNewPrice());
			priceVolItem.setTotal(newData.getData().getTotal());
			items.add(priceVolItem);

		} else if (difference > 0) { // 缺少多分钟，用最后一项补齐
			PriceVolItem lastItem;
			if (size > 0) {
				lastItem = items.get(size - 1);
			} else { // no earlier item, pad with the incoming values
				lastItem = new PriceVolItem();
				lastItem.setNewPrice(newData.getData().getNewPrice());
				lastItem.setTotal(newData.getData().getTotal());
			}
			for (int i = 0; i < difference; i++) {
				PriceVolItem item = new PriceVolItem();
				item.setNewPrice(lastItem.getNewPrice());
				item.setTotal(lastItem.getTotal());
				items.add(item);
			}
			// 跳到新的分钟
			PriceVolItem priceVolItem = new PriceVolItem();
			priceVolItem.setNewPrice(newData.getData().getNewPrice());
			priceVolItem.setTotal(newData.getData().getTotal());
			items.add(priceVolItem);
		}

		// size is recomputed from the list so that the next call compares against the real length;
		// after any append it equals minute + 1.
		size = (short) items.size();

	}

	public void setSize(short size) {
		this.size = size;
	}

	public void setOtherData(StockOtherData otherData) {
		this.otherData = otherData;
	}

}
