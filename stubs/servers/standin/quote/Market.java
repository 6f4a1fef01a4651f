package standin.quote;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the real quote server's market: the shared in-memory market state of the stand-in
 * servers. One market (0x1000) with three stock types (indexes 0x1200, artworks 0x1201, select
 * pieces 0x1202), a few instruments, two trading sessions (9:30-11:30, 13:00-15:00).
 * <p>
 * Time is simulated: each {@link #tick()} moves the trading clock on by {@link #SECONDS_PER_TICK}
 * seconds and lets each share trade at most once, with a seeded random walk that stays within the
 * day's limits (previous close +-10%); indexes follow their constituents. After the last second
 * of the day the next tick closes the day into the history and opens the next trading day.
 * Everything is deterministic for a given date, seed, start minute and sequence of calls.
 * The price history before today (daily bars, and minute bars of the last days) is generated at
 * construction and ends exactly at each instrument's previous close.
 */
public final class Market {

    /** Prices go on the wire as integers in 1/PRICE_UNIT yuan. */
    public static final int PRICE_UNIT = 1000;
    public static final short MARKET = 0x1000;
    public static final short TYPE_INDEX = 0x1200, TYPE_ARTWORK = 0x1201, TYPE_SELECT = 0x1202;
    /** Trading sessions in minutes from midnight. */
    static final short[][] SESSIONS = { { 570, 690 }, { 780, 900 } };
    public static final int TOTAL_TIME = 240;
    public static final int SECONDS_PER_TICK = 3;
    static final int DAY_SECONDS = TOTAL_TIME * 60;
    static final int HISTORY_DAYS = 300;
    static final int MINUTE_DAYS = 20;

    /** Receives what {@link #tick()} changed; called while the market is locked. */
    public interface Listener {
        void onTick(List<Instrument> changed);

        /** A new trading day has begun: the init data changed. */
        void onNewDay();
    }

    static final class TypeDef {
        final short type;
        final String name;

        TypeDef(short type, String name) {
            this.type = type;
            this.name = name;
        }
    }

    final List<TypeDef> types = new ArrayList<TypeDef>();
    private final List<Instrument> instruments = new ArrayList<Instrument>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final long seed;
    private LocalDate date;
    /** Trading seconds elapsed today, 0..DAY_SECONDS. */
    private int sec;

    /** Today (or the last weekday before it), seed 1, the clock at 11:00. */
    public Market() {
        this(LocalDate.now(), 1L, 90);
    }

    /**
     * @param tradingDate the trading day (moved back to a weekday)
     * @param seed        seed of every random choice
     * @param startMinute trading minutes already run when the market is created (0..239)
     */
    public Market(LocalDate tradingDate, long seed, int startMinute) {
        this.seed = seed;
        this.date = weekdayOnOrBefore(tradingDate);
        types.add(new TypeDef(TYPE_INDEX, "Index"));
        types.add(new TypeDef(TYPE_ARTWORK, "Artworks"));
        types.add(new TypeDef(TYPE_SELECT, "Select"));

        Instrument composite = add("000001", "Art Composite", TYPE_INDEX, 1523.47, 100, 0, 0);
        Instrument select = add("000002", "Select Index", TYPE_INDEX, 986.20, 100, 0, 0);
        add("600001", "Lotus Pond", TYPE_ARTWORK, 12.50, 100, 80000000L, 50000000L);
        add("600002", "Autumn Hills", TYPE_ARTWORK, 8.36, 100, 120000000L, 90000000L);
        add("600003", "River Town", TYPE_ARTWORK, 25.10, 100, 40000000L, 30000000L);
        add("600004", "Bamboo Grove", TYPE_ARTWORK, 5.72, 100, 200000000L, 150000000L);
        add("600005", "Plum Blossom", TYPE_ARTWORK, 16.88, 100, 60000000L, 45000000L);
        add("600006", "Crane Scroll", TYPE_ARTWORK, 33.40, 100, 30000000L, 20000000L);
        add("700001", "Jade Vase", TYPE_SELECT, 48.20, 100, 10000000L, 8000000L);
        add("700002", "Tea Set", TYPE_SELECT, 3.95, 100, 50000000L, 40000000L);
        for (Instrument i : instruments) {
            if (!i.isIndex()) {
                composite.members.add(i);
                if (i.codeType == TYPE_SELECT) {
                    select.members.add(i);
                }
            }
        }
        for (Instrument i : instruments) {
            generateHistory(i);
        }
        startDay();
        int until = Math.max(0, Math.min(startMinute, TOTAL_TIME - 1)) * 60;
        while (sec + SECONDS_PER_TICK <= until) {
            step();
        }
    }

    public synchronized List<Instrument> instruments() {
        return Collections.unmodifiableList(new ArrayList<Instrument>(instruments));
    }

    /** The instrument with this code, or null. */
    public synchronized Instrument find(String code) {
        for (Instrument i : instruments) {
            if (i.code.equals(code)) {
                return i;
            }
        }
        return null;
    }

    /** Moves the clock on by SECONDS_PER_TICK seconds, moves prices and tells the listeners. */
    public synchronized void tick() {
        boolean newDay = sec + SECONDS_PER_TICK >= DAY_SECONDS;
        List<Instrument> changed = step();
        for (Listener l : listeners) {
            if (newDay) {
                l.onNewDay();
            }
            l.onTick(changed);
        }
    }

    /**
     * Records a trade made outside the random walk (for example an order the trade stand-in
     * filled) at the current time; the price is kept within the day's limits.
     */
    public synchronized void trade(String code, double tradePrice, long tradeVolume, boolean buy) {
        Instrument i = find(code);
        if (i == null || i.isIndex() || tradeVolume <= 0) {
            return;
        }
        applyTrade(i, clamp(round(tradePrice), i.downLimit, i.upLimit), tradeVolume, buy, minute(),
                second());
        List<Instrument> changed = new ArrayList<Instrument>();
        changed.add(i);
        for (Instrument x : instruments) {
            if (x.isIndex() && x.members.contains(i)) {
                updateIndex(x, minute(), second());
                changed.add(x);
            }
        }
        for (Listener l : listeners) {
            l.onTick(changed);
        }
    }

    public void addListener(Listener l) {
        listeners.add(l);
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    /** The trading date as yyyyMMdd. */
    public synchronized int date() {
        return yyyymmdd(date);
    }

    /** The current minute index (1..240; minute i ends at open + i minutes), 0 before the open. */
    public synchronized int minute() {
        return Math.min(TOTAL_TIME, sec / 60 + 1);
    }

    public synchronized int second() {
        return sec >= DAY_SECONDS ? 59 : sec % 60;
    }

    /** The minute of the day (from midnight) at the end of trading minute index m. */
    static int clockMinute(int m) {
        int left = m;
        for (short[] s : SESSIONS) {
            int len = s[1] - s[0];
            if (left <= len) {
                return s[0] + left;
            }
            left -= len;
        }
        return SESSIONS[SESSIONS.length - 1][1];
    }

    synchronized List<Instrument> ofType(short type) {
        List<Instrument> ret = new ArrayList<Instrument>();
        for (Instrument i : instruments) {
            if (i.codeType == type) {
                ret.add(i);
            }
        }
        return ret;
    }

    synchronized int previousDate() {
        return yyyymmdd(weekdayOnOrBefore(date.minusDays(1)));
    }

    // ---- the price process ----

    private Instrument add(String code, String name, short type, double prevClose, int lot,
            long total, long circulating) {
        Instrument i = new Instrument(code, name, type, prevClose, lot, total, circulating);
        instruments.add(i);
        return i;
    }

    private List<Instrument> step() {
        if (sec + SECONDS_PER_TICK >= DAY_SECONDS) {
            closeDay();
            startDay();
            return new ArrayList<Instrument>(instruments);
        }
        sec += SECONDS_PER_TICK;
        int m = minute();
        int s = second();
        List<Instrument> changed = new ArrayList<Instrument>();
        for (Instrument i : instruments) {
            if (i.isIndex()) {
                continue;
            }
            Random r = i.random;
            i.target = clamp(i.target + r.nextGaussian() * 0.0015 * i.prevClose,
                    i.prevClose * 0.93, i.prevClose * 1.07);
            if (r.nextDouble() < 0.7) {
                double drift = (i.target - i.price) / i.priceStep * 0.03;
                long steps = Math.round(r.nextGaussian() * 0.9 + drift);
                double p = clamp(round(i.price + steps * i.priceStep), i.downLimit, i.upLimit);
                boolean buy = p > i.price || (p == i.price && r.nextBoolean());
                applyTrade(i, p, (long) i.lotSize * (1 + r.nextInt(20)), buy, m, s);
                changed.add(i);
            }
        }
        for (Instrument i : instruments) {
            if (i.isIndex()) {
                boolean moved = false;
                for (Instrument x : i.members) {
                    moved |= changed.contains(x);
                }
                if (moved) {
                    updateIndex(i, m, s);
                    changed.add(i);
                }
            }
            carry(i, m);
        }
        return changed;
    }

    private void startDay() {
        sec = 0;
        int d = yyyymmdd(date);
        for (Instrument i : instruments) {
            i.random = new Random(seed * 1000003L + d * 31L + i.code.hashCode());
            i.upLimit = round(i.prevClose * 1.1);
            i.downLimit = round(i.prevClose * 0.9);
            i.volume = 0;
            i.amount = 0;
            i.lastVolume = 0;
            i.outside = 0;
            i.inside = 0;
            i.trades.clear();
            i.lastMinute = 0;
            for (int k = 0; k <= TOTAL_TIME; k++) {
                i.mOpen[k] = i.mHigh[k] = i.mLow[k] = i.mClose[k] = i.mAmount[k] = 0;
                i.mVolume[k] = 0;
                i.mLead[k] = i.mRise[k] = i.mFall[k] = 0;
            }
            i.target = i.prevClose * (1 + i.random.nextGaussian() * 0.02);
            i.price = i.prevClose;
        }
        // opening auction: one trade per share at minute 0
        for (Instrument i : instruments) {
            if (!i.isIndex()) {
                Random r = i.random;
                double p = clamp(round(i.prevClose * (1 + r.nextGaussian() * 0.006)), i.downLimit,
                        i.upLimit);
                applyTrade(i, p, (long) i.lotSize * (20 + r.nextInt(200)), p >= i.prevClose, 0, 0);
            }
        }
        for (Instrument i : instruments) {
            if (i.isIndex()) {
                updateIndex(i, 0, 0);
            }
        }
    }

    private void closeDay() {
        int d = yyyymmdd(date);
        for (Instrument i : instruments) {
            carry(i, TOTAL_TIME);
            Instrument.Bar day = new Instrument.Bar(d, 0);
            day.open = i.open;
            day.high = i.high;
            day.low = i.low;
            day.close = i.price;
            day.volume = i.volume;
            day.amount = i.amount;
            i.daily.add(day);
            i.minutes.addAll(todayMinuteBars(i, d, TOTAL_TIME));
            while (i.minutes.size() > MINUTE_DAYS * TOTAL_TIME) {
                i.minutes.remove(0);
            }
            i.prevClose = i.price;
        }
        LocalDate next = date.plusDays(1);
        while (next.getDayOfWeek() == DayOfWeek.SATURDAY || next.getDayOfWeek() == DayOfWeek.SUNDAY) {
            next = next.plusDays(1);
        }
        date = next;
    }

    private void applyTrade(Instrument i, double p, long vol, boolean buy, int m, int s) {
        if (i.trades.isEmpty()) {
            i.open = p;
            i.high = p;
            i.low = p;
        }
        i.high = Math.max(i.high, p);
        i.low = Math.min(i.low, p);
        i.price = p;
        i.volume += vol;
        i.amount += vol * p;
        i.lastVolume = vol;
        if (buy) {
            i.outside += vol;
        } else {
            i.inside += vol;
        }
        book(i, buy);
        Instrument.Trade t = new Instrument.Trade();
        t.minute = m;
        t.second = s;
        t.buy = buy;
        t.price = p;
        t.bid = i.bidPrice[0];
        t.ask = i.askPrice[0];
        t.totalVolume = i.volume;
        i.trades.add(t);
        recordMinute(i, m);
    }

    /** A synthetic five-level book around the last trade. */
    private void book(Instrument i, boolean buy) {
        double bid1 = buy ? round(i.price - i.priceStep) : i.price;
        double ask1 = buy ? i.price : round(i.price + i.priceStep);
        for (int k = 0; k < 5; k++) {
            double b = round(bid1 - k * i.priceStep);
            double a = round(ask1 + k * i.priceStep);
            boolean bidOk = b >= i.downLimit && b > 0;
            boolean askOk = a <= i.upLimit;
            i.bidPrice[k] = bidOk ? b : 0;
            i.bidVolume[k] = bidOk ? (long) i.lotSize * (1 + i.random.nextInt(80)) : 0;
            i.askPrice[k] = askOk ? a : 0;
            i.askVolume[k] = askOk ? (long) i.lotSize * (1 + i.random.nextInt(80)) : 0;
        }
    }

    /** An index is its constituents' circulating value relative to their previous close. */
    private void updateIndex(Instrument x, int m, int s) {
        double now = 0, prev = 0, change = 0;
        long vol = 0, out = 0, in = 0;
        double amt = 0;
        int rise = 0, fall = 0;
        for (Instrument i : x.members) {
            now += i.price * i.floatShares;
            prev += i.prevClose * i.floatShares;
            change += i.price / i.prevClose - 1;
            vol += i.volume;
            amt += i.amount;
            out += i.outside;
            in += i.inside;
            if (i.price > i.prevClose) {
                rise++;
            } else if (i.price < i.prevClose) {
                fall++;
            }
        }
        double v = prev == 0 ? x.prevClose : round(x.prevClose * now / prev);
        boolean buy = x.trades.isEmpty() ? v >= x.prevClose : v >= x.price;
        long delta = vol - x.volume;
        if (x.trades.isEmpty()) {
            x.open = v;
            x.high = v;
            x.low = v;
        }
        x.high = Math.max(x.high, v);
        x.low = Math.min(x.low, v);
        x.price = v;
        x.volume = vol;
        x.amount = amt;
        x.lastVolume = delta;
        x.outside = out;
        x.inside = in;
        x.riseCount = rise;
        x.fallCount = fall;
        x.lead = (short) Math.max(Short.MIN_VALUE,
                Math.min(Short.MAX_VALUE, Math.round(change / Math.max(1, x.members.size()) * 10000)));
        Instrument.Trade t = new Instrument.Trade();
        t.minute = m;
        t.second = s;
        t.buy = buy;
        t.price = v;
        t.totalVolume = vol;
        x.trades.add(t);
        recordMinute(x, m);
    }

    private void recordMinute(Instrument i, int m) {
        if (i.trades.size() == 1 || m > i.lastMinute) {
            carry(i, m - 1);
            i.mOpen[m] = i.mHigh[m] = i.mLow[m] = i.mClose[m] = i.price;
        } else {
            i.mHigh[m] = Math.max(i.mHigh[m], i.price);
            i.mLow[m] = Math.min(i.mLow[m], i.price);
            i.mClose[m] = i.price;
        }
        i.mVolume[m] = i.volume;
        i.mAmount[m] = i.amount;
        i.mLead[m] = i.lead;
        i.mRise[m] = (short) i.riseCount;
        i.mFall[m] = (short) i.fallCount;
        i.lastMinute = m;
    }

    /** Fills minutes without trades up to m with the last close. */
    private void carry(Instrument i, int m) {
        for (int k = i.lastMinute + 1; k <= m; k++) {
            i.mOpen[k] = i.mHigh[k] = i.mLow[k] = i.mClose[k] = i.mClose[k - 1];
            i.mVolume[k] = i.mVolume[k - 1];
            i.mAmount[k] = i.mAmount[k - 1];
            i.mLead[k] = i.mLead[k - 1];
            i.mRise[k] = i.mRise[k - 1];
            i.mFall[k] = i.mFall[k - 1];
        }
        if (m > i.lastMinute) {
            i.lastMinute = m;
        }
    }

    /** Today's one-minute bars 1..upTo; the first includes the opening auction. */
    List<Instrument.Bar> todayMinuteBars(Instrument i, int d, int upTo) {
        List<Instrument.Bar> ret = new ArrayList<Instrument.Bar>();
        for (int m = 1; m <= upTo && m <= i.lastMinute; m++) {
            Instrument.Bar b = new Instrument.Bar(d, m);
            b.open = m == 1 ? i.mOpen[0] : i.mOpen[m];
            b.high = m == 1 ? Math.max(i.mHigh[0], i.mHigh[1]) : i.mHigh[m];
            b.low = m == 1 ? Math.min(i.mLow[0], i.mLow[1]) : i.mLow[m];
            b.close = i.mClose[m];
            b.volume = i.mVolume[m] - (m == 1 ? 0 : i.mVolume[m - 1]);
            b.amount = i.mAmount[m] - (m == 1 ? 0 : i.mAmount[m - 1]);
            ret.add(b);
        }
        return ret;
    }

    /** Today's bar so far (minute 0 = a daily bar). */
    Instrument.Bar todayBar(Instrument i) {
        Instrument.Bar b = new Instrument.Bar(yyyymmdd(date), 0);
        b.open = i.open;
        b.high = i.high;
        b.low = i.low;
        b.close = i.price;
        b.volume = i.volume;
        b.amount = i.amount;
        return b;
    }

    // ---- generated history ----

    private void generateHistory(Instrument i) {
        Random r = new Random(seed * 7919L + i.code.hashCode());
        List<LocalDate> dates = new ArrayList<LocalDate>();
        LocalDate d = date;
        while (dates.size() < HISTORY_DAYS) {
            d = weekdayOnOrBefore(d.minusDays(1));
            dates.add(0, d);
        }
        double sigma = i.isIndex() ? 0.012 : 0.02;
        long lot = i.lotSize;
        double p = 100;
        List<Instrument.Bar> bars = new ArrayList<Instrument.Bar>();
        for (int k = 0; k < dates.size(); k++) {
            int day = yyyymmdd(dates.get(k));
            double prev = p;
            double hi = prev * 1.1, lo = prev * 0.9;
            Instrument.Bar bar = new Instrument.Bar(day, 0);
            bar.open = clamp(prev * (1 + r.nextGaussian() * 0.006), lo, hi);
            if (k >= dates.size() - MINUTE_DAYS) {
                double last = bar.open;
                double goal = prev * (1 + r.nextGaussian() * sigma);
                bar.high = bar.open;
                bar.low = bar.open;
                for (int m = 1; m <= TOTAL_TIME; m++) {
                    double c = clamp(last * (1 + r.nextGaussian() * 0.0015) + (goal - last) * 0.02,
                            lo, hi);
                    Instrument.Bar mb = new Instrument.Bar(day, m);
                    mb.open = last;
                    mb.close = c;
                    mb.high = clamp(Math.max(last, c) * (1 + Math.abs(r.nextGaussian()) * 0.0006), lo, hi);
                    mb.low = clamp(Math.min(last, c) * (1 - Math.abs(r.nextGaussian()) * 0.0006), lo, hi);
                    mb.volume = lot * (20 + r.nextInt(280)) * (i.isIndex() ? 8 : 1);
                    bar.high = Math.max(bar.high, mb.high);
                    bar.low = Math.min(bar.low, mb.low);
                    bar.volume += mb.volume;
                    i.minutes.add(mb);
                    bars.add(mb);
                    last = c;
                }
                bar.close = last;
            } else {
                bar.close = clamp(prev * (1 + r.nextGaussian() * sigma), lo, hi);
                bar.high = clamp(Math.max(bar.open, bar.close) * (1 + Math.abs(r.nextGaussian()) * sigma / 3), lo, hi);
                bar.low = clamp(Math.min(bar.open, bar.close) * (1 - Math.abs(r.nextGaussian()) * sigma / 3), lo, hi);
                bar.volume = (long) (lot * 38000 * (0.5 + r.nextDouble())) * (i.isIndex() ? 8 : 1);
            }
            i.daily.add(bar);
            bars.add(bar);
            p = bar.close;
        }
        // scale the whole walk so that it ends at the previous close
        double f = i.prevClose / p;
        for (Instrument.Bar b : bars) {
            b.open = round(b.open * f);
            b.high = round(b.high * f);
            b.low = round(b.low * f);
            b.close = round(b.close * f);
            if (b.minute > 0 || b.amount == 0) {
                b.amount = b.volume * (b.open + b.high + b.low + b.close) / 4;
            }
        }
        // daily amounts of the minute-detailed days are the sums of their minutes
        for (Instrument.Bar b : i.daily) {
            double sum = 0;
            boolean detailed = false;
            for (Instrument.Bar mb : i.minutes) {
                if (mb.date == b.date) {
                    sum += mb.amount;
                    detailed = true;
                }
            }
            if (detailed) {
                b.amount = sum;
            }
        }
    }

    // ---- helpers ----

    static double round(double x) {
        return Math.round(x * 100) / 100.0;
    }

    static long raw(double price) {
        return Math.round(price * PRICE_UNIT);
    }

    private static double clamp(double x, double lo, double hi) {
        return x < lo ? lo : x > hi ? hi : x;
    }

    static int yyyymmdd(LocalDate d) {
        return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
    }

    static LocalDate weekdayOnOrBefore(LocalDate d) {
        while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
            d = d.minusDays(1);
        }
        return d;
    }
}
