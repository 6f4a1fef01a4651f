/*
 * Wraps one quote trend response (minute-by-minute data for one code, in either a lead form or a
 * plain price/volume form) and turns its raw integer prices into display floats scaled by the
 * inherited priceUnit. The constructor copies the realtime high, low, open and latest prices,
 * copies the minute list and builds a running volume-weighted average price list from it. The
 * chart getters read per-minute price, volume and lead values from that list.
 * onReceiveRealtimeData patches the list at the pushed minute and recomputes the averages. Helpers
 * map a chart offset to a clock time through the code's trading sessions.
 */
package com.selvolio.mobile.wrapper;

import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.init.TypeTime;
import com.selvolio.mobile.network.quote.protocol.leadtrend.AnsLeadData;
import com.selvolio.mobile.network.quote.protocol.trend.AbstractTrend;
import com.selvolio.mobile.network.quote.protocol.trend.PriceVolItem;
import com.selvolio.mobile.network.quote.protocol.trend.StockLeadData;

import java.util.ArrayList;
import java.util.List;

/**
 * isLead() decides which of the two lists is live: leadDataList for AnsLeadData, priceVolList
 * otherwise, and the other stays null.
 */
public class TrendDataWrapper extends DataWrapper {

    private AbstractTrend trendData; // 走勢數據
    private List<Float> averagePriceList = null; // 均價列表
    private float maxPrice = 0.0f; // 最高價
    private float minPrice = 0.0f; // 最低價
    /**
     * The constructor overwrites this default with getHandUnit(), so 100 only survives until then.
     */
    private int handUnit = 100; // 手
    private float openPrice = 0.0f; // 開盤價
    private float newPrice = 0.0f; // 最新價

    // 走勢數據
    private List<PriceVolItem> priceVolList = null; // 現手列表
    /**
     * Both lists hold cumulative totals per minute, so each minute's volume is the difference from
     * the entry before it.
     */
    private List<StockLeadData> leadDataList = null; // 領先列表

    /**
     * With no CodeInfo, getDefaultHandUnit() returns 1, so the hand unit is 1 unless the realtime
     * record gives a nonzero hand.
     */
    public TrendDataWrapper(AbstractTrend trendData) {
        this(null, trendData);
    }

    public TrendDataWrapper(CodeInfo codeInfo, AbstractTrend trendData) {
        super(codeInfo, trendData);
        this.trendData = trendData;
        this.averagePriceList = new ArrayList<Float>();

        // Must run after trendData is assigned, because getHandUnit() reads that field.
        handUnit = getHandUnit();

        // The lead check comes first and takes its prices from getRealData(); other trends use
        // getStockRealTime(). With a null trendData neither list is created, so getDataSize()
        // returns 0 and the average list stays empty.
        if (AnsLeadData.class.isInstance(this.trendData)) {
            AnsLeadData ansLeadData = AnsLeadData.class.cast(this.trendData);

            if (ansLeadData.getRealData() != null) {
                maxPrice = ansLeadData.getRealData().getMaxPrice() / priceUnit;
                minPrice = ansLeadData.getRealData().getMinPrice() / priceUnit;
                openPrice = ansLeadData.getRealData().getOpen() / priceUnit;
                newPrice = ansLeadData.getRealData().getNewPrice() / priceUnit;
            }

            this.leadDataList = new ArrayList<StockLeadData>();
            // The list is a new ArrayList, but its elements are the response's own objects, and
            // the averaging pass writes filled-in prices back into them; getDatas() must not be
            // null.
            this.leadDataList.addAll(ansLeadData.getDatas());
            calculateLeadAverages();
        } else if (this.trendData != null) {
            if (this.trendData.getStockRealTime() != null) {
                maxPrice = this.trendData.getStockRealTime().getMaxPrice() / priceUnit;
                minPrice = this.trendData.getStockRealTime().getMinPrice() / priceUnit;
                openPrice = this.trendData.getStockRealTime().getOpen() / priceUnit;
                newPrice = this.trendData.getStockRealTime().getNewPrice() / priceUnit;
            }

            this.priceVolList = new ArrayList<PriceVolItem>();
            this.priceVolList.addAll(this.trendData.getPriceVolItems());
            calculateAverages();
        }
    }

    public boolean isLead() {
        return AnsLeadData.class.isInstance(this.trendData);
    }

    /**
     * Builds one average per entry as sum(minute volume × price) / sum(minute volume). Example
     * with priceUnit 100: totals 100 and 300 at raw prices 1000 and 1100 give 1000/100 = 10.0,
     * then (1000 + 200×1100/100)/300 ≈ 10.67.
     */
    private void calculateLeadAverages() {
        if (leadDataList == null)
            return;

        averagePriceList.clear();
        long total = 0;
        float amount = 0;
        float lastAvePrice = 0.00f;
        // 当前总量为0时沿用上一笔计入的分钟量
        long countedTotal = 0;

        for (int index = 0; index < getDataSize(); ++index) {
            StockLeadData data = leadDataList.get(index);
            StockLeadData lastData = null;
            long minuteTotal = 0;

            if (index != 0) {
                lastData = leadDataList.get(index - 1);
            }

            // The first entry counts its whole cumulative total as its minute volume.
            if (lastData == null) {
                minuteTotal = data.getTotal();
            } else {
                lastAvePrice = lastData.getTotal();
                minuteTotal = data.getTotal() - lastData.getTotal();
            }

            long nowTotal = data.getTotal();
            float nowAmount = 0.00f;

            nowAmount = data.getNewprice();

            /*
             * 如果当前领先数据的最新价小于等于0，则取前一笔的最新价（第一笔取开盘价）来当做当前的最新价
             */
            if (nowAmount <= 0) {
                if (index == 0) {
                    // The open price was divided by priceUnit in the constructor, so it is
                    // multiplied back into raw units here.
                    nowAmount = (float) (getOpenPrice() * priceUnit);
                } else {
                    nowAmount = leadDataList.get(index - 1).getNewprice();
                }
                data = leadDataList.get(index);
                data.setNewprice((int) nowAmount);
                leadDataList.set(index, data);
            }
            // When a later entry's cumulative total is 0, the previous counted minute volume is
            // added again instead of the negative difference.
            if (nowTotal != 0 || lastData == null) {
                countedTotal = minuteTotal;
            }
            total += countedTotal;
            amount += countedTotal * nowAmount / priceUnit;
            if (total == 0) {
                lastAvePrice = nowAmount / priceUnit;
            } else {
                lastAvePrice = amount / total;
                // A zero average (for example, every counted price so far was 0) falls back to the
                // current price, so the line never drops to 0 while a price exists.
                if (lastAvePrice == 0) {
                    lastAvePrice = nowAmount / priceUnit;
                }
            }
            averagePriceList.add(lastAvePrice);
        }
    }

    /**
     * Same volume-weighted pass as calculateLeadAverages, over priceVolList.
     */
    private void calculateAverages() {
        if (this.priceVolList == null) {
            return;
        }

        averagePriceList.clear();
        List<PriceVolItem> priceVolList = this.priceVolList;
        long total = 0;
        float amount = 0f;
        float lastAvePrice = 0.00f;
        // 当前总量为0时沿用上一笔计入的分钟量
        long countedTotal = 0;

        for (int index = 0; index < priceVolList.size(); ++index) {
            PriceVolItem item = priceVolList.get(index);
            PriceVolItem lastItem = null;
            if (index != 0) {
                lastItem = priceVolList.get(index - 1);
            }

            long minuteTotal = 0;
            if (lastItem == null) {
                minuteTotal = item.getTotal();
            } else {
                lastAvePrice = lastItem.getTotal();
                minuteTotal = item.getTotal() - lastItem.getTotal();
            }

            long nowTotal = item.getTotal();
            float nowAmount = 0.00f;

            nowAmount = item.getNewPrice();

            if (nowAmount <= 0) {
                if (index == 0) {
                    // Unlike the lead pass, a missing first price is taken raw from the init
                    // info's previous close, or 0 when there is no init info.
                    if (getStockInitInfo() == null) {
                        nowAmount = 0;
                    } else {
                        nowAmount = getStockInitInfo().getPrevClose();
                    }
                } else {
                    nowAmount = priceVolList.get(index - 1).getNewPrice();
                }
                item = priceVolList.get(index);
                item.setNewPrice((int) nowAmount);
                priceVolList.set(index, item);
            }
            if (nowTotal != 0 || lastItem == null) {
                countedTotal = minuteTotal;
            }
            total += countedTotal;
            amount += countedTotal * nowAmount / priceUnit;
            if (total == 0) {
                lastAvePrice = nowAmount / priceUnit;
            } else {
                lastAvePrice = amount / total;
                if (lastAvePrice == 0) {
                    lastAvePrice = nowAmount / priceUnit;
                }
            }
            averagePriceList.add(lastAvePrice);
        }
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public float getMinPrice() {
        return minPrice;
    }

    /**
     * Returns 0 for any index outside the active list; stored raw prices are divided by priceUnit
     * on each call.
     */
    public float getCurrentPrice(int index) {
        if (index >= getDataSize() || index < 0) {
            return 0.0f;
        }

        return isLead() ? (float) leadDataList.get(index).getNewprice() / priceUnit : (float) priceVolList.get(index)
            .getNewPrice() / priceUnit;
    }

    public float getOpenPrice() {
        return openPrice;
    }

    /**
     * Read live from the response's realtime record, not cached, so realtime pushes do not change
     * it.
     */
    public float getBuyPrice1() {
        if (this.trendData == null || this.trendData.getStockRealTime() == null) {
            return 0;
        }
        return this.trendData.getStockRealTime().getBuyPrice1() / priceUnit;
    }

    public float getSellPrice1() {
        if (this.trendData == null || this.trendData.getStockRealTime() == null) {
            return 0;
        }
        return this.trendData.getStockRealTime().getSellPrice1() / priceUnit;
    }

    public float getNewPrice() {
        return newPrice;
    }

    /**
     * Integer division by the hand unit: 250 units with a hand of 100 gives 2.
     */
    public long getCurrentTotal2(int index) {
        return getCurrentTotal(index) / handUnit;
    }

    /**
     * Minute volume from cumulative totals: totals 100 and 300 give 100 at index 0 and 200 at
     * index 1.
     */
    public long getCurrentTotal(int index) {
        if (index >= getDataSize() || index < 0) {
            return 0;
        }
        if (isLead()) {
            if (index == 0) {
                return leadDataList.get(index).getTotal();
            } else {
                return (leadDataList.get(index).getTotal() - leadDataList.get(index - 1).getTotal());
            }
        } else {
            if (index == 0) {
                return priceVolList.get(index).getTotal();
            } else {
                return (priceVolList.get(index).getTotal() - priceVolList.get(index - 1).getTotal());
            }
        }
    }

    public int getHandUnit() {
        int handUnit = getDefaultHandUnit();

        // The condition reduces to a non-null trendData with a non-null realtime record; a hand of
        // 0 keeps the default.
        if (trendData != null && (trendData == null || trendData.getStockRealTime() != null)) {
            int base = trendData.getStockRealTime().getHand();
            if (base != 0) {
                handUnit = base;
            }
        }

        return handUnit;
    }

    public int getDefaultHandUnit() {
        int handUnit = 1;

        if (codeInfo == null) {
            return handUnit;
        }

        // 市場 4096 以 100 為一手
        if (4096 == (short)codeInfo.getMarket()) {
            handUnit = codeInfo.isIndex() ? 100 : 100;
        }

        return handUnit;
    }

    /**
     * Returns 0 for a negative index, an empty average list or an index past its end.
     */
    public float getCurrentAveragePrice(int index) {
        if (index < 0 || averagePriceList == null || averagePriceList.size() == 0) {
            return 0;
        }

        if (index < averagePriceList.size()) {
            return averagePriceList.get(index);
        }

        return 0;
    }

    /**
     * 获取对时间的显示 ， hour<p/> ，minute
     */
    public int getFocusTimeInt(short[] timearr, int focusTime) {
        // timearr holds [open, close] minute pairs per session; focusTime is an offset across the
        // sessions laid end to end. With sessions 570–690 and 780–900, offset 130 misses the first
        // (0–120), then falls in 120–240 and maps to 780 + 10 = 790.
        if (timearr == null) {
            return 0;
        }

        int preLength = 0;

        for (int i = 0, p = timearr.length / 2; i < p; i++) {
            int t_beginTime = timearr[i * 2];
            int t_endTime = timearr[i * 2 + 1];
            int endTime = t_endTime - t_beginTime + preLength;
            // Both bounds are inclusive, so an offset on a session boundary maps to the earlier
            // session's close. An odd trailing element is ignored, and 0 means no session matched.
            if (preLength <= focusTime && focusTime <= endTime) {
                int r_focusTime = t_beginTime + (focusTime - preLength);
                return r_focusTime;
            }
            preLength += t_endTime - t_beginTime;
        }
        return 0;
    }

    /**
     * @param focusTime 焦点时间 <li>时间转换为分钟
     */
    public String getFocusTime(int focusTime) {

        List<TypeTime> typeTimeList = appStorage.getTypeTimeList(codeInfo);

        short[] timearr = new short[typeTimeList.size() * 2];

        for (int i = 0, p = typeTimeList.size(); i < p; i++) {
            timearr[i * 2] = typeTimeList.get(i).getOpenTime();
            timearr[i * 2 + 1] = typeTimeList.get(i).getCloseTime();
        }

        int r_focusTime = getFocusTimeInt(timearr, focusTime);

        // A result of 0 gives "00:00", whether no session matched or the mapped time is midnight.
        if (0 == r_focusTime) {
            return "00:00";
        }

        return timeToStr(r_focusTime);
    }

    /**
     * 將Int的分鐘時間轉换為字符串，如將740轉換為 12:20
     */
    public String timeToStr(int time) {
        StringBuffer buffer = new StringBuffer();

        // A negative time is shifted by one day only once, then wrapped: -30 becomes 1410, which
        // prints as "23:30". Hours are not zero-padded, so 540 prints as "9:00".
        if (time < 0) {
            time = time + 24 * 60;
        }

        int mm = time % (24 * 60);

        buffer.append(mm / 60);

        buffer.append(":");

        mm = mm % 60;

        if (mm < 10) {
            buffer.append("0");
        }

        buffer.append(mm);

        return buffer.toString();
    }

    /**
     * 走势图手数最大成交量
     * 
     * @return float maxVolumns
     */
    public float getMaxVolumn() {
        // -1 as the end index makes getMaxVolume use the whole list.
        return getMaxVolume(0, -1);
    }

    /**
     * 走勢圖手數的最大成交量
     */
    public float getMaxVolume(int beginIndex, int endIndex) {
        int dataSize = getDataSize();

        // Out-of-range bounds widen to the whole list; with an empty list endIndex becomes -1, the
        // loop does not run and the result is 0.
        if (beginIndex < 0 || beginIndex >= dataSize) {
            beginIndex = 0;
        }

        if (endIndex < 0 || endIndex >= dataSize) {
            endIndex = dataSize - 1;
        }

        float maxLead = 0;
        float vol = 0;

        for (int i = beginIndex; i <= endIndex; i++) {
            vol = isLead() ? leadDataList.get(i).getTotal() : priceVolList.get(i).getTotal();
            // 大於第一筆纔去相減
            if (i != 0) {
                vol -= isLead() ? leadDataList.get(i - 1).getTotal() : priceVolList.get(i - 1).getTotal();
            }
            if (maxLead < vol) {
                maxLead = vol;
            }
        }

        // The largest per-minute volume, expressed in hands.
        return maxLead / handUnit;
    }

    /**
     * 領先圖指定索引的領先值
     */
    public short getCurrentNLead(int index) {

        // The range check uses getDataSize(), which matches leadDataList only in lead mode.
        if (index < 0 || index >= getDataSize()) {
            return 0;
        }

        return leadDataList.get(index).getNLead();
    }

    /**
     * 領先圖手數最大成交量
     * 
     * @return the maxLead
     */
    public short getTopNLead() {
        return getTopNLead(0);
    }

    /**
     * 領先圖手數最大成交量
     * 
     * @return the maxLead
     */
    public short getTopNLead(int beginIndex) {
        return getTopNLead(beginIndex, -1);
    }

    /**
     * 領先圖手數最大成交量
     * 
     * @return the maxLead
     */
    public short getTopNLead(int beginIndex, int endIndex) {
        // The maximum starts at 0, so a range whose lead values are all negative returns 0.
        short max = 0;

        if (leadDataList == null || leadDataList.size() <= 0) {
            return max;
        }

        if (beginIndex < 0 || beginIndex >= leadDataList.size()) {
            beginIndex = 0;
        }

        if (endIndex < 0 || endIndex >= leadDataList.size()) {
            endIndex = leadDataList.size() - 1;
        }

        StockLeadData data;
        short nLead = 0;

        for (int i = beginIndex; i <= endIndex; i++) {
            data = leadDataList.get(i);
            nLead = data.getNLead();

            if (nLead > max) {
                max = nLead;
            }
        }

        return max;
    }

    /**
     * 領先圖手數最小成交量
     * 
     * @return the minLead
     */
    public short getBottomNLead() {
        return getBottomNLead(0, -1);
    }

    /**
     * 領先圖手數最小成交量
     * 
     * @return the minLead
     */
    public short getBottomNLead(int beginIndex) {
        return getBottomNLead(beginIndex, -1);
    }

    /**
     * 領先圖手數最小成交量
     * 
     * @return the minLead
     */
    public short getBottomNLead(int beginIndex, int endIndex) {
        // Unlike getTopNLead, the minimum is seeded from the first entry in the range, so negative
        // values can be returned.
        short min = 0;

        if (leadDataList == null || leadDataList.size() <= 0) {
            return min;
        }

        if (beginIndex < 0 || beginIndex >= leadDataList.size()) {
            beginIndex = 0;
        }

        if (endIndex < 0 || endIndex >= leadDataList.size()) {
            endIndex = leadDataList.size() - 1;
        }

        short nLead = 0;
        StockLeadData data;

        for (int i = beginIndex; i <= endIndex; i++) {
            data = leadDataList.get(i);

            if (i == beginIndex) {
                min = data.getNLead();
            } else {
                nLead = data.getNLead();

                if (nLead < min) {
                    min = nLead;
                }
            }
        }

        return min;
    }

    public int getDataSize() {
        if (isLead()) {
            return leadDataList == null ? 0 : leadDataList.size();
        }

        return priceVolList == null ? 0 : priceVolList.size();
    }

    /**
     * 接收實時回應包數據
     * 
     * @param realTimeDataWrapper
     */
    public void onReceiveRealtimeData(RealTimeDataWrapper realTimeDataWrapper) {
        // Pushes for any other code are ignored; the newPrice, high and low updates below happen
        // before the time checks, so even a rejected minute updates them.
        CodeInfo codeInfo = realTimeDataWrapper.getCodeInfo();

        if (!codeInfo.equals(getCodeInfo())) {
            return;
        }

        newPrice = realTimeDataWrapper.getNewPrice();

        if (maxPrice < newPrice) {
            maxPrice = newPrice;
        }

        if (minPrice > newPrice) {
            minPrice = newPrice;
        }

        int time = realTimeDataWrapper.getTime();

        int dataSize = getDataSize();
        int lastIndex = dataSize - 1;

        if (lastIndex < 0) {
            return;
        }

        // 分鐘索引須落在一日之內
        if (time < 0 || time > 24 * 60) {
            return;
        }

        // 時間回到 0 時重設商品及最高、最低價
        if (lastIndex > 0 && time == 0) {
            setCodeInfo(realTimeDataWrapper.getCodeInfo());
            maxPrice=(float) realTimeDataWrapper.getPrevClosePrice();
            minPrice=(float) realTimeDataWrapper.getPrevClosePrice();
        }

        if (isLead()) {

            StockLeadData stockLeadData = new StockLeadData();

            // The display price is converted back into raw units with rounding, to match the
            // stored entries.
            stockLeadData.setNewprice((int) Math.round(newPrice * priceUnit));
            stockLeadData.setTotal((int)realTimeDataWrapper.getTotal());
            stockLeadData.setNLead(realTimeDataWrapper.getLead());
            stockLeadData.setRiseTrend(realTimeDataWrapper.getRiseTrend());
            stockLeadData.setFallTrend(realTimeDataWrapper.getFallTrend());

            // The list is resized so that index time is its last slot. With a last index of 5,
            // time 3 removes entries 5 and 4; time 8 appends three copies of entry 5. Then slot
            // time is replaced.
            if (lastIndex > time) {
                for (int i = lastIndex; i > time; i--) {
                    leadDataList.remove(i);
                }
            } else if (lastIndex < time) {
                StockLeadData tmp = leadDataList.get(lastIndex);
                for (int i = lastIndex; i < time; i++) {
                    leadDataList.add(tmp);
                }
            }
            leadDataList.set(time, stockLeadData);
            // The averages are rebuilt over the whole list, since removed or padded entries change
            // every later sum.
            calculateLeadAverages();
        } else {
            PriceVolItem item = new PriceVolItem();

            item.setNewPrice((int) Math.round(newPrice * priceUnit));
            item.setTotal(realTimeDataWrapper.getTotal());

            if (lastIndex > time) {
                for (int i = lastIndex; i > time; i--) {
                    priceVolList.remove(i);
                }
            } else if (lastIndex < time) {
                // Every padding entry appended here is the same tmp2 object, holding the last
                // entry's price and total.
                PriceVolItem tmp = priceVolList.get(lastIndex);
                PriceVolItem tmp2 = new PriceVolItem();

                for (int i = lastIndex; i < time; i++) {
                    tmp2.setNewPrice(tmp.getNewPrice());
                    tmp2.setTotal(tmp.getTotal());
                    priceVolList.add(tmp2);
                }
            }
            priceVolList.set(time, item);
            calculateAverages();
        }
    }
}
