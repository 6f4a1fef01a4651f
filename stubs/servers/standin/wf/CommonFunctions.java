/*
 * Stand-in for the real artwork_common server's "load" function (system 101), which the app sends
 * once at start (FirstLoadPacket) and reads as FirstLoadInfo: the announcement (HTML, shown when
 * not empty), the upgrade and enforce flags ("f": no upgrade dialog), the upgrade URL and the
 * server time in milliseconds.
 */
package standin.wf;

import com.alibaba.fastjson.JSONObject;

import standin.http.HttpStandIn;

public final class CommonFunctions {
    /** Announcement sent by "load"; empty by default (no dialog). Tests may set it. */
    public static volatile String announcement = "";
    /** Upgrade flags sent by "load"; "t" would open the upgrade dialog. */
    public static volatile String upgrade = "f";
    public static volatile String enforce = "f";
    /** Where the upgrade dialog sends the user; empty unless a test sets it. */
    public static volatile String upgradeUrl = "";
    /** Clients that sent "load", by clientMark, with the siteVersion they reported. */
    public static final java.util.Map<String, Integer> loads = new java.util.concurrent.ConcurrentHashMap<>();

    private CommonFunctions() {
    }

    public static void register(WfServer wf, final HttpStandIn http) {
        wf.register(101, "load", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                String mark = req.get("clientMark");
                if (mark != null) {
                    loads.put(mark, req.data.getIntValue("siteVersion"));
                }
                JSONObject d = new JSONObject(true);
                d.put("announcement", announcement);
                d.put("time", System.currentTimeMillis());
                d.put("upgrade", upgrade);
                d.put("enforce", enforce);
                d.put("upgrade_url", upgradeUrl);
                return d;
            }
        });
    }
}
