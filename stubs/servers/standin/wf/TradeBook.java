/*
 * Stand-in for the real trade server: the trading state of one fund account, in memory. Cash lives
 * on the Account (enableBalance, frozenBalance); this book keeps the positions, orders, trades
 * (business records) and the account's pick-up, custody, placement and subscription records.
 * TradeFunctions changes it; tests may read it or seed it (addPosition, addDeal).
 */
package standin.wf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TradeBook {

    /** Status codes of the app's TradeConstants.ENTRUST_STATUS, and their names. */
    public static final int STATUS_REPORTED = 2;
    public static final int STATUS_CANCELLED = 6;
    public static final int STATUS_FILLED = 8;
    static final String[] STATUS_NAMES = {"未报", "待报", "已报", "已报待撤", "部成待撤", "部撤", "已撤", "部成", "已成", "废单"};
    /** Direction names of the app's TradeConstants.ENTRUST_DIRECTIONS (1 buy, 2 sell). */
    static final String[] BS_NAMES = {"", "买入", "卖出"};
    /** Business flag names the delivery screens colour by. */
    static final String[] FLAG_NAMES = {"", "委托买入", "委托卖出"};

    public final Account account;
    /** Positions by stock code, in the order they were opened. */
    public final Map<String, Position> positions = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Deal> deals = new ArrayList<>();
    public final List<PickUp> pickUps = new ArrayList<>();
    public final List<Trust> trusts = new ArrayList<>();
    /** Placement entitlements by stock code; created when a position is first held. */
    public final Map<String, Ration> rations = new LinkedHashMap<>();
    public final List<Purchase> purchases = new ArrayList<>();
    /** Work a fill leaves for after the book is unlocked (TradeFunctions.runAfterUnlock). */
    final List<Runnable> afterUnlock = new ArrayList<>();

    private static int nextEntrustNo = 1000;
    private static int nextSerialNo = 5000;
    private static int nextApplyId = 100;

    public TradeBook(Account account) {
        this.account = account;
    }

    public static final class Position {
        public String code, name;
        /** Shares held; enable = held minus those frozen by sell orders, pick-ups and custody. */
        public long currentAmount, enableAmount;
        /** Total cost of the shares held, in yuan. */
        public double cost;
        public String csDtlId;

        public long frozenAmount() {
            return currentAmount - enableAmount;
        }

        public double costPrice() {
            return currentAmount == 0 ? 0 : cost / currentAmount;
        }
    }

    public static final class Order {
        public String entrustNo, code, name, date, time, prop;
        public int bs;
        public double price;
        public long amount, businessAmount;
        public double businessPrice;
        public int status;
        /** Cash frozen for a buy order that still rests. */
        public double frozenCash;

        public boolean resting() {
            return status == STATUS_REPORTED;
        }
    }

    /** A trade (business record); also the line of a delivery note. */
    public static final class Deal {
        public String serialNo, entrustNo, code, name, date, time;
        public int bs;
        public double price;
        public long amount;
        public double postBalance;
        public long postAmount;

        public double balance() {
            return round2(price * amount);
        }
    }

    public static final class PickUp {
        public String takeApplyId, code, name, csDtlId, takeWay, contacts, address, zipcode, mobile, remark, date;
        public long amount;
        public String status;
    }

    public static final class Trust {
        public String id, code, name, planName, date;
        public long amount;
        public String status;
    }

    public static final class Ration {
        public String tgtslNo, code, name;
        public double price;
        public long remainAmount, boughtAmount;
        /** "SL" open for buying, "OK" used up. */
        public String status;
    }

    public static final class Purchase {
        public String applyNo, code, name, date;
        public double price, feeRate;
        public long amount;
        public String status;
        /** First allotted number in the draw; the purchase holds one number per lot. */
        public long firstMatchNo;
        public long luckyAmount;
    }

    public Position position(String code) {
        return positions.get(code);
    }

    /** Opens or adds to a position (test seeding, or a filled buy). */
    public Position addPosition(String code, String name, long amount, double cost) {
        Position p = positions.get(code);
        if (p == null) {
            p = new Position();
            p.code = code;
            p.name = name;
            p.csDtlId = "CS" + code;
            positions.put(code, p);
        }
        p.currentAmount += amount;
        p.enableAmount += amount;
        p.cost += cost;
        return p;
    }

    /** Records a past trade (test seeding of the history queries); date is yyyyMMdd. */
    public Deal addDeal(String date, String time, int bs, String code, String name, double price, long amount) {
        Deal d = new Deal();
        d.serialNo = String.valueOf(nextSerialNo());
        d.entrustNo = "";
        d.date = date;
        d.time = time;
        d.bs = bs;
        d.code = code;
        d.name = name;
        d.price = price;
        d.amount = amount;
        d.postBalance = round2(account.enableBalance + account.frozenBalance);
        Position p = positions.get(code);
        d.postAmount = p == null ? 0 : p.currentAmount;
        deals.add(d);
        return d;
    }

    public Order findOrder(String entrustNo) {
        for (Order o : orders) {
            if (o.entrustNo.equals(entrustNo)) {
                return o;
            }
        }
        return null;
    }

    static synchronized int nextEntrustNo() {
        return ++nextEntrustNo;
    }

    static synchronized int nextSerialNo() {
        return ++nextSerialNo;
    }

    static synchronized int nextApplyId() {
        return ++nextApplyId;
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.ENGLISH, "%.2f", round2(v));
    }

    static String price(double v) {
        return String.format(Locale.ENGLISH, "%.2f", v);
    }
}
