/*
 * Stand-in for the real common (info) server's news functions, systemNo 101 on artwork_common:
 * "bulletinImg" (banner list), "infoDataQuery" (service list, or one page of a service's titles),
 * "infoContentQuery" (one article). It keeps a small in-memory news store: services, articles
 * with dates, and banners whose PNG images and link pages it puts on the HTTP stand-in. Pages are cut from the store per request; the "Market watch"
 * articles are written from the shared market's current prices when read.
 */
package standin.wf;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.http.HttpStandIn;
import standin.quote.Instrument;
import standin.quote.Market;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class NewsFunctions {

    public static final int SYSTEM_COMMON = 101;

    /** Service numbers of the store; the app asks for "1002" until the service list arrives. */
    public static final String SERVICE_HEADLINES = "1002";
    public static final String SERVICE_MARKET = "1003";
    public static final String SERVICE_NOTICES = "1004";
    /** A service that has no articles. */
    public static final String SERVICE_RESEARCH = "1005";

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private static volatile NewsFunctions last;

    /** One article. body is null for market articles, which are written at query time. */
    public static final class Article {
        public final String serialId, serviceNo, title, date;
        public final int isFlag;
        final String body;
        final String code;

        Article(String serialId, String serviceNo, String title, String date, int isFlag, String body, String code) {
            this.serialId = serialId;
            this.serviceNo = serviceNo;
            this.title = title;
            this.date = date;
            this.isFlag = isFlag;
            this.body = body;
            this.code = code;
        }
    }

    /** One banner: its image and link page live on the HTTP stand-in. */
    public static final class Banner {
        public final int no;
        /** The colour of its image (RGB). */
        public final int rgb;
        public final String title, imagePath, pagePath;

        Banner(int no, int rgb, String title, String imagePath, String pagePath) {
            this.no = no;
            this.rgb = rgb;
            this.title = title;
            this.imagePath = imagePath;
            this.pagePath = pagePath;
        }
    }

    private final WfServer wf;
    private final HttpStandIn http;
    private final Map<String, String> services = new LinkedHashMap<>();
    /** Per service, newest first. */
    private final Map<String, List<Article>> articles = new LinkedHashMap<>();
    private final Map<String, Article> bySerial = new LinkedHashMap<>();
    private final List<Banner> banners = new ArrayList<>();
    private int nextSerial = 1;

    private NewsFunctions(WfServer wf, HttpStandIn http) {
        this.wf = wf;
        this.http = http;
    }

    public static void register(WfServer wf, HttpStandIn http) {
        final NewsFunctions news = new NewsFunctions(wf, http);
        news.fill(LocalDateTime.now().withSecond(0).withNano(0));

        wf.register(SYSTEM_COMMON, "bulletinImg", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return news.bulletinImg();
            }
        });
        wf.register(SYSTEM_COMMON, "infoDataQuery", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return news.infoDataQuery(req.get("serviceNo"), req.get("pageNo"), req.get("pageSize"));
            }
        });
        wf.register(SYSTEM_COMMON, "infoContentQuery", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                return news.infoContentQuery(req.get("serialId"));
            }
        });

        last = news;
    }

    /** The store of the last register call (for tests). */
    public static NewsFunctions instance() {
        return last;
    }

    // ---- the store ------------------------------------------------------------------------

    private void fill(LocalDateTime now) {
        services.put(SERVICE_HEADLINES, "Headlines");
        services.put(SERVICE_MARKET, "Market watch");
        services.put(SERVICE_NOTICES, "Notices");
        services.put(SERVICE_RESEARCH, "Research");
        for (String fid : services.keySet())
            articles.put(fid, new ArrayList<Article>());

        String[] subjects = { "Index futures", "Bond yields", "Bank shares", "Technology shares", "Energy prices",
                "Consumer spending", "Property market", "Exchange rate", "New listings", "Fund flows",
                "Manufacturing data", "Insurance sector", "Shipping rates", "Metal prices", "Retail sales" };
        String[] moves = { "lead the morning session", "slip after the open", "hold steady into the close",
                "rebound in late trade" };
        // 45 headlines: three pages of 20, the newest first; the two newest are flagged.
        for (int i = 0; i < 45; i++) {
            String subject = subjects[i % subjects.length];
            String title = subject + " " + moves[(i / subjects.length + i) % moves.length];
            LocalDateTime when = now.minusHours(3L * i);
            String body = "<p>" + when.format(DATE) + " — " + subject + " " + moves[(i / subjects.length + i) % moves.length]
                    + ", according to the stand-in news desk.</p>"
                    + "<p>Traders watched volumes closely; turnover was " + (80 + (i * 37) % 120)
                    + " per cent of the twenty-day average.</p>"
                    + "<p>Article " + (i + 1) + " of the headline service.</p>";
            add(SERVICE_HEADLINES, title, when, i < 2 ? 1 : 0, body, null);
        }

        // One market article per instrument; the text is written from live prices when read.
        Market market = wf == null ? null : wf.market();
        if (market != null) {
            int i = 0;
            for (Instrument ins : market.instruments()) {
                add(SERVICE_MARKET, ins.name + " (" + ins.code + ") in today's trading", now.minusMinutes(20L * i), 0, null,
                        ins.code);
                i++;
            }
        }

        String[][] notices = {
                { "Trading hours during the public holiday", "<p>The exchanges are closed on the holiday. Orders placed"
                        + " during the closure are rejected; resting orders are cancelled at the close before it.</p>" },
                { "Service maintenance on Saturday night", "<p>Online trading is unavailable from 22:00 to 02:00 on"
                        + " Saturday for maintenance. Quotes are not affected.</p>" },
                { "New bank channels for transfers", "<p>Two more banks can now be used for transfers between bank"
                        + " and securities accounts.</p>" },
                { "Reminder: keep your password safe", "<p>Staff never ask for your trading password. Change it"
                        + " under Personal info if you think it is known to others.</p>" },
                { "Fee schedule for the coming year", "<p>Commission stays at the current rate. The minimum charge per"
                        + " order is unchanged.</p>" } };
        for (int i = 0; i < notices.length; i++)
            add(SERVICE_NOTICES, notices[i][0], now.minusDays(2L * i + 1), i == 0 ? 1 : 0, notices[i][1], null);

        // SERVICE_RESEARCH stays empty.

        int[] colours = { 0x1E4A8C, 0x8C3A1E, 0x2E7D32 };
        String[] titles = { "Open an account online", "Trade on the move", "Market data at a glance" };
        String[] texts = { "<p>Open a securities account from your phone in a few minutes.</p>",
                "<p>Place, follow and cancel orders wherever you are.</p>",
                "<p>Real-time quotes, charts and company data for every listed share.</p>" };
        for (int i = 0; i < titles.length; i++)
            addBanner(titles[i], texts[i], colours[i]);
    }

    /** Adds an article to a service (newest first if when is the latest). */
    public synchronized Article add(String serviceNo, String title, LocalDateTime when, int isFlag, String bodyHtml,
            String code) {
        List<Article> list = articles.get(serviceNo);
        if (list == null)
            throw new IllegalArgumentException("unknown service " + serviceNo);
        Article a = new Article(String.valueOf(nextSerial++), serviceNo, title, when.format(DATE), isFlag, bodyHtml, code);
        int at = 0;
        while (at < list.size() && list.get(at).date.compareTo(a.date) >= 0)
            at++;
        list.add(at, a);
        bySerial.put(a.serialId, a);
        return a;
    }

    /** Adds a banner: a PNG of the colour and a link page, both put on the HTTP stand-in. */
    public synchronized Banner addBanner(String title, String textHtml, int rgb) {
        int no = banners.size() + 1;
        Banner b = new Banner(no, rgb, title, "/news/banner/" + no + ".png", "/news/bulletin/" + no + ".htm");
        if (http != null) {
            http.put(b.imagePath, "image/png", png(480, 200, rgb));
            http.putPage(b.pagePath, title, textHtml);
        }
        banners.add(b);
        return b;
    }

    /** Withdraws an article: it leaves its service's list, and asking for it is an error. */
    public synchronized void remove(String serialId) {
        Article a = bySerial.remove(serialId);
        if (a != null)
            articles.get(a.serviceNo).remove(a);
    }

    public synchronized Map<String, String> services() {
        return new LinkedHashMap<>(services);
    }

    public synchronized List<Article> articles(String serviceNo) {
        List<Article> list = articles.get(serviceNo);
        return list == null ? new ArrayList<Article>() : new ArrayList<>(list);
    }

    public synchronized List<Banner> banners() {
        return new ArrayList<>(banners);
    }

    // ---- the functions --------------------------------------------------------------------

    synchronized JSONArray bulletinImg() {
        JSONArray reply = new JSONArray();
        for (Banner b : banners) {
            JSONObject o = new JSONObject();
            o.put("img", http.url(b.imagePath));
            o.put("link", http.url(b.pagePath));
            reply.add(o);
        }
        return reply;
    }

    synchronized JSONObject infoDataQuery(String serviceNo, String pageNo, String pageSize) throws WfError {
        JSONObject reply = new JSONObject();
        if (serviceNo == null || serviceNo.trim().isEmpty()) {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String> s : services.entrySet()) {
                JSONObject o = new JSONObject();
                o.put("fid", s.getKey());
                o.put("name", s.getValue());
                list.add(o);
            }
            reply.put("services", list);
            return reply;
        }

        List<Article> list = articles.get(serviceNo.trim());
        if (list == null)
            throw new WfError("-1", "Unknown news service " + serviceNo);

        int size = Math.min(100, Math.max(1, number(pageSize, 20)));
        int page = Math.max(1, number(pageNo, 1));
        int totalPage = (list.size() + size - 1) / size;

        JSONArray titles = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            Article a = list.get(i);
            JSONObject o = new JSONObject();
            o.put("serialId", a.serialId);
            o.put("title", a.title);
            o.put("date", a.date);
            o.put("isFlag", a.isFlag);
            titles.add(o);
        }
        reply.put("pageNo", page);
        reply.put("totalPage", totalPage);
        reply.put("list", titles);
        return reply;
    }

    synchronized JSONObject infoContentQuery(String serialId) throws WfError {
        Article a = serialId == null ? null : bySerial.get(serialId.trim());
        if (a == null)
            throw new WfError("-1", "No such article: " + serialId);

        String content = a.body;
        if (content == null)
            content = marketArticle(a);

        JSONObject reply = new JSONObject();
        reply.put("content", content);
        return reply;
    }

    // ---- helpers --------------------------------------------------------------------------

    private String marketArticle(Article a) {
        Instrument ins = find(a.code);
        if (ins == null)
            return "<p>" + a.code + " is no longer traded.</p>";
        String fmt = priceFormat(ins);
        double change = ins.prevClose > 0 ? (ins.price - ins.prevClose) * 100 / ins.prevClose : 0;
        return "<p>" + ins.name + " (" + ins.code + ") last traded at " + String.format(Locale.US, fmt, ins.price)
                + ", " + String.format(Locale.US, "%+.2f%%", change) + " on the previous close of "
                + String.format(Locale.US, fmt, ins.prevClose) + ".</p>"
                + "<p>The day's range is " + String.format(Locale.US, fmt, ins.low) + " to "
                + String.format(Locale.US, fmt, ins.high) + " after an open of " + String.format(Locale.US, fmt, ins.open)
                + ". Volume so far: " + ins.volume + ".</p>"
                + "<p>" + appraisal(ins, change) + "</p>";
    }

    private static String appraisal(Instrument ins, double change) {
        String direction = change > 0.005 ? "up" : change < -0.005 ? "down" : "unchanged";
        String where;
        double range = ins.high - ins.low;
        if (range <= 0) {
            where = "has not moved from its only traded price";
        } else {
            double pos = (ins.price - ins.low) / range;
            where = pos >= 2.0 / 3 ? "trades in the upper third of today's range"
                    : pos <= 1.0 / 3 ? "trades in the lower third of today's range"
                            : "trades in the middle of today's range";
        }
        return ins.name + " is " + direction + String.format(Locale.US, " %.2f%%", Math.abs(change))
                + " on the day and " + where + ".";
    }

    private Instrument find(String code) {
        Market market = wf == null ? null : wf.market();
        if (market == null || code == null)
            return null;
        return market.find(code.trim());
    }

    private static String priceFormat(Instrument ins) {
        return ins.priceStep > 0 && ins.priceStep < 0.01 ? "%.3f" : "%.2f";
    }

    private static int number(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    /** A solid PNG of the colour with a darker band along the bottom (RGB, 8 bits). */
    static byte[] png(int w, int h, int rgb) {
        int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            boolean band = y >= h * 3 / 4;
            for (int x = 0; x < w; x++) {
                raw.write(band ? r / 2 : r);
                raw.write(band ? g / 2 : g);
                raw.write(band ? b / 2 : b);
            }
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            DeflaterOutputStream d = new DeflaterOutputStream(z);
            d.write(raw.toByteArray());
            d.close();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            int32(ihdr, w);
            int32(ihdr, h);
            ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int32(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
