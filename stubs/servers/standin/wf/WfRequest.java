/*
 * Stand-in for the real wf servers: one request unit handed to a WfFunction, with the wire session
 * of its connection.
 */
package standin.wf;

import com.alibaba.fastjson.JSONObject;

public final class WfRequest {
    public final WfSession session;
    public final JSONObject data;
    public final int systemNo;
    public final String funcNo;

    public WfRequest(WfSession session, int systemNo, String funcNo, JSONObject data) {
        this.session = session;
        this.systemNo = systemNo;
        this.funcNo = funcNo;
        this.data = data == null ? new JSONObject() : data;
    }

    /** data.table of a trade request, empty if absent. */
    public JSONObject table() {
        JSONObject t = data.getJSONObject("table");
        return t == null ? new JSONObject() : t;
    }

    /** data.otherInfos, empty if absent. */
    public JSONObject otherInfos() {
        JSONObject t = data.getJSONObject("otherInfos");
        return t == null ? new JSONObject() : t;
    }

    /** The table's value, else the data's own value, else null. */
    public String get(String key) {
        String v = table().getString(key);
        if (v == null && !"table".equals(key) && !"otherInfos".equals(key)) {
            v = data.getString(key);
        }
        return v;
    }

    /** The account logged in on this session; without one the app's session-timeout error. */
    public Account account() throws WfError {
        Account a = session == null ? null : session.account;
        if (a == null) {
            throw new WfError("-2002", "Session expired, please log in again");
        }
        return a;
    }
}
