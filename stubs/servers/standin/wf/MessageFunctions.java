/*
 * Stand-in for the real artwork_common server's messaging functions (system 103) and its feedback
 * function "suggest" (system 101). It keeps, in memory and per WfServer:
 * - device registrations ("regiest"): device token -> trade account and trade feedback level,
 *   bound to the wire session that sent them; an empty token gets a new one;
 * - a message store per account (a device registered without an account has its own store): each
 *   delivery has the message's msgId, its own pushId and a status (0 new, 1 received, 5 read);
 * - the business flags each device subscribes to ("busiFlagQuery", "msgSubscribe"; all by default);
 * - the feedback texts sent with "suggest".
 * It answers "msgQuery" (one page of the newest deliveries of a format whose status is at most the
 * asked one), "msgFeedback" (raises the status of deliveries by msgId or push ids), and pushes a
 * "msgPush" (packetId 0) to the common channel when a test calls push(...) or when the trade
 * stand-in reports a fill through tradeFilled(...) for an account registered with level "1".
 * W messages' cover images and pages are served by the HTTP stand-in.
 */
package standin.wf;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import standin.http.HttpStandIn;

public final class MessageFunctions {
    /** Message kinds: the host of the message's "other" URI, as the app's MessageType knows it. */
    public static final String PRICE_ALERT = "pricealert";
    public static final String TRADE_FEEDBACK = "tradefeedback";
    public static final String SYSTEM_NOTICE = "system";
    public static final String WMSG = "wmsg";

    /** Formats: 1 R messages (alerts, trade feedback, notices), 2 W messages (rich). */
    public static final short FORMAT_R = 1;
    public static final short FORMAT_W = 2;

    /** Delivery statuses. */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_RECEIVED = 1;
    public static final int STATUS_READ = 5;

    /** The business flags: code, kind, name, format. */
    private static final Object[][] FLAGS = {
            {"1", PRICE_ALERT, "Price alert", FORMAT_R},
            {"2", TRADE_FEEDBACK, "Trade feedback", FORMAT_R},
            {"3", SYSTEM_NOTICE, "System notice", FORMAT_R},
            {"4", WMSG, "News", FORMAT_W},
    };

    /** One device registration. */
    public static final class Registration {
        public final String deviceToken;
        public final long bindId;
        public volatile String account;
        public volatile String level = "0";
        /** Subscribed business flag codes; null means all. */
        public volatile Set<String> subscribed;

        Registration(String deviceToken, long bindId) {
            this.deviceToken = deviceToken;
            this.bindId = bindId;
        }

        String key() {
            return MessageFunctions.key(account, deviceToken);
        }

        boolean subscribes(String flag) {
            Set<String> s = subscribed;
            return s == null || s.contains(flag);
        }
    }

    /** One delivery of a message into one store. */
    public static final class Delivery {
        public long msgId;
        public long pushId;
        public short busiFlag;
        public String busiFlagDesc;
        public String createDate;
        public short format;
        public String other;
        public String title;
        public String alert;
        public String summary;
        public volatile int status = STATUS_NEW;

        JSONObject toJson() {
            JSONObject o = new JSONObject(true);
            o.put("msgId", msgId);
            o.put("pushId", pushId);
            o.put("busiFlag", busiFlag);
            o.put("busiFlagDesc", busiFlagDesc);
            o.put("createDate", createDate);
            o.put("format", format);
            o.put("other", other);
            o.put("title", title);
            o.put("summary", summary);
            return o;
        }
    }

    private static final class State {
        final HttpStandIn http;
        final Map<String, Registration> byToken = new LinkedHashMap<>();
        final Map<String, String> tokenBySession = new LinkedHashMap<>();
        final Map<String, List<Delivery>> stores = new LinkedHashMap<>();
        final List<JSONObject> suggestions = new ArrayList<>();
        long nextMsgId = 1000;
        long nextPushId = 1;
        long nextBindId = 1;

        State(HttpStandIn http) {
            this.http = http;
        }
    }

    private static final Map<WfServer, State> STATES = Collections.synchronizedMap(new IdentityHashMap<WfServer, State>());

    private MessageFunctions() {
    }

    public static void register(final WfServer wf, final HttpStandIn http) {
        final State st = new State(http);
        STATES.put(wf, st);

        wf.register(103, "regiest", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                synchronized (st) {
                    String token = req.get("deviceToken");
                    if (token == null || token.trim().isEmpty()) {
                        token = UUID.randomUUID().toString().replace("-", "");
                    }
                    Registration r = st.byToken.get(token);
                    if (r == null) {
                        r = new Registration(token, st.nextBindId++);
                        st.byToken.put(token, r);
                    }
                    String account = req.get("account");
                    r.account = (account == null || account.isEmpty()) ? null : account;
                    String level = req.get("level");
                    r.level = level == null ? "0" : level;
                    if (req.session != null) {
                        st.tokenBySession.put(req.session.id, token);
                    }
                    JSONObject d = new JSONObject(true);
                    d.put("deviceToken", token);
                    d.put("bindId", r.bindId);
                    return d;
                }
            }
        });

        wf.register(103, "msgQuery", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                synchronized (st) {
                    Integer format = req.data.getInteger("format");
                    int status = req.data.containsKey("status") ? req.data.getIntValue("status") : STATUS_READ;
                    int pageSize = req.data.containsKey("pageSize") ? req.data.getIntValue("pageSize") : 20;
                    List<Delivery> store = st.stores.get(sessionKey(st, req));
                    List<Delivery> found = new ArrayList<>();
                    if (store != null) {
                        for (Delivery d : store) {
                            if ((format == null || d.format == format) && d.status <= status) {
                                found.add(d);
                            }
                        }
                    }
                    // Newest first, one page
                    Collections.reverse(found);
                    JSONArray list = new JSONArray();
                    for (int i = 0; i < found.size() && i < pageSize; i++) {
                        list.add(found.get(i).toJson());
                    }
                    JSONObject d = new JSONObject(true);
                    d.put("total", found.size());
                    d.put("list", list);
                    return d;
                }
            }
        });

        wf.register(103, "msgFeedback", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                synchronized (st) {
                    int status = req.data.containsKey("status") ? req.data.getIntValue("status") : STATUS_READ;
                    Long msgId = req.data.getLong("msgId");
                    Set<Long> pushIds = new LinkedHashSet<>();
                    String ids = req.get("pushIds");
                    if (ids != null) {
                        for (String id : ids.split(",")) {
                            if (!id.trim().isEmpty()) {
                                try {
                                    pushIds.add(Long.parseLong(id.trim()));
                                } catch (NumberFormatException ignored) {
                                }
                            }
                        }
                    }
                    int changed = 0;
                    List<Delivery> store = st.stores.get(sessionKey(st, req));
                    if (store != null) {
                        for (Delivery d : store) {
                            if ((msgId != null && d.msgId == msgId) || pushIds.contains(d.pushId)) {
                                if (status > d.status) {
                                    d.status = status;
                                }
                                changed++;
                            }
                        }
                    }
                    JSONObject d = new JSONObject(true);
                    d.put("count", changed);
                    return d;
                }
            }
        });

        wf.register(103, "busiFlagQuery", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                synchronized (st) {
                    Registration r = registration(st, req);
                    JSONArray list = new JSONArray();
                    for (Object[] f : FLAGS) {
                        JSONObject o = new JSONObject(true);
                        o.put("code", f[0]);
                        o.put("level", String.valueOf(f[3]));
                        o.put("name", f[2]);
                        o.put("open", r == null || r.subscribes((String) f[0]) ? "1" : "0");
                        list.add(o);
                    }
                    return list;
                }
            }
        });

        wf.register(103, "msgSubscribe", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                synchronized (st) {
                    Registration r = registration(st, req);
                    if (r == null) {
                        throw new WfError("-1", "Device not registered");
                    }
                    Set<String> codes = new LinkedHashSet<>();
                    String s = req.get("codes");
                    if (s != null) {
                        for (String c : s.split(",")) {
                            if (!c.trim().isEmpty()) {
                                codes.add(c.trim());
                            }
                        }
                    }
                    r.subscribed = codes;
                    return new JSONObject();
                }
            }
        });

        wf.register(101, "suggest", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                String text = req.get("suggest");
                if (text == null || text.trim().isEmpty()) {
                    throw new WfError("-1", "Feedback is empty");
                }
                JSONObject s = new JSONObject(true);
                s.put("clientType", req.get("clientType"));
                s.put("clientVersion", req.get("clientVersion"));
                s.put("clientModel", req.get("clientModel"));
                s.put("suggest", text);
                synchronized (st) {
                    st.suggestions.add(s);
                }
                return new JSONObject();
            }
        });
    }

    // ---- hooks for tests and for the trade stand-in ----

    /**
     * Stores a message for the account (null: every registered device) and pushes it. kind is one
     * of PRICE_ALERT, TRADE_FEEDBACK, SYSTEM_NOTICE (R messages) or WMSG; params become the query
     * of the "other" URI (wfatc://kind?code=...). For WMSG, params "url" and "picUrl" go into the
     * summary instead. Returns the msgId, or -1 when no device subscribes to the kind.
     */
    public static long push(WfServer wf, String account, String kind, String title, String text, Map<String, String> params) {
        State st = state(wf);
        Object[] flag = flag(kind);
        String code = (String) flag[0];
        short format = (Short) flag[3];
        Map<String, String> query = new LinkedHashMap<>();
        if (params != null) {
            query.putAll(params);
        }
        String summary;
        if (format == FORMAT_W) {
            String url = query.remove("url");
            String picUrl = query.remove("picUrl");
            summary = "<xml><MsgType>news</MsgType><CreateTime>" + System.currentTimeMillis() / 1000 + "</CreateTime>"
                    + "<Title>" + xml(title) + "</Title><Description>" + xml(text) + "</Description>"
                    + (picUrl == null ? "" : "<PicUrl>" + xml(picUrl) + "</PicUrl>")
                    + (url == null ? "" : "<Url>" + xml(url) + "</Url>") + "</xml>";
        } else {
            summary = "<xml><MsgType>text</MsgType><CreateTime>" + System.currentTimeMillis() / 1000 + "</CreateTime>"
                    + "<Content>" + xml(text) + "</Content></xml>";
        }
        if (kind.equals(TRADE_FEEDBACK) && !query.containsKey("text")) {
            query.put("text", text);
        }
        String other = "wfatc://" + kind + query(query);

        long msgId;
        synchronized (st) {
            List<String> keys = new ArrayList<>();
            if (account != null && !account.isEmpty()) {
                Registration r = byAccount(st, account);
                if (r == null || r.subscribes(code)) {
                    keys.add(account);
                }
            } else {
                for (Registration r : st.byToken.values()) {
                    if (r.subscribes(code) && !keys.contains(r.key())) {
                        keys.add(r.key());
                    }
                }
            }
            if (keys.isEmpty()) {
                return -1;
            }
            msgId = st.nextMsgId++;
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            for (String key : keys) {
                Delivery d = new Delivery();
                d.msgId = msgId;
                d.pushId = st.nextPushId++;
                d.busiFlag = Short.parseShort(code);
                d.busiFlagDesc = (String) flag[2];
                d.createDate = date;
                d.format = format;
                d.other = other;
                d.title = title;
                d.alert = text;
                d.summary = summary;
                List<Delivery> store = st.stores.get(key);
                if (store == null) {
                    store = new ArrayList<>();
                    st.stores.put(key, store);
                }
                store.add(d);
            }
        }

        JSONObject data = new JSONObject(true);
        data.put("msgId", msgId);
        data.put("busiFlag", Short.parseShort(code));
        data.put("busiFlagDesc", flag[2]);
        data.put("alert", text);
        data.put("other", other);
        data.put("format", format);
        wf.push(103, "msgPush", data);
        return msgId;
    }

    /** A price alert for code: opens the chart of code in the app. */
    public static long pushPriceAlert(WfServer wf, String account, String code, String text) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("code", code);
        return push(wf, account, PRICE_ALERT, "Price alert " + code, text, p);
    }

    /** A system notice (R message, grey row). */
    public static long pushNotice(WfServer wf, String account, String title, String text) {
        return push(wf, account, SYSTEM_NOTICE, title, text, null);
    }

    /**
     * A W message whose page (title and description) and cover image (a PNG, may be null) are
     * served by the HTTP stand-in under /wmsg/.
     */
    public static long pushWMessage(WfServer wf, String account, String title, String description, byte[] coverPng) {
        State st = state(wf);
        long n;
        synchronized (st) {
            n = st.nextMsgId;
        }
        Map<String, String> p = new LinkedHashMap<>();
        if (st.http != null) {
            String page = "/wmsg/" + n + ".htm";
            st.http.putPage(page, xml(title), "<p>" + xml(description) + "</p>");
            p.put("url", st.http.url(page));
            if (coverPng != null) {
                String pic = "/wmsg/" + n + ".png";
                st.http.put(pic, "image/png", coverPng);
                p.put("picUrl", st.http.url(pic));
            }
        }
        return push(wf, account, WMSG, title, description, p);
    }

    /**
     * Called by the trade stand-in when an order of fundAccount fills: pushes a trade feedback
     * message only if a device registered that account with level "1". Returns the msgId or -1.
     */
    public static long tradeFilled(WfServer wf, String fundAccount, String text) {
        return tradeFilled(wf, fundAccount, text, null);
    }

    /**
     * As tradeFilled(wf, fundAccount, text), with the order's details as URI parameters (the
     * detail dialog shows name, code, bs, price, amount, entrustNo, time and text).
     */
    public static long tradeFilled(WfServer wf, String fundAccount, String text, Map<String, String> params) {
        State st = state(wf);
        synchronized (st) {
            Registration r = byAccount(st, fundAccount);
            if (r == null || !"1".equals(r.level)) {
                return -1;
            }
        }
        return push(wf, fundAccount, TRADE_FEEDBACK, "Order filled", text, params);
    }

    /** Feedback texts received by "suggest", oldest first. */
    public static List<JSONObject> suggestions(WfServer wf) {
        State st = state(wf);
        synchronized (st) {
            return new ArrayList<>(st.suggestions);
        }
    }

    /** Current device registrations. */
    public static List<Registration> registrations(WfServer wf) {
        State st = state(wf);
        synchronized (st) {
            return new ArrayList<>(st.byToken.values());
        }
    }

    /** The deliveries stored for an account (or "device:<token>" for a device without one). */
    public static List<Delivery> messages(WfServer wf, String account) {
        State st = state(wf);
        synchronized (st) {
            List<Delivery> l = st.stores.get(account);
            return l == null ? new ArrayList<Delivery>() : new ArrayList<>(l);
        }
    }

    // ---- helpers ----

    private static State state(WfServer wf) {
        State st = STATES.get(wf);
        if (st == null) {
            throw new IllegalStateException("MessageFunctions.register was not called for this server");
        }
        return st;
    }

    private static Object[] flag(String kind) {
        for (Object[] f : FLAGS) {
            if (f[1].equals(kind)) {
                return f;
            }
        }
        throw new IllegalArgumentException("unknown message kind " + kind);
    }

    private static String key(String account, String token) {
        return (account == null || account.isEmpty()) ? "device:" + token : account;
    }

    private static Registration registration(State st, WfRequest req) {
        if (req.session == null) {
            return null;
        }
        String token = st.tokenBySession.get(req.session.id);
        return token == null ? null : st.byToken.get(token);
    }

    /** The store of the device registered on this session; "" when it has not registered. */
    private static String sessionKey(State st, WfRequest req) {
        Registration r = registration(st, req);
        return r == null ? "" : r.key();
    }

    private static Registration byAccount(State st, String account) {
        Registration found = null;
        for (Registration r : st.byToken.values()) {
            if (account.equals(r.account)) {
                // A device accepting trade feedback wins over one that does not
                if (found == null || "1".equals(r.level)) {
                    found = r;
                }
            }
        }
        return found;
    }

    private static String query(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            sb.append(sb.length() == 0 ? "?" : "&");
            try {
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }

    private static String xml(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
