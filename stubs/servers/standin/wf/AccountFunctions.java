/*
 * Stand-in for the real trade server (artwork_trade, system 100): the account side. It keeps the
 * accounts in WfServer.store() and answers what the app's login, account opening, personal-info,
 * bank and cash-flow screens send:
 * - 600041 login (binds the account to the wire session and issues the entrust token), 280001
 *   logout, 600001 user info, 600042 contact-info edit, 600081 password change;
 * - 1800002/1800003 SMS code send/verify and 600000 account opening, 100011 regions;
 * - 600011 supported banks, 802111-802113 / 300311-300313 bank province, city and branch lists
 *   (a small fixed table of reference data), 600044 cash accounts, 300304 bank sign info;
 * - 802015 bank SMS, 300301/300302 cash in/out (fund and bank balances move, a serial is
 *   recorded), 802003/803003 bank signing, 600012 custody channel change;
 * - 300305/600086/600049/600048 cash queries computed from the recorded serials, 335004 transfer
 *   withdraw (only a pending serial can be withdrawn).
 * Errors are reply-unit errors with the server's text. A request that needs a login on a session
 * without one gets the session-timeout error from WfRequest.account().
 * SMS codes are not sent anywhere: each one is logged and readable through lastSmsCode().
 * Seeded accounts: DEMO_ACCOUNT/DEMO_PASSWORD (signed to czb, cash and bank money) and
 * DEMO2_ACCOUNT/DEMO_PASSWORD (custody on ceb, not signed yet).
 */
package standin.wf;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import standin.http.HttpStandIn;

public final class AccountFunctions {

    /** The demo account trade tests log in with: fund account, trade and fund password. */
    public static final String DEMO_ACCOUNT = "10000001";
    public static final String DEMO_PASSWORD = "123456";
    public static final String DEMO_MOBILE = "13800000001";
    /** Cash the demo account starts with, and the money on its bank side. */
    public static final double DEMO_CASH = 100000.00;
    public static final double DEMO_BANK = 50000.00;
    /** A second demo account whose custody (ceb) is not signed: shows the sign and channel buttons. */
    public static final String DEMO2_ACCOUNT = "10000002";
    public static final String DEMO2_MOBILE = "13800000002";

    /** How long an SMS code stays valid. */
    public static volatile long smsValidMillis = 5 * 60 * 1000;

    private static final Map<String, String> LAST_CODE_BY_MOBILE = new ConcurrentHashMap<String, String>();
    private static volatile String lastSmsCode;

    /** The last SMS code issued (registration or bank), or null. */
    public static String lastSmsCode() {
        return lastSmsCode;
    }

    /** The last SMS code issued to this mobile number, or null. */
    public static String lastSmsCode(String mobile) {
        return mobile == null ? null : LAST_CODE_BY_MOBILE.get(mobile);
    }

    private static final String[] SERIAL_TITLES = {"init_date", "serial_no", "curr_time", "trans_name",
            "occur_balance", "bank_name", "trans_status", "status_name"};
    private static final String[] SERIAL_NAMES = {"Date", "Serial no.", "Time", "Type", "Amount", "Bank",
            "Status code", "Status"};

    /** Channels: value (as EnumBank), name, banks as code/name pairs. Reference data. */
    private static final String[][] CHANNELS = {
            {"czb", "Zheshang Bank custody", "czb", "Zheshang Bank", "icbc", "ICBC", "ccb", "CCB"},
            {"ceb", "Everbright Bank custody", "ceb", "Everbright Bank", "icbc", "ICBC"},
            {"icbc", "ICBC custody", "icbc", "ICBC"},
            {"cmbc", "Minsheng Bank custody", "cmbc", "Minsheng Bank", "ccb", "CCB"},
    };
    /** Bank branch locations: province, then its cities. Reference data. */
    private static final String[][] BANK_CITIES = {
            {"Zhejiang", "Hangzhou", "Ningbo"},
            {"Beijing", "Beijing"},
            {"Shanghai", "Shanghai"},
    };
    /** Regions: code, name, father id ("0" for provinces). Reference data. */
    private static final String[][] REGIONS = {
            {"330000", "Zhejiang", "0"}, {"110000", "Beijing", "0"}, {"310000", "Shanghai", "0"},
            {"330100", "Hangzhou", "330000"}, {"330200", "Ningbo", "330000"},
            {"110100", "Beijing City", "110000"}, {"310100", "Shanghai City", "310000"},
            {"330102", "Shangcheng", "330100"}, {"330106", "Xihu", "330100"}, {"330203", "Haishu", "330200"},
            {"110101", "Dongcheng", "110100"}, {"110105", "Chaoyang", "110100"},
            {"310101", "Huangpu", "310100"}, {"310115", "Pudong", "310100"},
    };

    /** A code issued by SMS: to whom, for what, until when. */
    private static final class SmsChallenge {
        final String mobile, bizType, code;
        final long expiry;
        boolean used;

        SmsChallenge(String mobile, String bizType, String code, long expiry) {
            this.mobile = mobile;
            this.bizType = bizType;
            this.code = code;
            this.expiry = expiry;
        }
    }

    private final WfServer wf;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, SmsChallenge> challenges = new ConcurrentHashMap<String, SmsChallenge>();
    /** Mobiles whose SIGNUP code was verified and not yet used by an account opening. */
    private final Set<String> verifiedMobiles = new HashSet<String>();
    private final AtomicLong nextAccount = new AtomicLong(10000101);
    private final AtomicLong nextSerial = new AtomicLong(1);

    private AccountFunctions(WfServer wf) {
        this.wf = wf;
    }

    public static void register(WfServer wf, HttpStandIn http) {
        final AccountFunctions f = new AccountFunctions(wf);
        f.seed();
        wf.register(100, "600041", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return f.login(req);
            }
        });
        wf.register(100, "280001", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return f.logout(req);
            }
        });
        wf.register(100, "600001", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return f.userInfo(req.account());
            }
        });
        wf.register(100, "600042", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return f.editInfo(req);
            }
        });
        wf.register(100, "600081", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return f.modifyPassword(req);
            }
        });
        wf.register(100, "1800002", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return f.smsSend(req);
            }
        });
        wf.register(100, "1800003", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return f.smsVerify(req);
            }
        });
        wf.register(100, "600000", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return f.openAccount(req);
            }
        });
        wf.register(100, "100011", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                Table t = new Table("region_code", "region_name", "father_id");
                for (String[] r : REGIONS) {
                    t.row(r[0], r[1], r[2]);
                }
                return t.toData();
            }
        });
        wf.register(100, "600011", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                Table t = new Table("bank_channel", "bank_channel_name", "bank_code", "bank_name");
                for (String[] c : CHANNELS) {
                    for (int i = 2; i < c.length; i += 2) {
                        t.row(c[0], c[1], c[i], c[i + 1]);
                    }
                }
                return t.toData();
            }
        });
        // The bank location lists: the 8021xx ones are sent logged in, the 3003xx ones during
        // account opening.
        WfFunction province = new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                channel(req.get("bank_channel"));
                Table t = new Table("bank_prov");
                for (String[] p : BANK_CITIES) {
                    t.row(p[0]);
                }
                return t.toData();
            }
        };
        WfFunction city = new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                channel(req.get("bank_channel"));
                Table t = new Table("bank_city");
                for (String c : cities(req.get("bank_prov"))) {
                    t.row(c);
                }
                return t.toData();
            }
        };
        WfFunction branch = new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                channel(req.get("bank_channel"));
                String bank = blank(req.get("bank_name")) ? "Bank" : req.get("bank_name").trim();
                String cityName = req.get("bank_city");
                List<String> cities = cities(req.get("bank_prov"));
                int ci = cities.indexOf(cityName);
                if (ci < 0) {
                    throw new WfError("-802113", "Unknown city: " + cityName);
                }
                Table t = new Table("bank_branch", "bank_pay_no");
                String[] names = {"Main Branch", "East Branch"};
                for (int i = 0; i < names.length; i++) {
                    t.row(bank + " " + cityName + " " + names[i], payNo(req.get("bank_prov"), ci, i));
                }
                return t.toData();
            }
        };
        wf.register(100, "802111", loggedIn(province));
        wf.register(100, "802112", loggedIn(city));
        wf.register(100, "802113", loggedIn(branch));
        wf.register(100, "300311", province);
        wf.register(100, "300312", city);
        wf.register(100, "300313", branch);
        wf.register(100, "600044", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                Account a = req.account();
                synchronized (a) {
                    return new Table("fund_account", "money_type", "current_balance", "enable_balance",
                            "frozen_balance", "fetch_balance")
                            .row(a.fundAccount, "0", money(a.enableBalance + a.frozenBalance), money(a.enableBalance),
                                    money(a.frozenBalance), money(a.enableBalance))
                            .toData();
                }
            }
        });
        wf.register(100, "300304", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                Account a = req.account();
                Table t = new Table("bank_channel", "bank_channel_name", "bank_code", "bank_name", "bank_card_no",
                        "bank_mobile_tel", "sign_flag");
                synchronized (a) {
                    if (a.bankChannel != null) {
                        t.row(a.bankChannel, channelName(a.bankChannel), a.bankCode, a.bankName, a.bankCardNo,
                                a.bankMobileTel, a.signFlag);
                    }
                }
                return t.toData();
            }
        });
        wf.register(100, "802015", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return f.bankSms(req);
            }
        });
        wf.register(100, "300301", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return f.transfer(req, BankTransfer.IN);
            }
        });
        wf.register(100, "300302", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return f.transfer(req, BankTransfer.OUT);
            }
        });
        wf.register(100, "802003", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return f.bankSign(req, true);
            }
        });
        wf.register(100, "803003", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return f.bankSign(req, false);
            }
        });
        wf.register(100, "600012", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return f.channelChange(req);
            }
        });
        wf.register(100, "300305", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                String today = date(new Date());
                return serials(req.account(), today, today, null);
            }
        });
        wf.register(100, "600086", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return serials(req.account(), req.get("init_date_begin"), req.get("init_date_end"), null);
            }
        });
        WfFunction serial = new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return serials(req.account(), req.get("init_date_begin"), req.get("init_date_end"),
                        req.get("trans_type"));
            }
        };
        wf.register(100, "600049", serial);
        wf.register(100, "600048", serial);
        wf.register(100, "335004", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return f.withdrawTransfer(req);
            }
        });
    }

    // ------------------------------------------------------------------ accounts

    private void seed() {
        Account a = new Account(DEMO_ACCOUNT, DEMO_PASSWORD, "Demo Trader");
        a.clientId = DEMO_ACCOUNT;
        a.fundPassword = DEMO_PASSWORD;
        a.enableBalance = DEMO_CASH;
        a.bankBalance = DEMO_BANK;
        a.bankChannel = "czb";
        a.bankCode = "czb";
        a.bankName = "Zheshang Bank";
        a.bankCardNo = "6222000000000001";
        a.bankMobileTel = DEMO_MOBILE;
        a.signFlag = "1";
        profile(a, "", DEMO_MOBILE, "310000", "demo@example.com", "1 Demo Road, Shanghai");
        wf.store().add(a);

        Account b = new Account(DEMO2_ACCOUNT, DEMO_PASSWORD, "Second Trader");
        b.clientId = DEMO2_ACCOUNT;
        b.fundPassword = DEMO_PASSWORD;
        b.enableBalance = 20000.00;
        b.bankBalance = 10000.00;
        b.bankChannel = "ceb";
        b.signFlag = "0";
        profile(b, "", DEMO2_MOBILE, "", "", "");
        wf.store().add(b);
    }

    private static void profile(Account a, String fixTel, String mobile, String zipcode, String email, String address) {
        a.profile.put("client_name", a.clientName);
        a.profile.put("fix_tel", fixTel);
        a.profile.put("mobile_tel", mobile);
        a.profile.put("zipcode", zipcode);
        a.profile.put("email", email);
        a.profile.put("address", address);
    }

    /** Finds an account by fund account or client number. */
    private Account find(String id) {
        if (blank(id)) {
            return null;
        }
        Account a = wf.store().find(id.trim());
        if (a != null) {
            return a;
        }
        for (Account x : wf.store().all()) {
            if (id.trim().equals(x.clientId)) {
                return x;
            }
        }
        return null;
    }

    private Object login(WfRequest req) throws WfError {
        if (blank(req.get("client_id"))) {
            throw new WfError("-60040", "Please enter the account number");
        }
        Account a = find(req.get("client_id"));
        if (a == null) {
            throw new WfError("-60041", "The account does not exist");
        }
        synchronized (a) {
            if (a.password == null || !a.password.equals(req.get("passwd"))) {
                throw new WfError("-60042", "The account or password is wrong");
            }
            a.entrustToken = hex(8);
            req.session.account = a;
            Map<String, Object> other = new LinkedHashMap<String, Object>();
            other.put("entrustToken", a.entrustToken);
            return new Table("fund_account", "client_id", "client_name")
                    .row(a.fundAccount, a.clientId == null ? a.fundAccount : a.clientId, a.clientName)
                    .toData(other);
        }
    }

    private Object logout(WfRequest req) {
        Account a = req.session == null ? null : req.session.account;
        if (a != null) {
            synchronized (a) {
                a.entrustToken = null;
            }
            req.session.account = null;
        }
        return ok();
    }

    private Object userInfo(Account a) {
        synchronized (a) {
            return new Table("fund_account", "client_name", "fix_tel", "mobile_tel", "zipcode", "email", "address")
                    .row(a.fundAccount, a.clientName, a.profile.get("fix_tel"), a.profile.get("mobile_tel"),
                            a.profile.get("zipcode"), a.profile.get("email"), a.profile.get("address"))
                    .toData();
        }
    }

    private Object editInfo(WfRequest req) throws WfError {
        Account a = req.account();
        String email = trim(req.get("email"));
        if (!email.isEmpty() && !email.contains("@")) {
            throw new WfError("-60043", "The email address is not valid");
        }
        synchronized (a) {
            // The app sends a single space for a field left empty.
            a.profile.put("fix_tel", trim(req.get("fix_tel")));
            a.profile.put("mobile_tel", trim(req.get("mobile_tel")));
            a.profile.put("zipcode", trim(req.get("zipcode")));
            a.profile.put("email", email);
            a.profile.put("address", trim(req.get("address")));
        }
        return ok();
    }

    private Object modifyPassword(WfRequest req) throws WfError {
        Account a = req.account();
        boolean fund = "2".equals(req.get("l_action_in"));
        String old = req.get("old_passwd");
        String neu = req.get("new_passwd");
        synchronized (a) {
            String current = fund ? a.fundPassword : a.password;
            if (current == null || !current.equals(old)) {
                throw new WfError("-60081", "The current password is wrong");
            }
            if (neu == null || neu.length() < 6 || !neu.equals(req.get("new_passwd_again"))) {
                throw new WfError("-60082", "The new password is not valid");
            }
            // The session stays logged in; the new password is checked from the next login on.
            if (fund) {
                a.fundPassword = neu;
            } else {
                a.password = neu;
            }
        }
        return ok();
    }

    // ------------------------------------------------------------------ account opening

    private Object smsSend(WfRequest req) throws WfError {
        String mobile = trim(req.get("mobile"));
        if (!mobile.matches("\\d{6,15}")) {
            throw new WfError("-1800002", "The mobile number is not valid");
        }
        String bizType = trim(req.get("biz_type"));
        int length = 6;
        try {
            length = Math.max(4, Math.min(8, Integer.parseInt(trim(req.get("code_length")))));
        } catch (NumberFormatException ignored) {
        }
        String unifiedId = hex(8);
        issue(unifiedId, mobile, bizType, length);
        return new Table("unified_id", "error_no", "error_info").row(unifiedId, "0", "").toData();
    }

    private Object smsVerify(WfRequest req) throws WfError {
        String mobile = trim(req.get("mobile"));
        check(req.get("unified_id"), mobile, trim(req.get("biz_type")), req.get("unified_value"));
        if ("SIGNUP".equals(trim(req.get("biz_type")))) {
            synchronized (verifiedMobiles) {
                verifiedMobiles.add(mobile);
            }
        }
        return ok();
    }

    private Object openAccount(WfRequest req) throws WfError {
        String name = trim(req.get("client_name"));
        String idNo = trim(req.get("id_no"));
        String mobile = trim(req.get("mobile_tel"));
        String password = trim(req.get("trade_passwd"));
        if (name.isEmpty() || idNo.isEmpty() || mobile.isEmpty()) {
            throw new WfError("-60000", "Name, ID number and mobile are required");
        }
        if (!password.matches("\\d{6,}")) {
            throw new WfError("-60001", "The password must have at least 6 digits");
        }
        String channel = trim(req.get("bank_channel"));
        channel(channel);
        synchronized (verifiedMobiles) {
            if (!verifiedMobiles.contains(mobile)) {
                throw new WfError("-60002", "Please verify the mobile number by SMS first");
            }
        }
        for (Account x : wf.store().all()) {
            if (idNo.equals(x.profile.get("id_no"))) {
                throw new WfError("-60003", "This ID number already has an account");
            }
        }
        synchronized (verifiedMobiles) {
            verifiedMobiles.remove(mobile);
        }
        String number = String.valueOf(nextAccount.getAndIncrement());
        Account a = new Account(number, password, name);
        a.clientId = number;
        a.fundPassword = password;
        a.bankChannel = channel;
        a.bankCode = trim(req.get("bank_code"));
        a.bankName = bankName(channel, a.bankCode);
        a.bankCardNo = trim(req.get("bank_acct_no"));
        a.bankMobileTel = mobile;
        a.signFlag = a.bankCardNo.isEmpty() ? "0" : "1";
        profile(a, "", mobile, "", trim(req.get("email")), trim(req.get("address")));
        a.profile.put("id_no", idNo);
        a.profile.put("client_sex", trim(req.get("client_sex")));
        a.profile.put("province_code", trim(req.get("province_code")));
        a.profile.put("city_code", trim(req.get("city_code")));
        a.profile.put("district_code", trim(req.get("district_code")));
        a.profile.put("bank_branch", trim(req.get("bank_branch")));
        a.profile.put("bank_pay_no", trim(req.get("bank_pay_no")));
        wf.store().add(a);
        System.out.println("[standin] account opened: " + number + " (" + name + ")");
        return new Table("client_id", "unified_id", "error_no", "error_info").row(number, number, "0", "").toData();
    }

    // ------------------------------------------------------------------ bank

    private Object bankSms(WfRequest req) throws WfError {
        Account a = req.account();
        String mobile = trim(req.get("mobile_tel"));
        if (mobile.isEmpty()) {
            throw new WfError("-802015", "The mobile number is missing");
        }
        channel(req.get("bank_channel"));
        String token = hex(8);
        issue(token, mobile, "CZB" + trim(req.get("czb_busi_type")), 6);
        return withToken(a, new Table("sms_token", "error_no", "error_info").row(token, "0", ""));
    }

    private Object transfer(WfRequest req, String type) throws WfError {
        Account a = req.account();
        double amount;
        try {
            amount = Double.parseDouble(trim(req.get("tx_amount")));
        } catch (NumberFormatException e) {
            throw new WfError("-300300", "The amount is not valid");
        }
        amount = Math.round(amount * 100) / 100.0;
        if (amount <= 0) {
            throw new WfError("-300300", "The amount is not valid");
        }
        synchronized (a) {
            if (!"1".equals(a.signFlag)) {
                throw new WfError("-300303", "The custody bank account is not signed");
            }
            if (a.fundPassword == null || !a.fundPassword.equals(req.get("passwd"))) {
                throw new WfError("-300304", "The fund password is wrong");
            }
            if ("czb".equals(a.bankChannel)) {
                check(req.get("sms_token"), null, "CZB1", req.get("sms_verify_code"));
            }
            if (BankTransfer.IN.equals(type)) {
                if (a.bankBalance < amount) {
                    throw new WfError("-300305", "The bank balance is not enough");
                }
                a.bankBalance -= amount;
                a.enableBalance += amount;
            } else {
                if (a.enableBalance < amount) {
                    throw new WfError("-300306", "The available funds are not enough");
                }
                a.enableBalance -= amount;
                a.bankBalance += amount;
            }
            Date now = new Date();
            BankTransfer t = new BankTransfer(String.valueOf(nextSerial.getAndIncrement()), date(now),
                    new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(now), type, amount,
                    a.bankName, BankTransfer.DONE);
            a.transfers.add(t);
            return withToken(a, new Table("serial_no", "return_url", "error_no", "error_info")
                    .row(t.serialNo, "", "0", ""));
        }
    }

    private Object bankSign(WfRequest req, boolean czb) throws WfError {
        Account a = req.account();
        String channel = trim(req.get("bank_channel"));
        channel(channel);
        String code = trim(req.get("bank_code"));
        String name = bankName(channel, code);
        if (name == null) {
            throw new WfError("-802004", "The bank is not supported on this channel");
        }
        String acct = trim(req.get("bank_acct_no"));
        if (!acct.matches("\\d{8,25}")) {
            throw new WfError("-802005", "The bank account number is not valid");
        }
        if (czb) {
            check(req.get("sms_token"), trim(req.get("mobile_tel")), "CZB0", req.get("sms_verify_code"));
        }
        synchronized (a) {
            if ("1".equals(a.signFlag) && channel.equals(a.bankChannel)) {
                throw new WfError("-802006", "The account is already signed on this channel");
            }
            a.bankChannel = channel;
            a.bankCode = code;
            a.bankName = name;
            a.bankCardNo = acct;
            if (czb) {
                a.bankMobileTel = trim(req.get("mobile_tel"));
            }
            a.profile.put("bank_pay_no", trim(req.get("bank_pay_no")));
            a.signFlag = "1";
        }
        return ok();
    }

    private Object channelChange(WfRequest req) throws WfError {
        Account a = req.account();
        String channel = trim(req.get("bank_channel"));
        channel(channel);
        synchronized (a) {
            if (channel.equals(a.bankChannel)) {
                throw new WfError("-600012", "This is already the custody channel");
            }
            // The account on the new channel still has to be opened and signed.
            a.bankChannel = channel;
            a.bankCode = null;
            a.bankName = null;
            a.bankCardNo = null;
            a.signFlag = "0";
        }
        return ok();
    }

    private static JSONObject serials(Account a, String from, String to, String type) {
        Table t = new Table(SERIAL_TITLES);
        synchronized (a) {
            for (BankTransfer x : a.transfers) {
                if (!blank(from) && x.date.compareTo(from.trim()) < 0) {
                    continue;
                }
                if (!blank(to) && x.date.compareTo(to.trim()) > 0) {
                    continue;
                }
                if (!blank(type) && !type.trim().equals(x.type)) {
                    continue;
                }
                t.row(x.date, x.serialNo, x.time, x.typeName(), money(x.amount), x.bankName, x.status, x.statusName());
            }
        }
        return t.toIndexedData(SERIAL_TITLES, SERIAL_NAMES);
    }

    private Object withdrawTransfer(WfRequest req) throws WfError {
        Account a = req.account();
        String serial = trim(req.get("serial_no_t"));
        synchronized (a) {
            for (BankTransfer x : a.transfers) {
                if (x.serialNo.equals(serial)) {
                    if (!BankTransfer.PENDING.equals(x.status)) {
                        throw new WfError("-335004", "The transfer is " + x.statusName().toLowerCase(Locale.ENGLISH)
                                + " and cannot be withdrawn");
                    }
                    // Undo the money movement of the pending transfer.
                    if (BankTransfer.IN.equals(x.type)) {
                        a.enableBalance -= x.amount;
                        a.bankBalance += x.amount;
                    } else {
                        a.enableBalance += x.amount;
                        a.bankBalance -= x.amount;
                    }
                    x.status = BankTransfer.WITHDRAWN;
                    return new Table("serial_no", "error_no", "error_info").row(x.serialNo, "0", "").toData();
                }
            }
        }
        throw new WfError("-335005", "No such transfer: " + serial);
    }

    // ------------------------------------------------------------------ SMS codes

    private void issue(String key, String mobile, String bizType, int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(random.nextInt(10));
        }
        challenges.put(key, new SmsChallenge(mobile, bizType, code.toString(),
                System.currentTimeMillis() + smsValidMillis));
        LAST_CODE_BY_MOBILE.put(mobile, code.toString());
        lastSmsCode = code.toString();
        System.out.println("[standin] SMS code for " + mobile + " (" + bizType + "): " + code);
    }

    /** Checks and uses up a code; mobile null skips the mobile check. */
    private void check(String key, String mobile, String bizType, String code) throws WfError {
        SmsChallenge c = key == null ? null : challenges.get(key);
        if (c == null || c.used || System.currentTimeMillis() > c.expiry) {
            throw new WfError("-1800004", "The SMS code has expired, please request a new one");
        }
        if ((mobile != null && !mobile.equals(c.mobile)) || !bizType.equals(c.bizType)
                || code == null || !c.code.equals(code.trim())) {
            throw new WfError("-1800003", "The SMS verification code is wrong");
        }
        c.used = true;
    }

    // ------------------------------------------------------------------ helpers

    /** A function that needs a login: req.account() throws the session-timeout error first. */
    private static WfFunction loggedIn(final WfFunction f) {
        return new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                req.account();
                return f.call(req);
            }
        };
    }

    private static String[] channel(String channel) throws WfError {
        for (String[] c : CHANNELS) {
            if (c[0].equals(channel == null ? null : channel.trim())) {
                return c;
            }
        }
        throw new WfError("-600011", "Unknown custody channel: " + channel);
    }

    private static String channelName(String channel) {
        for (String[] c : CHANNELS) {
            if (c[0].equals(channel)) {
                return c[1];
            }
        }
        return channel;
    }

    private static String bankName(String channel, String code) {
        for (String[] c : CHANNELS) {
            if (c[0].equals(channel)) {
                for (int i = 2; i < c.length; i += 2) {
                    if (c[i].equals(code)) {
                        return c[i + 1];
                    }
                }
            }
        }
        return null;
    }

    private static List<String> cities(String province) throws WfError {
        for (String[] p : BANK_CITIES) {
            if (p[0].equals(province)) {
                List<String> l = new ArrayList<String>();
                for (int i = 1; i < p.length; i++) {
                    l.add(p[i]);
                }
                return l;
            }
        }
        throw new WfError("-802112", "Unknown province: " + province);
    }

    private static String payNo(String province, int city, int branch) {
        int p = 0;
        for (int i = 0; i < BANK_CITIES.length; i++) {
            if (BANK_CITIES[i][0].equals(province)) {
                p = i;
            }
        }
        return String.format(Locale.ENGLISH, "1020%02d%02d%02d", p + 1, city + 1, branch + 1);
    }

    private static Object withToken(Account a, Table t) {
        Map<String, Object> other = new HashMap<String, Object>();
        if (a.entrustToken != null) {
            other.put("entrustToken", a.entrustToken);
        }
        return t.toData(other);
    }

    private static JSONObject ok() {
        return new Table("error_no", "error_info").row("0", "").toData();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String date(Date d) {
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(d);
    }

    private static String money(double v) {
        return String.format(Locale.ENGLISH, "%.2f", v);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
