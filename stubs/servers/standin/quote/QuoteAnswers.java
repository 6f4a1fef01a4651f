package standin.quote;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the real quote server: builds the answer bodies of the "2003" protocol from the
 * state of the {@link Market}. Every body starts with the request's DataHead; record layouts are
 * those the client parses (QuoteAnswerDataFactory and the protocol classes under
 * com.selvolio.mobile.network.quote.protocol). Callers hold the market lock.
 */
final class QuoteAnswers {

    static final int RT_INITIALINFO = 0x0101, RT_LOGIN = 0x0102, RT_INC_INITIALINFO = 0x0132;
    static final int RT_REALTIME = 0x0201, RT_SEVER_CALCULATE = 0x0207, RT_REALTIME_EXT = 0x020F;
    static final int RT_TREND = 0x0301, RT_TECHDATA_EX = 0x0402;
    static final int RT_STOCKTICK = 0x0601, RT_LIMITTICK = 0x0603, RT_LEAD = 0x0702;
    static final int RT_CURRENTFINANCEDATA = 0x0801, RT_FINANCE_TEXT = 0x0811;
    static final int RT_SERVERTIME = 0x0902, RT_AUTOPUSH = 0x0A01, RT_HEART_BEAT = 0xCCCC;

    /** The 16-byte DataHead of a request, echoed in its answer. */
    static final class Head {
        int type, index, operator;
        long key;
        byte[] privateKey = new byte[8];

        Head(int type, long key) {
            this.type = type;
            this.key = key;
        }

        static Head parse(byte[] b) {
            Head h = new Head(Wire.u16(b, 0), Wire.u32(b, 4));
            h.index = b[2];
            h.operator = b[3];
            System.arraycopy(b, 8, h.privateKey, 0, 8);
            return h;
        }

        Head as(int newType) {
            Head h = new Head(newType, key);
            h.index = index;
            h.operator = operator;
            h.privateKey = privateKey.clone();
            return h;
        }

        boolean hasPrivateKey() {
            for (byte x : privateKey) {
                if (x != 0) {
                    return true;
                }
            }
            return false;
        }

        /** Sets the private key to the code when the request left it empty. */
        void defaultKey(Code c) {
            if (!hasPrivateKey() && c != null) {
                privateKey = new Wire().code(c.type, c.code).toBytes();
            }
        }

        Wire write() {
            return new Wire().u16(type).u8(index).u8(operator).u32(key).bytes(privateKey);
        }
    }

    /** A CodeInfo of a request. */
    static final class Code {
        final short type;
        final String code;

        Code(short type, String code) {
            this.type = type;
            this.code = code;
        }

        static Code parse(byte[] b, int off) {
            return new Code((short) Wire.u16(b, off), Wire.code(b, off));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Code && ((Code) o).type == type && ((Code) o).code.equals(code);
        }

        @Override
        public int hashCode() {
            return code.hashCode() * 31 + type;
        }
    }

    private final Market market;

    QuoteAnswers(Market market) {
        this.market = market;
    }

    /**
     * The instrument a CodeInfo names: a market instrument (code and type must match), or a
     * stock type's "block" (code = type + 100000, as the app's market list makes them up),
     * computed from the type's members; null if unknown.
     */
    Instrument resolve(Code c) {
        Instrument i = market.find(c.code);
        if (i != null && i.codeType == c.type) {
            return i;
        }
        for (Market.TypeDef t : market.types) {
            if (t.type == c.type && t.type != Market.TYPE_INDEX
                    && String.valueOf(t.type + 100000).equals(c.code)) {
                return block(t);
            }
        }
        return null;
    }

    /** A block: its members' price sum relative to their previous closes, based at 1000. */
    Instrument block(Market.TypeDef t) {
        List<Instrument> members = market.ofType(t.type);
        Instrument b = new Instrument(String.valueOf(t.type + 100000), t.name, t.type, 1000, 100, 0, 0);
        double prev = 0, open = 0, high = 0, low = 0, price = 0;
        for (Instrument i : members) {
            prev += i.prevClose;
            open += i.open;
            high += i.high;
            low += i.low;
            price += i.price;
            b.volume += i.volume;
            b.amount += i.amount;
            b.lastVolume += i.lastVolume;
            b.outside += i.outside;
            b.inside += i.inside;
        }
        double f = prev == 0 ? 0 : 1000 / prev;
        b.open = Market.round(open * f);
        b.high = Market.round(high * f);
        b.low = Market.round(low * f);
        b.price = Market.round(price * f);
        b.upLimit = Market.round(1100);
        b.downLimit = Market.round(900);
        return b;
    }

    static boolean isBlockOf(Code c, Instrument changed) {
        return c.type == changed.codeType && String.valueOf(c.type + 100000).equals(c.code);
    }

    // ---- 0x0102 login ----

    byte[] login(Head h) {
        byte[] info = "stand-in quote server".getBytes(Wire.GBK);
        return h.write().u32((long) info.length << 2).bytes(info).toBytes();
    }

    // ---- 0x0101 / 0x0132 initial data ----

    byte[] initialData(Head h) {
        Wire w = h.write();
        w.u16(1).u16(0);
        List<List<Instrument>> byType = new ArrayList<List<Instrument>>();
        for (Market.TypeDef t : market.types) {
            byType.add(market.ofType(t.type));
        }
        Wire stocks = new Wire();
        int count = 0;
        for (List<Instrument> list : byType) {
            for (Instrument i : list) {
                stocks.text(i.name, 16).code(i.codeType, i.code).u32(Market.raw(i.prevClose))
                        .u32(i.fiveDayVolume());
                count++;
            }
        }
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(stocks.toBytes());
        // CommBourseInfo
        w.text("ArtWork", 20).u16(Market.MARKET).u16(market.types.size()).u32(market.date())
                .u32(crc.getValue());
        int offset = 0;
        for (int k = 0; k < market.types.size(); k++) {
            Market.TypeDef t = market.types.get(k);
            int total = byType.get(k).size();
            w.text(t.name, 20).u16(t.type).u16(total).u16(offset).u16(Market.PRICE_UNIT)
                    .u16(Market.TOTAL_TIME).u16(market.minute());
            // 12 TypeTime slots: the sessions, unused slots (-1,-1), slot 11 close = decimals
            for (int s = 0; s < 12; s++) {
                if (s < Market.SESSIONS.length) {
                    w.u16(Market.SESSIONS[s][0]).u16(Market.SESSIONS[s][1]);
                } else if (s == 11) {
                    w.u16(-1).u16(2);
                } else {
                    w.u16(-1).u16(-1);
                }
            }
            offset += total;
        }
        w.u16(count).u16(0).bytes(stocks.toBytes());
        return w.toBytes();
    }

    // ---- 0x0201 realtime, 0x0A01 pushes ----

    byte[] realtime(Head h, List<Code> codes) {
        Wire records = new Wire();
        int n = 0;
        for (Code c : codes) {
            Instrument i = resolve(c);
            if (i != null) {
                records.code(c.type, c.code);
                other(records, i);
                if ((c.type & 0xFF) != 0) {
                    stock(records, i);
                } else {
                    index(records, i);
                }
                n++;
            }
        }
        return h.write().u16(n).u16(0).bytes(records.toBytes()).toBytes();
    }

    /**
     * 0x020F: u16 n, u16 reserved, then per code {u16 length, u16 version, CodeInfo,
     * StockOtherData, u16 length, u16 version, the 112-byte realtime block, ext1, stop flag,
     * speed (float, change of the last five minutes in percent), 2 reserved}.
     */
    byte[] realtimeExt(Head h, List<Code> codes) {
        Wire records = new Wire();
        int n = 0;
        for (Code c : codes) {
            Instrument i = resolve(c);
            if (i != null) {
                records.u16(172).u16(0).code(c.type, c.code);
                other(records, i);
                records.u16(136).u16(0);
                if ((c.type & 0xFF) != 0) {
                    stock(records, i);
                } else {
                    index(records, i);
                    records.zeros(32);
                }
                int back = Math.max(0, Math.min(market.minute(), i.lastMinute) - 5);
                double before = i.mClose[back];
                float speed = before == 0 ? 0 : (float) ((i.price / before - 1) * 100);
                records.u32(0).u32(0).f32(speed).u32(0).u32(0);
                n++;
            }
        }
        return h.write().u16(n).u16(0).bytes(records.toBytes()).toBytes();
    }

    /** StockOtherData (24 bytes). */
    private void other(Wire w, Instrument i) {
        w.u16(market.minute()).u16(market.second()).u32Clamped(i.lastVolume).u32Clamped(i.outside)
                .u32Clamped(i.inside).u32(0).u32(0);
    }

    /** HSStockRealTimeData (112 bytes). */
    private void stock(Wire w, Instrument i) {
        w.u32(Market.raw(i.open)).u32(Market.raw(i.high)).u32(Market.raw(i.low))
                .u32(Market.raw(i.price)).u32Clamped(i.volume).f32((float) i.amount);
        for (int k = 0; k < 5; k++) {
            w.u32(Market.raw(i.bidPrice[k])).u32Clamped(i.bidVolume[k]);
        }
        for (int k = 0; k < 5; k++) {
            w.u32(Market.raw(i.askPrice[k])).u32Clamped(i.askVolume[k]);
        }
        w.u32(i.lotSize).u32(0);
    }

    /** HSIndexRealTimeData (80 bytes). */
    private void index(Wire w, Instrument i) {
        long bids = 0, asks = 0;
        for (Instrument m : i.members) {
            for (int k = 0; k < 5; k++) {
                bids += m.bidVolume[k];
                asks += m.askVolume[k];
            }
        }
        w.u32(Market.raw(i.open)).u32(Market.raw(i.high)).u32(Market.raw(i.low))
                .u32(Market.raw(i.price)).u32Clamped(i.volume).f32((float) i.amount);
        w.u16(i.riseCount).u16(i.fallCount).u32(i.members.size()).u32Clamped(bids).u32Clamped(asks);
        w.u16(0).u16(i.lead).u16(i.riseCount).u16(i.fallCount);
        w.zeros(10).u16(0).u32(0).zeros(12);
        w.u32(i.lotSize > 0 ? i.lotSize : 100);
    }

    // ---- 0x0301 trend, 0x0702 lead ----

    byte[] trend(Head h, Code c) {
        Instrument i = c == null ? null : resolve(c);
        if (i == null) {
            return bare(h);
        }
        h.defaultKey(c);
        int n = market.minute() + 1;
        Wire w = h.write().u16(n).u16(0);
        other(w, i);
        if ((c.type & 0xFF) != 0) {
            stock(w, i);
        } else {
            index(w, i);
            w.zeros(32);
        }
        for (int m = 0; m < n; m++) {
            int k = Math.min(m, i.lastMinute);
            w.u32(Market.raw(i.mClose[k])).u32Clamped(i.mVolume[k]);
        }
        return w.toBytes();
    }

    byte[] lead(Head h, Code c) {
        Instrument i = c == null ? null : resolve(c);
        if (i == null) {
            return bare(h);
        }
        h.defaultKey(c);
        int n = market.minute() + 1;
        Wire w = h.write();
        index(w, i);
        w.u16(n).u16(0);
        for (int m = 0; m < n; m++) {
            int k = Math.min(m, i.lastMinute);
            w.u32(Market.raw(i.mClose[k])).u32Clamped(i.mVolume[k]).u16(i.mLead[k]).u16(i.mRise[k])
                    .u16(i.mFall[k]).u16(0);
        }
        return w.toBytes();
    }

    // ---- 0x0402 k-line ----

    byte[] dayData(Head h, Code c, int period, long begin, int count) {
        Instrument i = c == null ? null : resolve(c);
        h.defaultKey(c);
        List<Instrument.Bar> bars = i == null ? new ArrayList<Instrument.Bar>() : bars(i, period);
        int minutes = minutesOf(period);
        int end = (int) Math.max(0, bars.size() - Math.min(begin, bars.size()));
        int start = Math.max(0, end - Math.max(0, count));
        Wire w = h.write().u32(end - start);
        for (int k = start; k < end; k++) {
            Instrument.Bar b = bars.get(k);
            long date;
            if (minutes > 0) {
                int clock = Market.clockMinute(b.minute);
                date = (b.date / 10000 - 1990) * 100000000L + (b.date % 10000) * 10000L
                        + (clock / 60) * 100 + clock % 60;
            } else {
                date = b.date;
            }
            w.u32(date).u32(Market.raw(b.open)).u32(Market.raw(b.high)).u32(Market.raw(b.low))
                    .u32(Market.raw(b.close)).u32Clamped(b.amount).u32Clamped(b.volume).u32(0);
        }
        return w.toBytes();
    }

    /** Minutes per bar of a period code, 0 for day, week and month. */
    static int minutesOf(int period) {
        switch (period & 0xFFFF) {
        case 0xC0:
            return 1;
        case 0x30:
            return 5;
        case 0x40:
            return 15;
        case 0x50:
            return 30;
        case 0x60:
            return 60;
        case 0x70:
            return 120;
        default:
            return 0;
        }
    }

    /** All bars of a period, oldest first, today's (partial) bar last. */
    List<Instrument.Bar> bars(Instrument i, int period) {
        int minutes = minutesOf(period);
        List<Instrument.Bar> src = new ArrayList<Instrument.Bar>();
        if (minutes > 0) {
            src.addAll(i.minutes);
            src.addAll(market.todayMinuteBars(i, market.date(), market.minute()));
        } else {
            src.addAll(i.daily);
            src.add(market.todayBar(i));
        }
        List<Instrument.Bar> ret = new ArrayList<Instrument.Bar>();
        Instrument.Bar cur = null;
        long curKey = Long.MIN_VALUE;
        for (Instrument.Bar b : src) {
            long key;
            int label;
            if (minutes > 0) {
                int group = (b.minute - 1) / minutes;
                key = (long) b.date * 1000 + group;
                label = Math.min((group + 1) * minutes, Market.TOTAL_TIME);
            } else if ((period & 0xFFFF) == 0x80) {
                LocalDate d = LocalDate.of(b.date / 10000, b.date / 100 % 100, b.date % 100);
                key = d.get(IsoFields.WEEK_BASED_YEAR) * 100L + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
                label = 0;
            } else if ((period & 0xFFFF) == 0x90) {
                key = b.date / 100;
                label = 0;
            } else {
                key = b.date;
                label = 0;
            }
            if (cur == null || key != curKey) {
                cur = new Instrument.Bar(b.date, label);
                cur.open = b.open;
                cur.high = b.high;
                cur.low = b.low;
                ret.add(cur);
                curKey = key;
            }
            cur.date = b.date;
            cur.high = Math.max(cur.high, b.high);
            cur.low = Math.min(cur.low, b.low);
            cur.close = b.close;
            cur.volume += b.volume;
            cur.amount += b.amount;
        }
        return ret;
    }

    // ---- 0x0601 / 0x0603 ticks ----

    /** The day's trades of the code, the last count of them (all if count < 0). */
    byte[] ticks(Head h, Code c, int count) {
        Instrument i = c == null ? null : resolve(c);
        h.defaultKey(c);
        List<Instrument.Trade> trades = i == null ? new ArrayList<Instrument.Trade>() : i.trades;
        int n = trades.size();
        if (count >= 0) {
            n = Math.min(n, count);
        }
        n = Math.min(n, Short.MAX_VALUE);
        Wire w = h.write().u16(n).u16(0);
        for (int k = trades.size() - n; k < trades.size(); k++) {
            Instrument.Trade t = trades.get(k);
            w.u16(t.minute).u8(t.buy ? 1 : 0).u8(t.second).u32(Market.raw(t.price))
                    .u32Clamped(t.totalVolume).u32(Market.raw(t.bid)).u32(Market.raw(t.ask)).u32(0);
        }
        return w.toBytes();
    }

    // ---- 0x0207 limit prices ----

    byte[] serverCalc(Head h, List<Code> codes) {
        Wire records = new Wire();
        int n = 0;
        for (Code c : codes) {
            Instrument i = resolve(c);
            if (i != null) {
                boolean limits = !i.isIndex() && i.members.isEmpty() && market.find(c.code) != null;
                records.code(c.type, c.code).f32(limits ? Market.raw(i.upLimit) : 0)
                        .f32(limits ? Market.raw(i.downLimit) : 0);
                n++;
            }
        }
        return h.write().u32(n).bytes(records.toBytes()).toBytes();
    }

    // ---- 0x0801 -> 0x0811 finance ----

    /**
     * The finance data of every share, as the 0x0811 text answer the client turns into
     * AnsFinanceData: TextMarkData (400 bytes, empty), u32 size, then the stream: u32 count,
     * u32 date, and 166-byte records {2-byte type, 2 pad, 6-byte code, 39 floats}; value 2 is the
     * total and value 8 the circulating shares.
     */
    byte[] finance(Head h) {
        Wire stream = new Wire();
        List<Instrument> shares = new ArrayList<Instrument>();
        for (Instrument i : market.instruments()) {
            if (!i.isIndex()) {
                shares.add(i);
            }
        }
        stream.u32(shares.size()).u32(market.previousDate());
        for (Instrument i : shares) {
            stream.zeros(4).text(i.code, 6);
            for (int v = 0; v < 39; v++) {
                float value = 0;
                if (v == 2) {
                    value = i.totalShares;
                } else if (v == 8) {
                    value = i.floatShares;
                }
                stream.f32(value);
            }
        }
        byte[] s = stream.toBytes();
        return h.as(RT_FINANCE_TEXT).write().zeros(400).u32(s.length).bytes(s).toBytes();
    }

    // ---- 0x0902 server time ----

    byte[] serverTime(Head h) {
        int d = market.date();
        int clock = Market.clockMinute(market.minute() - 1);
        LocalDateTime t = LocalDateTime.of(d / 10000, d / 100 % 100, d % 100, clock / 60, clock % 60,
                market.second());
        return h.write().u32(t.atZone(ZoneId.systemDefault()).toEpochSecond()).toBytes();
    }

    /** Just the DataHead, for requests the stand-in does not serve. */
    byte[] bare(Head h) {
        return h.write().toBytes();
    }
}
