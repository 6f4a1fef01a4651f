/*
 * Holds the tick-by-tick trades for one security, read by index, and extends that list from live
 * quote updates. The constructor takes the tick list from the answer and sums the tick volumes
 * into a cumulative total. receiveRealTimeData compares that total with a RealTimeDataWrapper's
 * total and appends a new tick only when it differs, then updates the total.
 */
package com.selvolio.mobile.wrapper;

import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.stocktick.AnsStockTick;
import com.selvolio.mobile.network.quote.protocol.stocktick.StockTick;
import com.selvolio.mobile.network.quote.tools.QuoteMethod;

import java.util.ArrayList;
import java.util.List;

public class StockTickDataWrapper extends DataWrapper {
	
	private List<StockTick> ticks = null;
	/**
	 * The cumulative volume already covered by the ticks. A live update whose total equals it adds
	 * no tick.
	 */
	private long lastTotalVolume = 0;
	
	public StockTickDataWrapper(CodeInfo codeInfo, AnsStockTick ans) {
		super(codeInfo, ans);
		if(ans != null) {
			this.ticks = ans.getData();
			if (this.ticks != null && ticks.size() > 0) {
				for (int i = 0; i < ticks.size(); i++) {
					this.lastTotalVolume += ticks.get(i).getVolume();
				}
			}
		}
	}
	
	/**
	 * An out-of-range index or a missing list gives an empty string. Otherwise the result is the
	 * first five characters of the formatted time.
	 */
	public String getTime(int index) {
		if(ticks != null && index >= 0 && index < ticks.size()) {
			String tick = QuoteMethod.formatTime(this.stockType, ticks.get(index).getTime(), ticks.get(index).getSecond());
			return tick.substring(0, 5);
		}
		return "";
	}
	
	public float getPrice(int index) {
		if(ticks != null && index >= 0 && index < ticks.size()) {
			return  ticks.get(index).getPrice() / getPriceUnit();
		}
		return 0;
	}
	
	public float getSellPrice(int index) {
		if(ticks != null && index >= 0 && index < ticks.size()) {
			return  ticks.get(index).getSellPrice() / getPriceUnit();
		}
		return 0;
	}
	
	public float getBuyPrice(int index) {
		if(ticks != null && index >= 0 && index < ticks.size()) {
			return  ticks.get(index).getBuyPrice() / getPriceUnit();
		}
		return 0;
	}
	
	public String getPriceFormatted(int index) {
		return getPriceFormat().format(this.getPrice(index));
	}
	
	public long getVolume(int index) {
		if(ticks != null && index >= 0 && index < ticks.size()) {
			return  ticks.get(index).getVolume();
		} 
		return 0;
	}
	
	public int getSize() {
		return ticks == null ? 0 : ticks.size();
	}
	
	/**
	 * Indexes of the remaining ticks shift down by one after each removal.
	 */
	public StockTick removeFirst() { //得到第一个并删除第一个
		if(ticks.size() > 0){
			return ticks.remove(0);
		}
		return null;
	}
	
	public StockTick getStockTick(int index) {	//只得到，不删除
		if(ticks!=null && index < ticks.size() && index > -1){
			return ticks.get(index);
		}else {
			return null;
		}
	}
	
	/**
	 * The new tick takes its time and prices from the live snapshot and its volume from the
	 * snapshot's current volume, which is 0 when that snapshot has no extra data.
	 */
	public void receiveRealTimeData(RealTimeDataWrapper data) {
		if (lastTotalVolume == data.getTotal()) {
			return;
		}
		StockTick tick = new StockTick();
		tick.setTime((short) data.getTime());
		tick.setSecond((byte) data.getSecond());
		// Prices are converted back to integer units, rounding. Example: 10.25 with unit 1000
		// gives 10250.
		tick.setBuyPrice((int) Math.round(data.getBidPrice1()*data.getPriceUnit()));
		tick.setPrice((int) Math.round(data.getNewPrice()*data.getPriceUnit()));
		tick.setSellPrice((int) Math.round(data.getAskPrice1()*data.getPriceUnit()));
		tick.setVolume(data.getCurrentVolume());
		// Updating the total here means a repeated snapshot with the same total is skipped by the
		// check at the top.
		lastTotalVolume = (long) data.getTotal();
		// Creates the tick list if none was loaded.
		if (ticks == null) {
			ticks = new ArrayList<StockTick>();
		}
		ticks.add(tick);
	}
}
