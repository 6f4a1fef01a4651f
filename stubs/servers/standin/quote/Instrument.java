package standin.quote;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the real quote server: one instrument of the stand-in market (see {@link Market}).
 * Plain mutable fields, prices in yuan. The public fields are the shared contract with the other
 * stand-ins; the package-private ones hold the day's trades, minute points and the generated
 * history from which the quote server computes its answers.
 */
public final class Instrument {

    public String code, name;
    public short codeType;
    public double prevClose, open, high, low, price, upLimit, downLimit, priceStep;
    public int lotSize;
    /** Cumulative volume of the day in shares, and turnover in yuan. */
    public long volume;
    public double amount;

    /** Total and circulating shares (finance data); 0 for an index. */
    public long totalShares, floatShares;
    /** Five-level book after the last trade: prices in yuan (0 = no level), volumes in shares. */
    public final double[] bidPrice = new double[5], askPrice = new double[5];
    public final long[] bidVolume = new long[5], askVolume = new long[5];

    /** Constituents, for an index; empty for a share. */
    final List<Instrument> members = new ArrayList<Instrument>();

    /** Volume of the last trade, outer (buy-initiated) and inner (sell-initiated) volume. */
    long lastVolume, outside, inside;
    /** Where the price process drifts to today, and the day's random source. */
    double target;
    Random random;
    /** For an index: constituents above and below their previous close, and the lead value
     * (equal-weighted change in 1/10000). */
    int riseCount, fallCount;
    short lead;
    /** The day's trades, oldest first. */
    final List<Trade> trades = new ArrayList<Trade>();

    /** Minute points of the day, index 0 = opening auction, 1..240 = trading minutes. */
    final double[] mOpen = new double[Market.TOTAL_TIME + 1];
    final double[] mHigh = new double[Market.TOTAL_TIME + 1];
    final double[] mLow = new double[Market.TOTAL_TIME + 1];
    final double[] mClose = new double[Market.TOTAL_TIME + 1];
    final long[] mVolume = new long[Market.TOTAL_TIME + 1];     // cumulative at the minute's end
    final double[] mAmount = new double[Market.TOTAL_TIME + 1]; // cumulative at the minute's end
    final short[] mLead = new short[Market.TOTAL_TIME + 1];
    final short[] mRise = new short[Market.TOTAL_TIME + 1];
    final short[] mFall = new short[Market.TOTAL_TIME + 1];
    /** Last minute index filled in the arrays above. */
    int lastMinute;

    /** Generated history before today: daily bars, and minute bars of the last days. */
    final List<Bar> daily = new ArrayList<Bar>();
    final List<Bar> minutes = new ArrayList<Bar>();

    Instrument(String code, String name, short codeType, double prevClose, int lotSize,
            long totalShares, long floatShares) {
        this.code = code;
        this.name = name;
        this.codeType = codeType;
        this.prevClose = prevClose;
        this.lotSize = lotSize;
        this.totalShares = totalShares;
        this.floatShares = floatShares;
        this.priceStep = 0.01;
    }

    public boolean isIndex() {
        return (codeType & 0x000F) == 0;
    }

    public double bid1() {
        return bidPrice[0];
    }

    public double ask1() {
        return askPrice[0];
    }

    /** Average daily volume of the last five days, in lots (the init data's fiveDayVol). */
    long fiveDayVolume() {
        int n = Math.min(5, daily.size());
        if (n == 0) {
            return 0;
        }
        long sum = 0;
        for (int i = daily.size() - n; i < daily.size(); i++) {
            sum += daily.get(i).volume;
        }
        return sum / n / (lotSize > 0 ? lotSize : 100);
    }

    @Override
    public String toString() {
        return code + " " + name + " " + price;
    }

    /** One trade of the day. */
    static final class Trade {
        int minute, second;
        boolean buy;
        double price, bid, ask;
        long totalVolume;
    }

    /** One bar: a day (minute 0) or one trading minute (1..240) of a day. */
    static final class Bar {
        int date, minute;
        double open, high, low, close;
        long volume;
        double amount;

        Bar(int date, int minute) {
            this.date = date;
            this.minute = minute;
        }
    }
}
