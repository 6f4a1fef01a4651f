/*
 * Turns one quote snapshot into display-ready values: raw integer prices are divided by the
 * inherited priceUnit, share counts are rounded to hands, and change, change percent and amplitude
 * are derived from the inherited prevClosePrice. Each constructor and setRealTimeData stores the
 * raw snapshot, then calls init, which fills the cached fields that the getters return. Getters
 * annotated with ID are indexed once per class load, so a view id can be resolved to the matching
 * getter and called by reflection. A static registry keyed by CodeInfo lets observers subscribe to
 * one security, and publish hands a wrapper to every observer registered under an equal code.
 */
package com.selvolio.mobile.wrapper;

import android.util.SparseArray;

import com.selvolio.mobile.ID;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.RealTimeDataObserver;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.StockOtherData;
import com.selvolio.mobile.network.quote.protocol.realtime.AbstractRealTimeData;
import com.selvolio.mobile.network.quote.protocol.realtime.HSIndexRealTimeData;
import com.selvolio.mobile.network.quote.protocol.realtime.HSStockRealTimeData;
import com.selvolio.mobile.network.quote.protocol.realtime.RealTimeData;
import com.selvolio.mobile.network.quote.protocol.trend.AbstractTrend;
import com.selvolio.mobile.network.quote.protocol.trend.AnsTrendData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealTimeDataWrapper extends DataWrapper {

	/**
	 * Maps each ID annotation value to its getter. It is filled once in the static block and only
	 * read afterwards.
	 */
	private static final SparseArray<Method> mapper = new SparseArray<Method>();
	
	/**
	 * Observer lists per security, keyed by CodeInfo equality. Every read or write of this map and
	 * its lists happens while holding the map's own lock.
	 */
	private static final Map<CodeInfo, List<RealTimeDataObserver>> observers;
	
	private AbstractRealTimeData realTimeData = null;
	private StockOtherData otherData = null;
	
	private int riseCount = 0;  //上涨家数
	private int fallCount = 0;  //下跌家数
	private int drawCount = 0;  //平盘家数
	private long totalAskVolume = 0;  //总委卖单
	private long totalBidVolume = 0;  //总委买单
	
	/**
	 * Shares per hand. It starts at 100, is replaced by the snapshot's value in init, and a stored
	 * 0 is reported as 100 by getHandUnit.
	 */
	private int handUnit = 100;
	private float open = 0;
	private float newPrice = 0;
	private float priceChange = 0;
	private float priceChangePercent = 0;
	private float maxPrice = 0;
	private float minPrice = 0;
	private float priceAmplitudePercent = 0;  // 振幅
	private long total = 0;
	private float totalAmount = 0;
	private float askPrice1 = 0, askPrice2 = 0, askPrice3 = 0, askPrice4 = 0, askPrice5 = 0;
	private float bidPrice1 = 0, bidPrice2 = 0, bidPrice3 = 0, bidPrice4 = 0, bidPrice5 = 0;	
	private long askVolumn1 = 0, askVolumn2 = 0, askVolumn3 = 0, askVolumn4 = 0, askVolumn5 = 0;
	private long bidVolumn1 = 0, bidVolumn2 = 0, bidVolumn3 = 0, bidVolumn4 = 0, bidVolumn5 = 0;
	/**
	 * Only stored and reported here. Only the RealTimeData constructors and setAutoPush change it.
	 */
	private boolean autoPush = false;
	
	static {
		
		// getMethods returns only public methods, including inherited ones, so an annotated
		// non-public method is never indexed. If two getters carry the same id, the one visited
		// later replaces the earlier one.
		Method[] methods = RealTimeDataWrapper.class.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			ID id = method.getAnnotation(ID.class);
			if (id != null) {
				mapper.put(id.value(), method);
			}
			
		}
		
		observers = new HashMap<CodeInfo, List<RealTimeDataObserver>>();
		
	}
	
	/**
	 * Returns null when no getter carries the id. For example, R.id.price resolves to getNewPrice.
	 */
	public static Method getMethod(int id) {
		return mapper.get(id);
	}
	
	public RealTimeDataWrapper(CodeInfo codeInfo, AbstractRealTimeData data) {
		super(codeInfo, data);
		realTimeData = data;
		init();
	}
	
	/**
	 * The snapshot comes from the trend's embedded real-time record. otherData is set only for
	 * AnsTrendData, so for any other trend type getCurrentVolume, getTime, getSecond, getInSide
	 * and getOutSide all return 0.
	 */
	public RealTimeDataWrapper(CodeInfo codeInfo, AbstractTrend data) {
		super(codeInfo, data);
		realTimeData = getAbstractRealTimeData(data);
		if (AnsTrendData.class.isInstance(data)) {
			otherData = AnsTrendData.class.cast(data).getOtherData();
		}
		init();
	}
	/**
	 * A null data gives a null code, and setRealTimeData ignores null, so every field keeps its
	 * default.
	 */
	public RealTimeDataWrapper(RealTimeData data, boolean autoPush) {
		super(getCodeInfo(data), data);
		this.autoPush = autoPush;
		setRealTimeData(data);
	}
	
	public RealTimeDataWrapper(RealTimeData data) {
		this(data, false);
	}
	
	/**
	 * With a null snapshot nothing is assigned, because both instanceof checks below are also
	 * false for null.
	 */
	private void init() {
		if (realTimeData != null) {
			// The hand unit must be set before any formatVolume call, because those calls divide
			// by it.
			handUnit = realTimeData.getHand();
			newPrice = calculatePrice(realTimeData.getNewPrice());
			// Example: a raw price that converts to 10.5, with a previous close of 10, gives a
			// change of 0.5 and a change percent of 5.
			priceChange = newPrice - prevClosePrice;
			priceChangePercent = 100 * priceChange / prevClosePrice;
			// For block codes only price, change and change percent are filled. Volumes, open,
			// high, low and amplitude keep their earlier values.
			if (codeInfo.isBlock()) {
				return;
			}
			bidVolumn1 = formatVolume(realTimeData.getBuyCount1());
			askVolumn1 = formatVolume(realTimeData.getSellCount1());
			open = calculatePrice(realTimeData.getOpen());
			maxPrice = calculatePrice(realTimeData.getMaxPrice());
			minPrice = calculatePrice(realTimeData.getMinPrice());
			// Example: high 10.8, low 10.2 and previous close 10 give an amplitude of 6.
			priceAmplitudePercent = 100f * (maxPrice - minPrice) / prevClosePrice;
			totalAmount = realTimeData.getTotalAmount();
			total = realTimeData.getTotal();
		}
		if (HSStockRealTimeData.class.isInstance(realTimeData)) {
			HSStockRealTimeData data = HSStockRealTimeData.class.cast(realTimeData);			
			bidVolumn2 = formatVolume(data.getBuyCount2());
			bidVolumn3 = formatVolume(data.getBuyCount3());
			bidVolumn4 = formatVolume(data.getBuyCount4());
			bidVolumn5 = formatVolume(data.getBuyCount5());
			askVolumn2 = formatVolume(data.getSellCount2());
			askVolumn3 = formatVolume(data.getSellCount3());
			askVolumn4 = formatVolume(data.getSellCount4());
			askVolumn5 = formatVolume(data.getSellCount5());
			// Depth prices are filled only for this stock type. Other snapshot types leave all ten
			// prices at their previous values.
			bidPrice1 = data.getBuyPrice1() / priceUnit;
			bidPrice2 = data.getBuyPrice2() / priceUnit;
			bidPrice3 = data.getBuyPrice3() / priceUnit;
			bidPrice4 = data.getBuyPrice4() / priceUnit;
			bidPrice5 = data.getBuyPrice5() / priceUnit;
			askPrice1 = data.getSellPrice1() / priceUnit;
			askPrice2 = data.getSellPrice2() / priceUnit;
			askPrice3 = data.getSellPrice3() / priceUnit;
			askPrice4 = data.getSellPrice4() / priceUnit;
			askPrice5 = data.getSellPrice5() / priceUnit;
		} else if(HSIndexRealTimeData.class.isInstance(realTimeData)) {
			HSIndexRealTimeData data = HSIndexRealTimeData.class.cast(realTimeData);
			this.riseCount = data.getRiseCount();
			this.fallCount = data.getFallCount();
			// Unchanged count is what remains after rises and falls. Example: 100 stocks, 40 up
			// and 35 down gives 25.
			this.drawCount = (int) (data.getTotalStock() - riseCount - fallCount);
			// For an index, the first-level buy and sell counts are also stored as the total bid
			// and ask volumes, in hands.
			this.totalBidVolume = formatVolume(data.getBuyCount1());
			this.totalAskVolume = formatVolume(data.getSellCount1());
		}
	}
	
	/**
	 * Goes through getHandUnit rather than the raw field, so the divisor is never 0.
	 */
	private long formatVolume(long count) {
		return formatVolume(count, getHandUnit());
	}
	
	/**
	 * Converts a share count to whole hands. A remainder of half a hand or more rounds up.
	 * Example: 1250 with unit 100 gives 13, and 1249 gives
	 * 12.
	 */
	public static long formatVolume(long count, int handUnit) {
		int tmp = (int) (count % handUnit);
		count = count / handUnit;
		if (tmp * 2 >= handUnit) {
			count++;
		}
		return count;
	}
	
	private static AbstractRealTimeData getAbstractRealTimeData(AbstractTrend trend) {
		if (trend != null) {
			return trend.getStockRealTime();
		}
		return null;
	}
	
	private static CodeInfo getCodeInfo(RealTimeData data) {
		if(data != null) {
			return data.getCodeInfo();
		}
		return null;
	}

	/**
	 * A null argument is ignored. Otherwise init runs again, and any field it does not assign for
	 * the new snapshot's type keeps its previous value.
	 */
	public void setRealTimeData(RealTimeData realTimeData) {
		if(realTimeData != null) {
			this.realTimeData = realTimeData.getData();
			this.otherData = realTimeData.getOtherData();
			init();
		}
	}

	public AbstractRealTimeData getRealTimeData() {
		return realTimeData;
	}

	@ID(R.id.open)
	public float getOpenPrice() {
		return open;
	}	

	public String getOpenPriceFormatted() {
		return priceFormat.format(open);
	}	

	@ID(R.id.price)
	public float getNewPrice() {
		return newPrice;
	}	

	public String getNewPriceFormatted() {
		return priceFormat.format(newPrice);
	}

	@ID(R.id.priceup)
	public float getPriceChange() {
		return priceChange;
	}

	public String getPriceChangeFormatted() {
		return priceFormat.format(priceChange);
	}

	@ID(R.id.high)
	public float getMaxPrice() {
		return maxPrice;
	}

	public String getMaxPriceFormatted() {
		return priceFormat.format(maxPrice);
	}

	@ID(R.id.low)
	public float getMinPrice() {
		return minPrice;
	}

	public String getMinPriceFormatted() {
		return priceFormat.format(minPrice);
	}

	@ID(R.id.zdf)
	public float getPriceChangePercent() {
		return priceChangePercent;
	}

	public String getPriceChangePercentFormatted() {
		return CommonUtils.formatPrecent(priceChangePercent);
	}

	public float getPriceAmplitudePercent() {
		return priceAmplitudePercent;
	}

	public String getPriceAmplitudePercentFormatted() {
		return CommonUtils.formatPrecent(priceAmplitudePercent);
	}

	@ID(R.id.sprice1)
	public float getAskPrice1() {
		return askPrice1;
	}
	

	public String getAskPrice1Formatted() {
		return priceFormat.format(askPrice1);
	}
	

	public float getAskPrice2() {
		return askPrice2;
	}
	
	
	public String getAskPrice2Formatted() {
		return priceFormat.format(askPrice2);
	}
	

	public float getAskPrice3() {
		return askPrice3;
	}
	

	public String getAskPrice3Formatted() {
		return priceFormat.format(askPrice3);
	}
	

	public float getAskPrice4() {
		return askPrice4;
	}
	

	public String getAskPrice4Formatted() {
		return priceFormat.format(askPrice4);
	}
	

	public float getAskPrice5() {
		return askPrice5;
	}
	

	public String getAskPrice5Formatted() {
		return priceFormat.format(askPrice5);
	}
	
	@ID(R.id.bprice1)
	public float getBidPrice1() {
		return bidPrice1;
	}
	

	public String getBidPrice1Formatted() {
		return priceFormat.format(bidPrice1);
	}
	

	public float getBidPrice2() {
		return bidPrice2;
	}
	
	
	public String getBidPrice2Formatted() {
		return priceFormat.format(bidPrice2);
	}
	

	public float getBidPrice3() {
		return bidPrice3;
	}
	

	public String getBidPrice3Formatted() {
		return priceFormat.format(bidPrice3);
	}
	

	public float getBidPrice4() {
		return bidPrice4;
	}
	

	public String getBidPrice4Formatted() {
		return priceFormat.format(bidPrice4);
	}
	

	public float getBidPrice5() {
		return bidPrice5;
	}
	

	public String getBidPrice5Formatted() {
		return priceFormat.format(bidPrice5);
	}
	
	@ID(R.id.scount1)
	public long getAskVolumn1() {
		return askVolumn1;
	}
	

	public long getAskVolumn2() {
		return askVolumn2;
	}
	

	public long getAskVolumn3() {
		return askVolumn3;
	}
	

	public long getAskVolumn4() {
		return askVolumn4;
	}
	

	public long getAskVolumn5() {
		return askVolumn5;
	}
	
	@ID(R.id.quote_bid_volume_1)
	public long getBidVolumn1() {
		return bidVolumn1;
	}
	

	public long getBidVolumn2() {
		return bidVolumn2;
	}
	

	public long getBidVolumn3() {
		return bidVolumn3;
	}
	

	public long getBidVolumn4() {
		return bidVolumn4;
	}
	

	public long getBidVolumn5() {
		return bidVolumn5;
	}
	
	/**
	 * Returns the raw current volume from otherData, not converted to hands, and 0 without it.
	 */
	@ID(R.id.amount)
	public long getCurrentVolume() {
		if (otherData == null) {
			return 0;
		}
		return otherData.getCurrent();
	}	

	@ID(R.id.total)
	public long getTotal() {
		return total;
	}
	
	/**
	 * Example: a total of 123456 with a hand unit of 100 passes 1234.56 to the formatter.
	 */
	public String getTotalFormatted() {
		return CommonUtils.DECIMALFORMAT_0.format((float) total / getHandUnit());
	}

	@ID(R.id.totalamount)
	public float getTotalAmount() {
		return totalAmount;
	}
	
	public int getHandUnit() {
		// Reports 100 when the stored unit is 0.
		return handUnit == 0 ? 100 : handUnit;
	}

	/**
	 * Returns a plain ratio, not multiplied by 100. Example: a total of 5,000,000 over 100,000,000
	 * circulating shares gives 0.05, and zero circulating shares give 0.
	 */
	@ID(R.id.turnover)
	public float getTurnoverPercent() {
		if(codeInfo == null) {
			return 0;
		}
		float circulatingShares = this.financeData.getCirculatingShares();
		return circulatingShares == 0 ? 0 : this.getTotal() / circulatingShares;
	}
	
	public boolean isIndex() {
		if (codeInfo == null) {
			return false;
		}
		return codeInfo.isIndex();
	}
	
	public int getTime() {
		if (otherData != null) {
			return (int) otherData.getTime();
		}
		return 0;
	}
	
	public int getSecond() {
		if (otherData != null) {
			return otherData.getSecond();
		}
		return 0;
	}
	
	public short getLead() {
		if (HSIndexRealTimeData.class.isInstance(realTimeData)) {
			return HSIndexRealTimeData.class.cast(realTimeData).getLead();
		}
		return 0;
	}
	public short getRiseTrend() {
		if (HSIndexRealTimeData.class.isInstance(realTimeData)) {
			return HSIndexRealTimeData.class.cast(realTimeData).getRiseTrend();
		}
		return 0;
	}
	public short getFallTrend() {
		if (HSIndexRealTimeData.class.isInstance(realTimeData)) {
			return HSIndexRealTimeData.class.cast(realTimeData).getFallTrend();
		}
		return 0;
	}
	
	/**
	 * Integer division truncates, unlike the rounding in formatVolume. Example: 1250 with a unit
	 * of 100 gives 12.
	 */
	public long getInSide() {
		if (otherData == null) {
			return 0;
		}
		return otherData.getInside() / getHandUnit();
	}	

	public long getOutSide() {
		if (otherData == null) {
			return 0;
		}
		return otherData.getOutside() / getHandUnit();
	}	
	
	/**
	 * Amount divided by the raw share total, with a zero total giving 0. Example: an amount of
	 * 1,050,000 over 100,000 shares gives 10.5.
	 */
	public float getAveragePrice() {
		return total == 0 ? 0 : totalAmount / total; 		
	}
	
	public String getAveragePriceFormatted() {
		return priceFormat.format(getAveragePrice());	
	}

	public boolean isAutoPush() {
		return autoPush;
	}

	public void setAutoPush(boolean autoPush) {
		this.autoPush = autoPush;
	}

	public int getRiseCount() {
		return riseCount;
	}

	public int getFallCount() {
		return fallCount;
	}

	public int getDrawCount() {
		return drawCount;
	}
	
	public long getTotalAskVolume() {
		return totalAskVolume;
	}

	public long getTotalBidVolume() {
		return totalBidVolume;
	}
	
	/**
	 * Notifies the observers registered for this wrapper's code.
	 */
	public void publish() {
		RealTimeDataWrapper.publish(this);
	}

	/**
	 * An observer whose code info is null is ignored. The list for a code is created on first use,
	 * and an observer already present by equals is not added again.
	 */
	public static void addObserver(RealTimeDataObserver o) {
		if(o != null && o.getCodeInfo() != null) {
			synchronized (observers) {
				List<RealTimeDataObserver> list = observers.get(o.getCodeInfo());
				if(list == null) {
					list = new ArrayList<RealTimeDataObserver>();
					observers.put(o.getCodeInfo(), list);
				}
				if(!list.contains(o)) {
					list.add(o);
				}
			}
		}
	}
	
	/**
	 * The list is left in the map even when it becomes empty, so a later add reuses it.
	 */
	public static void removeObserver(RealTimeDataObserver o) {
		if(o != null && o.getCodeInfo() != null) {
			synchronized (observers) {
				List<RealTimeDataObserver> list = observers.get(o.getCodeInfo());
				if(list != null) {
					list.remove(o);
				}
			}
		}
	}

	/**
	 * Only observers registered under a key equal to the wrapper's code receive it.
	 */
	private static void publish(RealTimeDataWrapper wrapper) {
		if(wrapper != null && wrapper.getCodeInfo() != null) {
			// onReceive runs while the observers lock is held. Observers are notified from a copy
			// of the list, so adding or removing an observer for the same code from inside
			// onReceive does not affect the current pass.
			synchronized (observers) {
				List<RealTimeDataObserver> list = observers.get(wrapper.getCodeInfo());
				if(list != null) {
					for(RealTimeDataObserver o : new ArrayList<RealTimeDataObserver>(list)) {
						o.onReceive(wrapper);
					}
				}
			}
		}
	}
}
