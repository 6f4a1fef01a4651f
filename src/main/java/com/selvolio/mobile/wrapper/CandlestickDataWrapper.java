/*
 * Wraps a list of daily candlestick bars from a day-data answer and serves per-bar prices,
 * changes, volumes and moving averages for drawing a chart. Bars keep prices in raw integer units,
 * and getters divide by the inherited priceUnit on the way out. The moving-average table built by
 * initMA also holds raw-unit averages: one list per CandlestickMA constant in enum order, each as
 * long as the bar list. Changes to the bar list through merge or removeFirst rebuild that table,
 * so index i of every average list still matches bar i. Range methods clamp or skip out-of-range
 * positions and return 0 when there is no data.
 */
package com.selvolio.mobile.wrapper;

import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.kline.AnsDayData;
import com.selvolio.mobile.network.quote.protocol.kline.StockCompDayDataEx;
import com.selvolio.mobile.view.CandlestickMA;

import java.util.ArrayList;
import java.util.List;

public class CandlestickDataWrapper extends DataWrapper {

    private AnsDayData dayData = null;
    /**
     * Bars indexed by chart position; stays null when constructed without day data, which
     * getDataSize reports as 0.
     */
    private List<StockCompDayDataEx> compDayDataExList = null;
    /**
     * Entry j matches CandlestickMA.values()[j]; its element i is the raw-unit average of closes
     * ending at bar i, or 0 when fewer bars than the period exist up to i.
     */
    private List<List<Float>> maDataList;

    public CandlestickDataWrapper(CodeInfo codeInfo, AnsDayData dayData) {
        // The superclass resolves priceUnit and priceFormat from codeInfo before any getter here
        // can run.
        super(codeInfo, dayData);
        this.dayData = dayData;
        if (dayData != null) {
            compDayDataExList = dayData.getData();
        }
        // Runs even without day data, leaving every average list empty so getMA and the range
        // methods return 0.
        initMA();
    }

    public void merge(CandlestickDataWrapper dataWrapper) {
        // The incoming wrapper's own list is extended in place and adopted, so afterwards both
        // wrappers refer to one list.
        List<StockCompDayDataEx> compDayDataExList = dataWrapper.compDayDataExList;
        if (compDayDataExList == null || compDayDataExList.size() == 0) {
            return;
        }
        if (this.compDayDataExList != null) {
            // Incoming bars come first: incoming [A, B] plus current [C] gives [A, B, C].
            compDayDataExList.addAll(this.compDayDataExList);
        }
        this.compDayDataExList = compDayDataExList;
        // Rebuilt from scratch because averages near the joint and every index after the incoming
        // bars have shifted.
        initMA();
    }

    private void initMA() {
        // Builds every average for every bar, costing bars × types × period reads of the bar list.
        CandlestickMA[] allMAType = CandlestickMA.values();
        int maCount = allMAType.length;
        maDataList = new ArrayList<List<Float>>();
        for (int i = 0; i < maCount; i++) {
            maDataList.add(new ArrayList<Float>());
        }
        for (int i = 0; i < getDataSize(); i++) {
            for (int j = 0; j < maCount; j++) {
                CandlestickMA maType = allMAType[j];
                int day = maType.getValue();
                // Lists are filled in the same order as CandlestickMA.values(), which getMA,
                // getMAList and the min/max helpers rely on.
                maDataList.get(j).add(getMaPrice(day, i));
            }
        }
    }

    public int getDataSize() {
        if (compDayDataExList != null) {
            return compDayDataExList.size();
        }
        return 0;
    }

    public float getClosePrice(int position) {
        if (position < 0 || position >= getDataSize()) {
            return 0;
        }
        // Raw close divided by the unit, e.g. 12340 with unit 1000 gives 12.34; positions outside
        // the list give 0.
        return ((float) compDayDataExList.get(position).getClosePrice() / priceUnit);
    }

    public float getOpenPrice(int position) {
        if (position < 0 || position >= getDataSize()) {
            return 0;
        }
        return ((float) compDayDataExList.get(position).getOpenPrice() / priceUnit);
    }

    public float getMaxPrice(int position) {
        if (position < 0 || position >= getDataSize()) {
            return 0;
        }
        return ((float) compDayDataExList.get(position).getMaxPrice() / priceUnit);
    }

    public float getMinPrice(int position) {
        if (position < 0 || position >= getDataSize()) {
            return 0;
        }
        return ((float) compDayDataExList.get(position).getMinPrice() / priceUnit);
    }

    public double getUpDown(int position) {
        if (position == 0) {// 其实，也可以用上一个有效日收盘...
            return 0;
        }
        float preDayClosePrice = getClosePrice(position - 1);
        float currentDayClosePrice = getClosePrice(position);
        // Closes of 10.00 and 10.50 give 0.5, in price units rather than raw units.
        return currentDayClosePrice - preDayClosePrice;
    }

    public String getUpDownStr(int position) {
        double upDown = getUpDown(position);
        // An exactly zero change, including position 0, shows as "--" rather than a formatted
        // zero.
        if (upDown == 0) {
            return "--";
        }
        return getPriceFormat().format(upDown);
    }

    public float getUpDownPercent(int position) {
        if (position < 0 || position >= getDataSize()) {
            return 0;
        }
        float upDownPercent = 0;

        if (position != 0 && compDayDataExList.get(position - 1).getClosePrice() != 0) {
            // Works in basis points: close 10500 over previous close 10000 gives 10500 × 10000 /
            // 10000 − 10000 = 500.
            upDownPercent = ((((float) compDayDataExList.get(position).getClosePrice() * 10000) / (float) compDayDataExList.get(position - 1).getClosePrice()) - 10000);
        } else if (getOpenPrice(position) != 0) {
            // without a previous close, the day's open is the base
            upDownPercent = ((((float) compDayDataExList.get(position).getClosePrice() * 10000) / (float) compDayDataExList.get(position).getOpenPrice()) - 10000);
        }
        // Converts basis points to percent, so 500 becomes 5.0.
        upDownPercent = upDownPercent / 100;

        return upDownPercent;
    }

    public String getUpDownPercentStr(int position) {
        return CommonUtils.formatPrecent(getUpDownPercent(position));
    }

    public String getTotalDealAmountOfMoneyStr(int position) {
        // Plain string concatenation gives bare digits with no grouping or scaling.
        return getTotalDealAmountOfMoney(position) + "";
    }


    public long getTotalDealAmountOfMoney(int position) {
        if (position < 0 || position >= getDataSize()) {
            return 0;
        }
        // Turnover is returned as stored, not divided by priceUnit.
        return compDayDataExList.get(position).getMoney();
    }

    public String getTotalDealAmountStr(int position) {
        return getTotalDealAmount(position) + "";
    }

    public long getTotalDealAmount(int position) {
        if (position < 0 || position >= getDataSize()) {
            return 0;
        }
        return compDayDataExList.get(position).getTotal();
    }

    public String getPreClosePriceStr(int position) {
        // At position 0 this reads position −1, which getClosePrice maps to 0, so a formatted zero
        // is returned.
        float preClosePrice = getClosePrice(position - 1);
        return getPriceFormat().format(preClosePrice);
    }

    public String getChangedHand(int position) {
        // Circulating shares are 0 when no finance record exists for the code, which leads to
        // "--".
        float totalShares = getFinanceData().getCirculatingShares();
        if (totalShares != 0) {
            // Volume 5,000,000 over 100,000,000 circulating shares passes 5.0 to the percent
            // formatter.
            return CommonUtils.formatPrecent(((float) getTotalDealAmount(position) / totalShares) * 100);
        } else {
            return "--";
        }
    }

    /**
     * maType is a period value matched against CandlestickMA.getValue(), not a list index.
     */
    public float getMA(int maType, int position) {
        if (maDataList == null || maDataList.size() <= 0 || position < 0) {
            return 0;
        }

        // Checks the first list only as a quick bound, since initMA gives every list the bar
        // count.
        if (maDataList.get(0) == null || position >= maDataList.get(0).size()) {
            return 0;
        }

        CandlestickMA[] allMAType = CandlestickMA.values();
        for (int i = 0; i < allMAType.length; i++) {
            if (maType == allMAType[i].getValue() && maDataList.get(i) != null
                    && position >= 0 && position < maDataList.get(i).size()) {
                // Stored averages are raw, so dividing by priceUnit gives a chart price.
                return (float) ((float) maDataList.get(i).get(position) / priceUnit);
            }
        }
        return 0;
    }

    private float getMaPrice(int day, int position) {
        float ma = 0;
        if (getDataSize() <= 0) {
            return 0;
        }
        // A 5-day average at position 3 returns 0; at position 4 it averages bars 0 through 4.
        if (position < day - 1) {
            return 0;
        }

        // Closes are summed in a long before the single division, so no precision is lost until
        // the end.
        long total = 0;
        for (int i = 0; i < day; i++) {
            total = total + compDayDataExList.get(position - i).getClosePrice();
        }

        // Raw closes 10000, 10200 and 10400 over 3 days give 10200.0.
        ma = (float) total / day;
        return ma;
    }

    public double getTopPriceDuringPointedDays(int startPosition, int endPosition) {
        double topPrice = 0;
        if (compDayDataExList == null || compDayDataExList.size() <= 0) {
            return topPrice;
        }
        // Out-of-range bounds widen to the whole list instead of returning 0: start falls back to
        // 0 and end to the last bar.
        if (startPosition < 0 || startPosition >= compDayDataExList.size()) {
            startPosition = 0;
        }
        if (endPosition < 0 || endPosition >= compDayDataExList.size()) {
            endPosition = compDayDataExList.size() - 1;
        }
        for (int i = startPosition; i <= endPosition; i++) {
            if (i >= 0 && i < getDataSize()) {
                StockCompDayDataEx dayData = compDayDataExList.get(i);
                if (topPrice < dayData.getClosePrice())
                    topPrice = dayData.getClosePrice();
                if (topPrice < dayData.getMaxPrice())
                    topPrice = dayData.getMaxPrice();
                if (topPrice < dayData.getOpenPrice())
                    topPrice = dayData.getOpenPrice();
                // Also takes in the largest average at each bar, so the result covers the average
                // lines as well as the bars.
                if (topPrice < getMaxMaValue_int(i))
                    topPrice = getMaxMaValue_int(i);

            }
        }
        // Comparisons use raw units, so the scaling is done once at the end.
        if (topPrice != 0)
            topPrice = topPrice / priceUnit;
        return topPrice;

    }

    public int getMaxMaValue_int(int position) {// MA的int值
        if (maDataList == null || maDataList.size() <= 0 || position < 0
                || maDataList.get(0) == null || position >= maDataList.get(0).size()) {
            return 0;
        }
        CandlestickMA[] allMAType = CandlestickMA.values();
        float Max = 0;
        for (int i = 0; i < allMAType.length; i++) {
            if (maDataList.get(i) == null || position >= maDataList.get(i).size()) {
                continue;
            }
            float tmpMax = maDataList.get(i).get(position);
            if (tmpMax > Max) {
                Max = tmpMax;
            }
        }
        // Truncates toward zero, e.g. 12345.6 becomes 12345.
        return (int) Max;
    }

    public double getBottomPriceDuringPointedDays(int startPosition, int endPosition) {
        double bottomPrice = 0;
        if (getDataSize() <= 0) {
            return bottomPrice;
        }
        if (compDayDataExList == null || compDayDataExList.size() <= 0) {
            return bottomPrice;
        }
        if (startPosition < 0 || startPosition >= compDayDataExList.size()) {
            startPosition = 0;
        }
        if (endPosition < 0 || endPosition >= compDayDataExList.size()) {
            endPosition = compDayDataExList.size() - 1;
        }
        // Seeded with the start bar's low, so the initial 0 cannot win the minimum.
        bottomPrice = compDayDataExList.get(startPosition).getMinPrice();
        for (int i = startPosition; i <= endPosition; i++) {
            if (i >= 0 && i < getDataSize()) {
                StockCompDayDataEx dayData = compDayDataExList.get(i);
                if (bottomPrice > dayData.getClosePrice())
                    bottomPrice = dayData.getClosePrice();
                if (bottomPrice > dayData.getMinPrice())
                    bottomPrice = dayData.getMinPrice();
                if (bottomPrice > dayData.getMaxPrice())
                    bottomPrice = dayData.getMaxPrice();
                if (bottomPrice > dayData.getOpenPrice())
                    bottomPrice = dayData.getOpenPrice();
                // A 0 from getMinMaValue_int means no average had enough history, so it is skipped
                // rather than pulling the bottom to 0.
                if (getMinMaValue_int(i) > 0 && bottomPrice > getMinMaValue_int(i))
                    bottomPrice = getMinMaValue_int(i);

            }
        }
        if (bottomPrice != 0)
            bottomPrice = bottomPrice / priceUnit;
        return bottomPrice;
    }

    public int getMinMaValue_int(int position) {
        if (maDataList == null || maDataList.size() <= 0 || position < 0
                || maDataList.get(0) == null || position >= maDataList.get(0).size()) {
            return 0;
        }

        CandlestickMA[] allMAType = CandlestickMA.values();
        float Min = 0;
        for (int i = 0; i < allMAType.length; i++) {
            if (maDataList.get(i) == null || position >= maDataList.get(i).size()) {
                continue;
            }

            float tmpMin = maDataList.get(i).get(position);
            // Zero averages are ignored, so the result is 0 only when every average at this bar is
            // 0.
            if (tmpMin != 0 && (tmpMin < Min || Min == 0)) {
                Min = tmpMin;
            }
        }
        return (int) Min;
    }

    public float getMATopValue(int ma) {
        if (getMAList(ma) == null) {
            return 0;
        }
        // Covers the whole average list for that period.
        return getMATopValue(ma, 0, getMAList(ma).size() - 1);
    }

    private List<Float> getMAList(int ma) {
        CandlestickMA[] allMAType = CandlestickMA.values();
        for (int i = 0; i < allMAType.length; i++) {
            // The size check keeps a period whose list was not built from being indexed.
            if (ma == allMAType[i].getValue() && i < maDataList.size()) {
                return maDataList.get(i);
            }
        }
        return null;
    }

    public float getMATopValue(int ma, int startPosition, int endPosition) {
        return getMATopValue(getMAList(ma), startPosition, endPosition);
    }

    private float getMATopValue(List<Float> maList, int startPosition, int endPosition) {
        float MaxValue = 0;
        if (maList == null) {
            return MaxValue;
        }
        if (startPosition < 0) {
            return MaxValue;
        }
        // An end past the list returns 0 instead of being clamped, unlike the bar-range methods.
        if (endPosition < 0 || endPosition > (maList.size() - 1)) {
            return MaxValue;
        }

        for (int i = startPosition; i <= endPosition; i++) {
            float tmpMax = maList.get(i);
            if (tmpMax > MaxValue) {
                MaxValue = tmpMax;
            }
        }

        MaxValue = MaxValue / priceUnit;
        return MaxValue;
    }

    public float getMABottomValue(int ma) {
        if (getMAList(ma) == null) {
            return 0;
        }
        return getMABottomValue(ma, 0, getMAList(ma).size() - 1);
    }

    public float getMABottomValue(int ma, int startPosition, int endPosition) {
        // Skips the leading entries that getMaPrice leaves at 0: with ma = 10 a start of 3 becomes
        // 9.
        startPosition = (startPosition < ma - 1) ? ma - 1 : startPosition;
        return getMABottomValue(getMAList(ma), startPosition, endPosition);
    }

    private float getMABottomValue(List<Float> maList, int startPosition, int endPosition) {
        float MinValue = 0;
        if (maList == null) {
            return MinValue;
        }

        if (startPosition < 0) {
            return MinValue;
        }
        if (endPosition < 0 || endPosition > (maList.size() - 1)) {
            return MinValue;
        }
        // If the adjusted start passes the end, only the end entry is used; ma = 10, start 0, end
        // 5 reads entry 5 alone.
        int sp = startPosition > endPosition ? endPosition : startPosition;

        for (int i = sp; i <= endPosition; i++) {
            if (i == sp) {
                MinValue = maList.get(i);
            } else {
                float tmpMin = maList.get(i);
                if (tmpMin < MinValue) {
                    MinValue = tmpMin;
                }
            }
        }

        MinValue = MinValue / priceUnit;
        return MinValue;
    }

    public float getTopDealAmountDuringPointedDays() {
        return getTopDealAmountDuringPointedDays(0, getDataSize() - 1);
    }

    public float getTopDealAmountDuringPointedDays(int startPosition, int endPosition) {
        float topTotalDealAmount = 0;
        // No clamping here: out-of-range indexes are skipped, so empty data or an empty range
        // returns 0.
        for (int i = startPosition; i <= endPosition; i++) {
            if (i < 0 || i >= getDataSize()) {
                continue;
            }
            StockCompDayDataEx dayData = compDayDataExList.get(i);
            if (topTotalDealAmount < dayData.getTotal()) {
                topTotalDealAmount = dayData.getTotal();
            }
        }
        return topTotalDealAmount;
    }

    public float getBottomDealAmountDuringPointedDays() {
        return getBottomDealAmountDuringPointedDays(0, getDataSize() - 1);
    }

    public float getBottomDealAmountDuringPointedDays(int startPosition, int endPosition) {
        float bottomTotalDealAmount = 0;
        if (getDataSize() <= 0) {
            return bottomTotalDealAmount;
        }
        if (startPosition < 0) {
            startPosition = 0;
        }
        if (startPosition >= getDataSize()) {
            startPosition = getDataSize() - 1;
        }
        // Seeded with the start bar's volume so that the initial 0 does not stay the minimum.
        bottomTotalDealAmount = compDayDataExList.get(startPosition).getTotal();

        // An end past the data stops at the last bar; an end below start leaves the start bar's
        // volume as the result.
        for (int i = startPosition; i <= endPosition && i < getDataSize(); i++) {
            StockCompDayDataEx dayData = compDayDataExList.get(i);
            if (bottomTotalDealAmount > dayData.getTotal()) {
                bottomTotalDealAmount = dayData.getTotal();
            }
        }
        return bottomTotalDealAmount;
    }

    public long getDate(int pos) {
        if (pos < 0 || pos >= getDataSize()) {
            return 0;
        }
        // Returns the bar's date exactly as stored in the protocol record.
        return compDayDataExList.get(pos).getDate();
    }

    /**
     * The averages are rebuilt after the removal, so MA entry i stays with bar i.
     */
    public void removeFirst() {
        if (getDataSize() > 0) {
            compDayDataExList.remove(0);
            initMA();
        }
    }

}
