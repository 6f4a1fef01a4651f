/*
 * Stand-in for the real artwork_common server's F10 function "shareinfo" (system 101), which the
 * instrument screen's overview tab (QuoteCompositeFragment, F10InfoPacket) sends with {shareCode}.
 * It answers a JSON array of {name, content} sections computed from the shared Market's instrument
 * at the time of the request. The names are the app's F10 tab labels (quote_f10_trade_info,
 * quote_f10_base_info, quote_f10_appraisal in values/quotes_strings.xml) and must stay equal to
 * them.
 */
package standin.wf;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

import standin.http.HttpStandIn;
import standin.quote.Instrument;
import standin.quote.Market;

public final class F10Functions {

    /** Section names: the F10 tab labels of the app. */
    public static final String TRADE_INFO = "Trading";
    public static final String BASE_INFO = "Profile";
    public static final String APPRAISAL = "Valuation";

    private F10Functions() {
    }

    public static void register(WfServer wf, HttpStandIn http) {
        final Market market = wf.market();
        wf.register(101, "shareinfo", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                String code = req.get("shareCode");
                if (code == null || code.trim().length() == 0) {
                    throw new WfError("-1", "shareCode is required");
                }
                Instrument i = market.find(code.trim());
                if (i == null) {
                    throw new WfError("-1", "Unknown share code " + code);
                }
                // read one consistent snapshot: tick() changes the instrument under the market's lock
                synchronized (market) {
                    JSONArray sections = new JSONArray();
                    sections.add(section(TRADE_INFO, tradeInfo(i)));
                    sections.add(section(BASE_INFO, baseInfo(i)));
                    sections.add(section(APPRAISAL, appraisal(i)));
                    return sections;
                }
            }
        });
    }

    private static JSONObject section(String name, String content) {
        JSONObject o = new JSONObject();
        o.put("name", name);
        o.put("content", content);
        return o;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String large(double v) {
        if (Math.abs(v) >= 1e8) {
            return String.format(Locale.US, "%.2f hundred million", v / 1e8);
        }
        if (Math.abs(v) >= 1e4) {
            return String.format(Locale.US, "%.2f ten thousand", v / 1e4);
        }
        return String.format(Locale.US, "%.0f", v);
    }

    private static String tradeInfo(Instrument i) {
        double last = i.price > 0 ? i.price : i.prevClose;
        double change = last - i.prevClose;
        double percent = i.prevClose > 0 ? change / i.prevClose * 100 : 0;
        StringBuilder sb = new StringBuilder();
        sb.append("Last price: ").append(money(last)).append('\n');
        sb.append("Change: ").append(money(change)).append(" (").append(money(percent)).append("%)\n");
        sb.append("Previous close: ").append(money(i.prevClose)).append('\n');
        sb.append("Open: ").append(i.open > 0 ? money(i.open) : "--").append('\n');
        sb.append("High / low: ").append(i.high > 0 ? money(i.high) : "--").append(" / ")
                .append(i.low > 0 ? money(i.low) : "--").append('\n');
        sb.append("Volume: ").append(i.volume).append(" shares\n");
        sb.append("Turnover: ").append(large(i.amount)).append(" yuan\n");
        if (!i.isIndex()) {
            sb.append("Price limits: ").append(money(i.downLimit)).append(" - ").append(money(i.upLimit)).append('\n');
            sb.append("Lot size: ").append(i.lotSize).append(" shares, price step ").append(money(i.priceStep));
        }
        return sb.toString();
    }

    private static String baseInfo(Instrument i) {
        StringBuilder sb = new StringBuilder();
        sb.append("Code: ").append(i.code).append('\n');
        sb.append("Name: ").append(i.name).append('\n');
        String kind;
        if (i.codeType == Market.TYPE_INDEX) {
            kind = "Index";
        } else if (i.codeType == Market.TYPE_SELECT) {
            kind = "Select piece";
        } else {
            kind = "Artwork share";
        }
        sb.append("Kind: ").append(kind).append('\n');
        if (!i.isIndex()) {
            sb.append("Total shares: ").append(large(i.totalShares)).append('\n');
            sb.append("Circulating shares: ").append(large(i.floatShares)).append('\n');
            sb.append("Lot size: ").append(i.lotSize).append(" shares");
        } else {
            sb.append("An index has no shares of its own.");
        }
        return sb.toString();
    }

    private static String appraisal(Instrument i) {
        if (i.isIndex()) {
            return "Valuation figures apply to shares only.";
        }
        double last = i.price > 0 ? i.price : i.prevClose;
        double amplitude = i.prevClose > 0 && i.high > 0 ? (i.high - i.low) / i.prevClose * 100 : 0;
        double turnover = i.floatShares > 0 ? (double) i.volume / i.floatShares * 100 : 0;
        StringBuilder sb = new StringBuilder();
        sb.append("Market value: ").append(large(last * i.totalShares)).append(" yuan\n");
        sb.append("Circulating value: ").append(large(last * i.floatShares)).append(" yuan\n");
        sb.append("Turnover rate: ").append(String.format(Locale.US, "%.3f", turnover)).append("%\n");
        sb.append("Amplitude: ").append(money(amplitude)).append("%\n");
        sb.append("Distance to up limit: ").append(money(i.upLimit - last)).append('\n');
        sb.append("Distance to down limit: ").append(money(last - i.downLimit));
        return sb.toString();
    }
}
