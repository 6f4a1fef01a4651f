/*
 * Stand-in for the real trade server's trading functions (artwork_trade, system 100): code info,
 * order volume, orders and cancels, funds and holdings, today's and past orders and trades,
 * delivery notes, position detail, and the pick-up, custody (trust), placement (ration),
 * subscription (purchase) and IPO queries. Every answer is computed from the account's cash
 * (Account.enableBalance / frozenBalance), its TradeBook and the quote stand-in's Market:
 * an order is checked (known code, price within the limits and on the price step, whole lots,
 * cash or shares available), freezes cash or shares, and fills at the market's current price when
 * a buy is at or above it or a sell at or below it; otherwise it rests, and resting orders are
 * matched again against the moved prices whenever the account sends its next request. A cancel
 * releases what the order froze. Requests on a session with no trade login get the app's
 * session-timeout error (-2002) from WfRequest.account().
 */
package standin.wf;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.http.HttpStandIn;
import standin.quote.Instrument;
import standin.quote.Market;
import standin.wf.TradeBook.Deal;
import standin.wf.TradeBook.Order;
import standin.wf.TradeBook.PickUp;
import standin.wf.TradeBook.Position;
import standin.wf.TradeBook.Purchase;
import standin.wf.TradeBook.Ration;
import standin.wf.TradeBook.Trust;

public final class TradeFunctions {

    /** Subscription fee rate (pre_order_fee_rate). */
    static final double PURCHASE_FEE_RATE = 0.003;
    /** Lots one account may subscribe per code. */
    static final int PURCHASE_MAX_LOTS = 100;
    /** Placement price as a share of the previous close. */
    static final double RATION_PRICE_RATE = 0.8;
    static final String TRUST_PLAN = "Custody plan A";

    /** Books of each running WfServer, by fund account. */
    private static final Map<WfServer, Map<String, TradeBook>> BOOKS = new IdentityHashMap<>();

    private TradeFunctions() {
    }

    /** The book of an account on this server, created empty on first use. Tests may seed it. */
    public static TradeBook book(WfServer wf, Account account) {
        synchronized (BOOKS) {
            Map<String, TradeBook> m = BOOKS.get(wf);
            if (m == null) {
                m = new LinkedHashMap<>();
                BOOKS.put(wf, m);
            }
            TradeBook b = m.get(account.fundAccount);
            if (b == null) {
                b = new TradeBook(account);
                m.put(account.fundAccount, b);
            }
            return b;
        }
    }

    /**
     * Matches the account's resting orders against the current prices, as every request of the
     * account does first. Tests may call it after moving prices.
     */
    public static void match(WfServer wf, TradeBook b) {
        synchronized (b) {
            matchLocked(wf, b);
        }
        runAfterUnlock(b);
    }

    static void matchLocked(WfServer wf, TradeBook b) {
        for (Order o : new ArrayList<>(b.orders)) {
            if (!o.resting()) {
                continue;
            }
            Instrument ins = wf.market().find(o.code);
            if (ins == null || ins.price <= 0) {
                continue;
            }
            if ((o.bs == 1 && o.price >= ins.price - 1e-9) || (o.bs == 2 && o.price <= ins.price + 1e-9)) {
                fill(wf, b, o, ins.price);
            }
        }
    }

    public static void register(final WfServer wf, HttpStandIn http) {
        // 110040 code info: one code, or every code when none is asked (loaded after login)
        reg(wf, "110040", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                Table t = new Table("stock_code", "stock_name", "exchange_type", "stock_type", "price_step",
                        "up_price", "down_price", "buy_unit", "sell_unit", "store_unit", "last_price", "close_price",
                        "money_type");
                String code = req.get("stock_code");
                List<Instrument> list = new ArrayList<>();
                if (code == null || code.length() == 0) {
                    list.addAll(wf.market().instruments());
                } else {
                    list.add(known(wf, code));
                }
                for (Instrument i : list) {
                    t.row(i.code, i.name, "C", isIndex(i) ? "index" : "stock", step(i), TradeBook.price(i.upLimit),
                            TradeBook.price(i.downLimit), lot(i), lot(i), lot(i), TradeBook.price(i.price),
                            TradeBook.price(i.prevClose), "2");
                }
                return t.toData();
            }
        });
        // 200001 / 200002 how many can be bought at the price asked / sold
        reg(wf, "200001", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                Instrument i = knownQuiet(wf, req.get("stock_code"));
                double price = parsePrice(req.get("stock_price"));
                if (price <= 0) {
                    price = i.price;
                }
                long amount = price <= 0 ? 0 : (long) Math.floor(b.account.enableBalance / price / lot(i)) * lot(i);
                return new Table("can_buy_amount", "error_no", "error_info").row(amount, "0", "").toData();
            }
        });
        reg(wf, "200002", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                Instrument i = knownQuiet(wf, req.get("stock_code"));
                Position p = b.position(i.code);
                long amount = p == null ? 0 : p.enableAmount;
                return new Table("can_sell_amount", "error_no", "error_info").row(amount, "0", "").toData();
            }
        });
        // 200003 place an order
        reg(wf, "200003", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                Order o = entrust(wf, b, req.get("stock_code"), req.get("entrust_bs"), req.get("entrust_prop"),
                        req.get("entrust_price"), req.get("entrust_amount"));
                return token(new Table("entrust_no", "entrust_status", "error_no", "error_info")
                        .row(o.entrustNo, o.status, "0", ""), b);
            }
        });
        // 200005 withdraw (cancel) an order
        reg(wf, "200005", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                String no = req.get("withdraw_entrust");
                Order o = no == null ? null : b.findOrder(no);
                if (o == null) {
                    throw new WfError("-61", "No such order: " + no);
                }
                if (!o.resting()) {
                    throw new WfError("-62", "Order " + no + " can no longer be withdrawn ("
                            + TradeBook.STATUS_NAMES[o.status] + ")");
                }
                cancel(b, o);
                return new Table("entrust_no").row(o.entrustNo).toData();
            }
        });
        // 600002 funds
        reg(wf, "600002", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                double market = marketValue(wf, b);
                Account a = b.account;
                double current = a.enableBalance + a.frozenBalance;
                return new Table("money_type", "current_balance", "enable_balance", "frozen_balance", "fetch_balance",
                        "market_value", "asset_balance").row("2", TradeBook.money(current),
                        TradeBook.money(a.enableBalance), TradeBook.money(a.frozenBalance),
                        TradeBook.money(a.enableBalance), TradeBook.money(market),
                        TradeBook.money(current + market)).toData();
            }
        });
        // 600003 holdings
        reg(wf, "600003", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                String only = req.get("stock_code");
                String[] titles = {"stock_code", "stock_name", "current_amount", "enable_amount", "cost_price",
                        "last_price", "market_value", "income_balance"};
                Table t = new Table(titles);
                for (Position p : b.positions.values()) {
                    if (only != null && only.length() > 0 && !only.equals(p.code)) {
                        continue;
                    }
                    double last = lastPrice(wf, p.code);
                    double value = last * p.currentAmount;
                    t.row(p.code, p.name, p.currentAmount, p.enableAmount, TradeBook.price(p.costPrice()),
                            TradeBook.price(last), TradeBook.money(value), TradeBook.money(value - p.cost));
                }
                return t.toIndexedData(new String[]{"Stock code", "Stock name", "Current amount", "Available amount",
                        "Cost price", "Last price", "Market value", "Profit/loss"},
                        new String[]{"Code", "Name", "Held", "Avail.", "Cost", "Price", "Value", "P/L"});
            }
        });
        // 600004 position detail (one line per held stock, with its pick-up detail id)
        reg(wf, "600004", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                Table t = new Table("cs_dtl_id", "stock_code", "stock_name", "current_amount", "enable_amount",
                        "frozen_amount", "cost_price", "market_value");
                for (Position p : b.positions.values()) {
                    t.row(p.csDtlId, p.code, p.name, p.currentAmount, p.enableAmount, p.frozenAmount(),
                            TradeBook.price(p.costPrice()), TradeBook.money(lastPrice(wf, p.code) * p.currentAmount));
                }
                return t.toIndexedData(new String[]{"Detail id", "Stock code", "Stock name", "Current amount",
                        "Available amount", "Frozen amount", "Cost price", "Market value"},
                        new String[]{"Id", "Code", "Name", "Held", "Avail.", "Frozen", "Cost", "Value"});
            }
        });
        // 200101 today's orders; the 9th column (index 8) is the direction name the screen colours by
        reg(wf, "200101", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                Table t = new Table("stock_name", "stock_code", "entrust_time", "entrust_no", "entrust_price",
                        "entrust_amount", "business_amount", "status_name", "bs_name", "business_price", "entrust_bs",
                        "entrust_status");
                String today = TradeBook.today();
                List<Order> list = new ArrayList<>(b.orders);
                Collections.reverse(list);
                for (Order o : list) {
                    if (!today.equals(o.date)) {
                        continue;
                    }
                    t.row(o.name, o.code, o.time, o.entrustNo, TradeBook.price(o.price), o.amount, o.businessAmount,
                            TradeBook.STATUS_NAMES[o.status], TradeBook.BS_NAMES[o.bs],
                            TradeBook.price(o.businessPrice), o.bs, o.status);
                }
                return t.toIndexedData(new String[]{"Stock name", "Stock code", "Entrust time", "Entrust no.",
                        "Entrust price", "Entrust amount", "Filled amount", "Status", "Direction", "Fill price"},
                        new String[]{"Name", "Code", "Time", "No.", "Price", "Amount", "Filled", "Status", "Side",
                                "Fill price"});
            }
        });
        // 200102 today's trades
        reg(wf, "200102", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                Table t = new Table("stock_name", "stock_code", "business_time", "serial_no", "business_price",
                        "business_amount", "business_balance", "bs_name", "entrust_no", "entrust_bs");
                for (Deal d : deals(b, TradeBook.today(), TradeBook.today())) {
                    t.row(d.name, d.code, d.time, d.serialNo, TradeBook.price(d.price), d.amount,
                            TradeBook.money(d.balance()), TradeBook.BS_NAMES[d.bs], d.entrustNo, d.bs);
                }
                return t.toIndexedData(new String[]{"Stock name", "Stock code", "Time", "Serial no.", "Price",
                        "Amount", "Balance", "Direction", "Entrust no."},
                        new String[]{"Name", "Code", "Time", "Serial", "Price", "Amount", "Balance", "Side",
                                "Entrust"});
            }
        });
        // 200202 past trades between the dates asked; the 7th column (index 6) is the direction name
        reg(wf, "200202", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                Table t = new Table("init_date", "business_time", "stock_name", "stock_code", "business_price",
                        "business_amount", "bs_name", "business_balance", "serial_no", "entrust_bs");
                for (Deal d : deals(b, req.get("init_date_begin"), req.get("init_date_end"))) {
                    t.row(d.date, d.time, d.name, d.code, TradeBook.price(d.price), d.amount,
                            TradeBook.BS_NAMES[d.bs], TradeBook.money(d.balance()), d.serialNo, d.bs);
                }
                return t.toIndexedData(new String[]{"Date", "Time", "Stock name", "Stock code", "Price", "Amount",
                        "Direction", "Balance", "Serial no."},
                        new String[]{"Date", "Time", "Name", "Code", "Price", "Amount", "Side", "Balance", "Serial"});
            }
        });
        // 200104 today's delivery note, 200204 past delivery notes between the dates asked
        reg(wf, "200104", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                return delivery(deals(b, TradeBook.today(), TradeBook.today()));
            }
        });
        reg(wf, "200204", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                return delivery(deals(b, req.get("init_date_begin"), req.get("init_date_end")));
            }
        });
        // 200103 orders that can be withdrawn
        reg(wf, "200103", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                // stock_code_ carries the name (WithdrawInfo binds it to stockName); the status and
                // direction names follow their codes so the server's names are the ones kept.
                Table t = new Table("stock_code", "stock_code_", "curr_time", "entrust_no", "entrust_price",
                        "entrust_amount", "business_price", "business_amount", "entrust_status", "entrust_bs",
                        "status_name", "bs_name");
                for (Order o : b.orders) {
                    if (!o.resting()) {
                        continue;
                    }
                    t.row(o.code, o.name, o.time, o.entrustNo, TradeBook.price(o.price), o.amount,
                            TradeBook.price(o.businessPrice), o.businessAmount, o.status, o.bs,
                            TradeBook.STATUS_NAMES[o.status], TradeBook.BS_NAMES[o.bs]);
                }
                return t.toData();
            }
        });
        registerApplications(wf);
    }

    /** Pick-up, custody, placement, subscription and IPO functions. */
    private static void registerApplications(final WfServer wf) {
        // 200131 pick-up application: freezes the shares to be delivered
        reg(wf, "200131", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                Position p = b.position(req.get("stock_code"));
                if (p == null) {
                    throw new WfError("-59", "No holding of " + req.get("stock_code"));
                }
                long amount = parseAmount(req.get("take_amount"));
                if (amount > p.enableAmount) {
                    throw new WfError("-59", "Not enough shares: " + p.enableAmount + " available");
                }
                p.enableAmount -= amount;
                PickUp u = new PickUp();
                u.takeApplyId = "P" + TradeBook.nextApplyId();
                u.code = p.code;
                u.name = p.name;
                u.csDtlId = req.get("cs_dtl_id");
                u.takeWay = req.get("take_way");
                u.contacts = req.get("contacts");
                u.address = req.get("contacts_address");
                u.zipcode = req.get("contacts_zipcode");
                u.mobile = req.get("contacts_mobile");
                u.remark = req.get("remark");
                u.amount = amount;
                u.date = TradeBook.today();
                u.status = "Applied";
                b.pickUps.add(u);
                return token(new Table("take_apply_id", "error_no", "error_info").row(u.takeApplyId, "0", ""), b);
            }
        });
        reg(wf, "200132", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                Table t = new Table("take_apply_id", "init_date", "stock_code", "stock_name", "take_amount",
                        "take_way", "contacts", "contacts_mobile", "contacts_address", "status_name");
                for (PickUp u : b.pickUps) {
                    t.row(u.takeApplyId, u.date, u.code, u.name, u.amount, u.takeWay, u.contacts, u.mobile, u.address,
                            u.status);
                }
                return t.toIndexedData(new String[]{"Application id", "Date", "Stock code", "Stock name", "Amount",
                        "Delivery way", "Contact", "Mobile", "Address", "Status"},
                        new String[]{"Id", "Date", "Code", "Name", "Amount", "Way", "Contact", "Mobile", "Address",
                                "Status"});
            }
        });
        reg(wf, "200133", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                String id = req.get("take_apply_id");
                for (PickUp u : b.pickUps) {
                    if (u.takeApplyId.equals(id)) {
                        if (!"Applied".equals(u.status)) {
                            throw new WfError("-62", "Pick-up " + id + " is already " + u.status.toLowerCase(Locale.ENGLISH));
                        }
                        u.status = "Cancelled";
                        Position p = b.position(u.code);
                        if (p != null) {
                            p.enableAmount += u.amount;
                        }
                        return token(new Table("take_apply_id", "error_no", "error_info").row(id, "0", ""), b);
                    }
                }
                throw new WfError("-61", "No such pick-up application: " + id);
            }
        });
        // 110018 stocks that can be put into custody: the holdings with shares available
        reg(wf, "110018", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                Table t = new Table("stock_code", "stock_name", "plan_name", "enable_amount");
                for (Position p : b.positions.values()) {
                    if (p.enableAmount > 0) {
                        t.row(p.code, p.name, TRUST_PLAN, p.enableAmount);
                    }
                }
                return t.toIndexedData(new String[]{"Stock code", "Stock name", "Plan", "Available amount"},
                        new String[]{"Code", "Name", "Plan", "Avail."});
            }
        });
        reg(wf, "110019", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                Table t = new Table("id", "init_date", "stock_code", "stock_name", "plan_name", "apply_amount",
                        "status_name");
                for (Trust u : b.trusts) {
                    t.row(u.id, u.date, u.code, u.name, u.planName, u.amount, u.status);
                }
                return t.toIndexedData(new String[]{"Id", "Date", "Stock code", "Stock name", "Plan", "Amount",
                        "Status"}, new String[]{"Id", "Date", "Code", "Name", "Plan", "Amount", "Status"});
            }
        });
        // 110020 / 110022 custody apply and cancel; refusals come back as the result row's error
        reg(wf, "110020", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                Position p = b.position(req.get("stock_code"));
                long amount;
                try {
                    amount = parseAmount(req.get("apply_amount"));
                } catch (WfError e) {
                    return submitResult(b, null, e);
                }
                if (p == null || amount > p.enableAmount) {
                    return submitResult(b, null, new WfError("-59", "Not enough shares: "
                            + (p == null ? 0 : p.enableAmount) + " available"));
                }
                p.enableAmount -= amount;
                Trust u = new Trust();
                u.id = "T" + TradeBook.nextApplyId();
                u.code = p.code;
                u.name = p.name;
                u.planName = TRUST_PLAN;
                u.amount = amount;
                u.date = TradeBook.today();
                u.status = "Applied";
                b.trusts.add(u);
                return submitResult(b, u.id, null);
            }
        });
        reg(wf, "110022", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                String id = req.get("id");
                for (Trust u : b.trusts) {
                    if (u.id.equals(id)) {
                        if (!"Applied".equals(u.status)) {
                            return submitResult(b, id, new WfError("-62", "Custody " + id + " is already "
                                    + u.status.toLowerCase(Locale.ENGLISH)));
                        }
                        u.status = "Cancelled";
                        Position p = b.position(u.code);
                        if (p != null) {
                            p.enableAmount += u.amount;
                        }
                        return submitResult(b, id, null);
                    }
                }
                return submitResult(b, id, new WfError("-61", "No such custody record: " + id));
            }
        });
        // 200151 placement entitlements (one per stock held), 200152 buy against one
        reg(wf, "200151", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                Table t = new Table("tgtsl_no", "stock_code", "stock_name", "ration_price", "remain_amount",
                        "bought_amount", "tgtsl_status");
                for (Ration r : b.rations.values()) {
                    t.row(r.tgtslNo, r.code, r.name, TradeBook.price(r.price), r.remainAmount, r.boughtAmount, r.status);
                }
                return t.toIndexedData(new String[]{"Placement no.", "Stock code", "Stock name", "Price",
                        "Remaining amount", "Bought amount", "Status"},
                        new String[]{"No.", "Code", "Name", "Price", "Remain", "Bought", "Status"});
            }
        });
        reg(wf, "200152", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                String no = req.get("tgtsl_no");
                Ration r = null;
                for (Ration x : b.rations.values()) {
                    if (x.tgtslNo.equals(no)) {
                        r = x;
                    }
                }
                if (r == null) {
                    throw new WfError("-61", "No such placement: " + no);
                }
                long amount = parseAmount(req.get("buy_amount"));
                if (amount > r.remainAmount) {
                    throw new WfError("-57", "At most " + r.remainAmount + " shares remain in placement " + no);
                }
                double cost = TradeBook.round2(r.price * amount);
                if (cost > b.account.enableBalance + 1e-9) {
                    throw new WfError("-58", "Insufficient funds: " + TradeBook.money(b.account.enableBalance)
                            + " available, " + TradeBook.money(cost) + " needed");
                }
                b.account.enableBalance = TradeBook.round2(b.account.enableBalance - cost);
                r.remainAmount -= amount;
                r.boughtAmount += amount;
                if (r.remainAmount == 0) {
                    r.status = "OK";
                }
                b.addPosition(r.code, r.name, amount, cost);
                b.addDeal(TradeBook.today(), TradeBook.now(), 1, r.code, r.name, r.price, amount);
                return token(new Table("tgtsl_no", "error_no", "error_info").row(no, "0", ""), b);
            }
        });
        // 110038 subscription: the list of stocks open for it, or one stock's terms
        reg(wf, "110038", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                String code = req.get("stock_code");
                if (code == null || code.length() == 0) {
                    Table t = new Table("stock_code", "stock_name", "market_price", "pre_order_low_amount",
                            "pre_order_up_amount", "pre_order_end_date");
                    for (Instrument i : wf.market().instruments()) {
                        if (!isIndex(i)) {
                            t.row(i.code, i.name, TradeBook.price(i.price), lot(i), lot(i) * PURCHASE_MAX_LOTS,
                                    date(2));
                        }
                    }
                    return t.toIndexedData(new String[]{"Stock code", "Stock name", "Price", "Minimum amount",
                            "Maximum amount", "End date"},
                            new String[]{"Code", "Name", "Price", "Min.", "Max.", "Ends"});
                }
                Instrument i = known(wf, code);
                if (isIndex(i)) {
                    throw new WfError("-52", "No subscription for " + code);
                }
                long up = lot(i) * (long) PURCHASE_MAX_LOTS;
                return new Table("stock_code", "stock_name", "pre_order_low_amount", "pre_order_up_amount",
                        "online_deliver_amount", "pre_order_start_date", "pre_order_end_date", "lottery_date",
                        "allocate_date", "lottery_unit", "market_date", "market_price", "pre_order_fee_rate",
                        "issue_total_amount", "pre_order_total_amount")
                        .row(i.code, i.name, lot(i), up, up * 1000, date(0), date(2), date(3), date(4), lot(i),
                                date(10), TradeBook.price(i.price), String.valueOf(PURCHASE_FEE_RATE), up * 10000,
                                up - applied(b, i.code)).toData();
            }
        });
        reg(wf, "110048", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                Instrument i = known(wf, req.get("stock_code"));
                double unitCost = i.price * (1 + PURCHASE_FEE_RATE);
                long byCash = unitCost <= 0 ? 0 : (long) Math.floor(b.account.enableBalance / unitCost / lot(i)) * lot(i);
                long left = lot(i) * (long) PURCHASE_MAX_LOTS - applied(b, i.code);
                return new Table("stock_code", "enable_amount").row(i.code, Math.max(0, Math.min(byCash, left))).toData();
            }
        });
        // 110032 subscribe: freezes price x amount plus the fee
        reg(wf, "110032", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                Instrument i = known(wf, req.get("stock_code"));
                if (isIndex(i)) {
                    throw new WfError("-52", "No subscription for " + i.code);
                }
                long amount = parseAmount(req.get("apply_amount"));
                if (amount % lot(i) != 0) {
                    throw new WfError("-57", "Amount must be a multiple of " + lot(i) + " shares");
                }
                long left = lot(i) * (long) PURCHASE_MAX_LOTS - applied(b, i.code);
                if (amount > left) {
                    throw new WfError("-57", "At most " + left + " more shares can be subscribed");
                }
                double price = parsePrice(req.get("stock_price"));
                if (price < i.downLimit - 1e-9 || price > i.upLimit + 1e-9) {
                    price = i.price;
                }
                double freeze = TradeBook.round2(price * amount * (1 + PURCHASE_FEE_RATE));
                if (freeze > b.account.enableBalance + 1e-9) {
                    throw new WfError("-58", "Insufficient funds: " + TradeBook.money(b.account.enableBalance)
                            + " available, " + TradeBook.money(freeze) + " needed");
                }
                b.account.enableBalance = TradeBook.round2(b.account.enableBalance - freeze);
                b.account.frozenBalance = TradeBook.round2(b.account.frozenBalance + freeze);
                Purchase u = new Purchase();
                int no = TradeBook.nextApplyId();
                u.applyNo = "S" + no;
                u.code = i.code;
                u.name = i.name;
                u.date = TradeBook.today();
                u.price = price;
                u.feeRate = PURCHASE_FEE_RATE;
                u.amount = amount;
                u.status = "Applied";
                u.firstMatchNo = 10000000L + no * 1000L;
                // every other application wins one lot in the draw
                u.luckyAmount = no % 2 == 0 ? lot(i) : 0;
                b.purchases.add(u);
                return token(new Table("error_no", "error_info", "apply_no").row("0", "", u.applyNo), b);
            }
        });
        reg(wf, "110039", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                String only = req.get("stock_code");
                Table t = new Table("apply_no", "init_date", "stock_code", "stock_name", "apply_price", "apply_amount",
                        "frozen_balance", "status_name");
                for (Purchase u : b.purchases) {
                    if (only == null || only.length() == 0 || only.equals(u.code)) {
                        t.row(u.applyNo, u.date, u.code, u.name, TradeBook.price(u.price), u.amount,
                                TradeBook.money(u.price * u.amount * (1 + u.feeRate)), u.status);
                    }
                }
                return t.toIndexedData(new String[]{"Application no.", "Date", "Stock code", "Stock name", "Price",
                        "Amount", "Frozen balance", "Status"},
                        new String[]{"No.", "Date", "Code", "Name", "Price", "Amount", "Frozen", "Status"});
            }
        });
        reg(wf, "110041", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                Table t = new Table("init_date", "stock_code", "stock_name", "first_match_no", "match_count",
                        "apply_amount");
                for (Purchase u : b.purchases) {
                    long lots = u.amount / Math.max(1, lotOf(wf, u.code));
                    t.row(u.date, u.code, u.name, u.firstMatchNo, lots, u.amount);
                }
                return t.toIndexedData(new String[]{"Date", "Stock code", "Stock name", "First number",
                        "Numbers", "Amount"}, new String[]{"Date", "Code", "Name", "First no.", "Count", "Amount"});
            }
        });
        reg(wf, "110042", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                Table t = new Table("init_date", "stock_code", "stock_name", "apply_amount", "lucky_amount",
                        "lucky_balance");
                for (Purchase u : b.purchases) {
                    t.row(u.date, u.code, u.name, u.amount, u.luckyAmount, TradeBook.money(u.luckyAmount * u.price));
                }
                return t.toIndexedData(new String[]{"Date", "Stock code", "Stock name", "Applied amount",
                        "Lucky amount", "Lucky balance"},
                        new String[]{"Date", "Code", "Name", "Applied", "Lucky", "Balance"});
            }
        });
        // 281001 IPO allotments, 281002 customer quota, 281003 points
        reg(wf, "281001", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                Table t = new Table("stock_code", "batch_id", "selected_amount", "pay_amount", "pay_status",
                        "pay_status_name", "sales_action_status", "sales_action_status_name", "client_ration_share");
                for (Purchase u : b.purchases) {
                    if (u.luckyAmount > 0) {
                        t.row(u.code, u.applyNo, u.luckyAmount, TradeBook.money(u.luckyAmount * u.price), "0",
                                "Unpaid", "1", "Allotted", u.amount);
                    }
                }
                return t.toData();
            }
        });
        reg(wf, "281002", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                double asset = b.account.enableBalance + b.account.frozenBalance + marketValue(wf, b);
                String month = TradeBook.today().substring(0, 6);
                double monthBuy = 0;
                double allBuy = 0;
                for (Deal d : b.deals) {
                    if (d.bs == 1) {
                        allBuy += d.balance();
                        if (d.date.startsWith(month)) {
                            monthBuy += d.balance();
                        }
                    }
                }
                String level = asset >= 1000000 ? "A" : asset >= 100000 ? "B" : "C";
                String levelName = asset >= 1000000 ? "Gold" : asset >= 100000 ? "Silver" : "Standard";
                String a = TradeBook.money(asset);
                return new Table("asset_level", "asset_level_name", "all_out_balance", "all_in_balance",
                        "all_pure_in_balance", "mon_need_in_balance", "mon3_avg_asset", "mon3_avg_buy_business",
                        "mon_buy_business", "mon_avg_asset", "all_avg_asset", "mon6_avg_business")
                        .row(level, levelName, "0.00", "0.00", "0.00",
                                TradeBook.money(Math.max(0, 100000 - asset)), a, TradeBook.money(allBuy / 3),
                                TradeBook.money(monthBuy), a, a, TradeBook.money(allBuy / 6))
                        .toIndexedData(new String[]{"Asset level", "Level name", "Total transferred out",
                                        "Total transferred in", "Net transferred in", "Still to transfer this month",
                                        "3-month average assets", "3-month average buying", "Buying this month",
                                        "Average assets this month", "Average assets", "6-month average trading"},
                                new String[]{"Level", "Name", "Out", "In", "Net in", "To transfer", "3m assets",
                                        "3m buying", "Month buying", "Month assets", "Avg assets", "6m trading"});
            }
        });
        reg(wf, "281003", new Fn() {
            Object call(WfRequest req, TradeBook b) throws WfError {
                double traded = 0;
                for (Deal d : b.deals) {
                    traded += d.balance();
                }
                return new Table("cm_integral_value", "cm_freez_integral_value", "curr_month_overdue_integral")
                        .row((long) Math.floor(traded / 100), (long) Math.floor(b.account.frozenBalance / 100), 0)
                        .toIndexedData(new String[]{"Points", "Frozen points", "Points expiring this month"},
                                new String[]{"Points", "Frozen", "Expiring"});
            }
        });
    }

    // ---- orders

    static Order entrust(WfServer wf, TradeBook b, String code, String bsText, String prop, String priceText,
                         String amountText) throws WfError {
        Instrument i = known(wf, code);
        if (isIndex(i)) {
            throw new WfError("-52", "An index cannot be traded: " + code);
        }
        int bs = "1".equals(bsText) ? 1 : "2".equals(bsText) ? 2 : 0;
        if (bs == 0) {
            throw new WfError("-53", "Unknown direction: " + bsText);
        }
        if (prop == null || prop.length() == 0) {
            prop = "0";
        }
        long amount = parseAmount(amountText);
        Position p = b.position(i.code);
        // Whole lots only, except selling the whole odd remainder of a holding.
        if (amount % lot(i) != 0 && !(bs == 2 && p != null && amount == p.enableAmount)) {
            throw new WfError("-57", "Amount must be a multiple of " + lot(i) + " shares");
        }
        double price;
        if ("0".equals(prop)) {
            price = parsePrice(priceText);
            if (price <= 0) {
                throw new WfError("-54", "Invalid price: " + priceText);
            }
            if (price < i.downLimit - 1e-9 || price > i.upLimit + 1e-9) {
                throw new WfError("-55", "Price " + TradeBook.price(price) + " is outside the limits "
                        + TradeBook.price(i.downLimit) + " - " + TradeBook.price(i.upLimit));
            }
            double step = i.priceStep > 0 ? i.priceStep : 0.01;
            double steps = price / step;
            if (Math.abs(steps - Math.rint(steps)) > 1e-6) {
                throw new WfError("-56", "Price must be a multiple of " + TradeBook.price(step));
            }
        } else if ("1".equals(prop) || "2".equals(prop)) {
            // best-five orders take the market price
            price = i.price;
        } else {
            throw new WfError("-53", "Unknown order type: " + prop);
        }
        Account a = b.account;
        Order o = new Order();
        if (bs == 1) {
            double freeze = TradeBook.round2(price * amount);
            if (freeze > a.enableBalance + 1e-9) {
                throw new WfError("-58", "Insufficient funds: " + TradeBook.money(a.enableBalance)
                        + " available, " + TradeBook.money(freeze) + " needed");
            }
            a.enableBalance = TradeBook.round2(a.enableBalance - freeze);
            a.frozenBalance = TradeBook.round2(a.frozenBalance + freeze);
            o.frozenCash = freeze;
        } else {
            long have = p == null ? 0 : p.enableAmount;
            if (amount > have) {
                throw new WfError("-59", "Insufficient shares: " + have + " available");
            }
            p.enableAmount -= amount;
        }
        o.entrustNo = String.valueOf(TradeBook.nextEntrustNo());
        o.code = i.code;
        o.name = i.name;
        o.date = TradeBook.today();
        o.time = TradeBook.now();
        o.prop = prop;
        o.bs = bs;
        o.price = price;
        o.amount = amount;
        o.status = TradeBook.STATUS_REPORTED;
        b.orders.add(o);
        if (i.price > 0 && ((bs == 1 && price >= i.price - 1e-9) || (bs == 2 && price <= i.price + 1e-9))) {
            fill(wf, b, o, i.price);
        }
        return o;
    }

    /** Fills the whole order at the given price: moves cash and shares and records the trade. */
    static void fill(final WfServer wf, TradeBook b, Order o, double price) {
        Account a = b.account;
        double balance = TradeBook.round2(price * o.amount);
        if (o.bs == 1) {
            a.frozenBalance = TradeBook.round2(a.frozenBalance - o.frozenCash);
            a.enableBalance = TradeBook.round2(a.enableBalance + o.frozenCash - balance);
            o.frozenCash = 0;
            boolean opened = b.position(o.code) == null;
            b.addPosition(o.code, o.name, o.amount, balance);
            if (opened) {
                openRation(wf, b, o.code, o.name);
            }
        } else {
            Position p = b.position(o.code);
            p.cost = p.cost - p.costPrice() * o.amount;
            p.currentAmount -= o.amount;
            if (p.currentAmount <= 0) {
                b.positions.remove(o.code);
            }
            a.enableBalance = TradeBook.round2(a.enableBalance + balance);
        }
        o.status = TradeBook.STATUS_FILLED;
        o.businessAmount = o.amount;
        o.businessPrice = price;
        Deal d = b.addDeal(TradeBook.today(), TradeBook.now(), o.bs, o.code, o.name, price, o.amount);
        d.entrustNo = o.entrustNo;
        // Trade feedback: pushed only if a device registered this account for it.
        String text = (o.bs == 1 ? "Bought " : "Sold ") + o.amount + " " + o.name + " (" + o.code + ") at "
                + TradeBook.price(price) + ", entrust no. " + o.entrustNo;
        filledTexts.add(a.fundAccount + ": " + text);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("code", o.code);
        params.put("name", o.name);
        params.put("bs", TradeBook.BS_NAMES[o.bs]);
        params.put("price", TradeBook.price(price));
        params.put("amount", String.valueOf(o.amount));
        params.put("entrustNo", o.entrustNo);
        params.put("time", d.time);
        final String fundAccount = a.fundAccount;
        final String feedback = text;
        final Map<String, String> feedbackParams = params;
        final String code = o.code;
        final double tradePrice = price;
        final long volume = o.amount;
        final boolean buy = o.bs == 1;
        // Run once the book is released: the market and the messaging stand-in take their own locks.
        b.afterUnlock.add(new Runnable() {
            @Override
            public void run() {
                wf.market().trade(code, tradePrice, volume, buy);
                try {
                    MessageFunctions.tradeFilled(wf, fundAccount, feedback, feedbackParams);
                } catch (IllegalStateException e) {
                    // the messaging stand-in is not registered on this server: no feedback
                }
            }
        });
    }

    /** Runs what fills left to do outside the book's lock (market trade, trade feedback push). */
    static void runAfterUnlock(TradeBook b) {
        List<Runnable> todo;
        synchronized (b) {
            todo = new ArrayList<>(b.afterUnlock);
            b.afterUnlock.clear();
        }
        for (Runnable r : todo) {
            r.run();
        }
    }

    /** Fill notices in order, "fundAccount: text", for tests. */
    public static final List<String> filledTexts = Collections.synchronizedList(new ArrayList<String>());

    static void cancel(TradeBook b, Order o) {
        Account a = b.account;
        if (o.bs == 1) {
            a.frozenBalance = TradeBook.round2(a.frozenBalance - o.frozenCash);
            a.enableBalance = TradeBook.round2(a.enableBalance + o.frozenCash);
            o.frozenCash = 0;
        } else {
            Position p = b.position(o.code);
            if (p != null) {
                p.enableAmount += o.amount - o.businessAmount;
            }
        }
        o.status = TradeBook.STATUS_CANCELLED;
    }

    /** A placement entitlement for a stock newly held: a tenth of a typical holding, at least one lot. */
    static void openRation(WfServer wf, TradeBook b, String code, String name) {
        if (b.rations.containsKey(code)) {
            return;
        }
        Instrument i = wf.market().find(code);
        if (i == null) {
            return;
        }
        Position p = b.position(code);
        Ration r = new Ration();
        r.tgtslNo = "R" + code;
        r.code = code;
        r.name = name;
        r.price = TradeBook.round2(i.prevClose * RATION_PRICE_RATE);
        long held = p == null ? 0 : p.currentAmount;
        r.remainAmount = Math.max(lot(i), held / 10 / lot(i) * lot(i));
        r.status = "SL";
        b.rations.put(code, r);
    }

    // ---- helpers

    private abstract static class Fn {
        abstract Object call(WfRequest req, TradeBook b) throws WfError;
    }

    private static void reg(final WfServer wf, String funcNo, final Fn fn) {
        wf.register(100, funcNo, new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                TradeBook b = book(wf, req.account());
                try {
                    synchronized (b) {
                        matchLocked(wf, b);
                        return fn.call(req, b);
                    }
                } finally {
                    runAfterUnlock(b);
                }
            }
        });
    }

    /** A submit reply (Tok): the table plus otherInfos.entrustToken, which the app keeps. */
    static JSONObject token(Table t, TradeBook b) {
        Map<String, Object> other = new LinkedHashMap<>();
        if (b.account.entrustToken != null) {
            other.put("entrustToken", b.account.entrustToken);
        }
        return t.toData(other);
    }

    /** A BaseSubmitResult reply whose row carries the refusal (error_no, error_info), if any. */
    static JSONObject submitResult(TradeBook b, String id, WfError e) {
        Table t = new Table("id", "error_no", "error_info");
        if (e == null) {
            t.row(id, "0", "");
        } else {
            t.row(id, e.errorNo, e.errorInfo);
        }
        return token(t, b);
    }

    static JSONObject delivery(List<Deal> deals) {
        Table t = new Table("init_date", "business_time", "stock_code", "stock_name", "business_flag_name", "bs_name",
                "business_price", "business_amount", "business_balance", "fare", "post_balance", "post_amount",
                "serial_no", "entrust_no");
        for (Deal d : deals) {
            t.row(d.date, d.time, d.code, d.name, TradeBook.FLAG_NAMES[d.bs], TradeBook.BS_NAMES[d.bs],
                    TradeBook.price(d.price), d.amount, TradeBook.money(d.balance()), "0.00",
                    TradeBook.money(d.postBalance), d.postAmount, d.serialNo, d.entrustNo);
        }
        return t.toIndexedData(new String[]{"Date", "Time", "Stock code", "Stock name", "Business", "Direction",
                "Price", "Amount", "Balance", "Fee", "Cash after", "Shares after", "Serial no.", "Entrust no."},
                new String[]{"Date", "Time", "Code", "Name", "Business", "Side", "Price", "Amount", "Balance", "Fee",
                        "Cash", "Shares", "Serial", "Entrust"});
    }

    /** Trades dated within [begin, end] (yyyyMMdd; a missing end means no upper bound), newest first. */
    static List<Deal> deals(TradeBook b, String begin, String end) {
        List<Deal> out = new ArrayList<>();
        for (Deal d : b.deals) {
            if (begin != null && begin.length() > 0 && d.date.compareTo(begin) < 0) {
                continue;
            }
            if (end != null && end.length() > 0 && d.date.compareTo(end) > 0) {
                continue;
            }
            out.add(d);
        }
        Collections.reverse(out);
        return out;
    }

    static long applied(TradeBook b, String code) {
        long n = 0;
        for (Purchase u : b.purchases) {
            if (u.code.equals(code) && "Applied".equals(u.status)) {
                n += u.amount;
            }
        }
        return n;
    }

    static double marketValue(WfServer wf, TradeBook b) {
        double v = 0;
        for (Position p : b.positions.values()) {
            v += lastPrice(wf, p.code) * p.currentAmount;
        }
        return v;
    }

    static double lastPrice(WfServer wf, String code) {
        Instrument i = wf.market().find(code);
        if (i == null) {
            return 0;
        }
        return i.price > 0 ? i.price : i.prevClose;
    }

    static Instrument known(WfServer wf, String code) throws WfError {
        Instrument i = code == null ? null : wf.market().find(code);
        if (i == null) {
            throw new WfError("-52", "No such stock code: " + code);
        }
        return i;
    }

    /** Like known, but with no error text: the app then shows its own "no such code" without an alert. */
    static Instrument knownQuiet(WfServer wf, String code) throws WfError {
        Instrument i = code == null ? null : wf.market().find(code);
        if (i == null) {
            throw new WfError("-52", "");
        }
        return i;
    }

    /** Index codes have a low nibble of 0 in their code type (0x1200). */
    static boolean isIndex(Instrument i) {
        return (i.codeType & 0x0f) == 0;
    }

    static int lot(Instrument i) {
        return i.lotSize > 0 ? i.lotSize : 100;
    }

    static int lotOf(WfServer wf, String code) {
        Instrument i = wf.market().find(code);
        return i == null ? 100 : lot(i);
    }

    /** price_step in thousandths of a yuan, as the app divides it by 1000. */
    static String step(Instrument i) {
        return String.valueOf(Math.round((i.priceStep > 0 ? i.priceStep : 0.01) * 1000));
    }

    static double parsePrice(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long parseAmount(String s) throws WfError {
        long n;
        try {
            n = Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            throw new WfError("-57", "Invalid amount: " + s);
        }
        if (n <= 0) {
            throw new WfError("-57", "Invalid amount: " + s);
        }
        return n;
    }

    /** Today plus days, yyyyMMdd. */
    static String date(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(c.getTime());
    }
}
