/*
 * Stand-in for the real wf servers: builds a reply's data in the server's table form,
 * {"table":[[title...],[cell...]...]}, optionally with "otherInfos" or the "ln"/"sn" name lists
 * of indexed-value replies. Cells are sent as strings (null as "").
 */
package standin.wf;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public final class Table {
    private final JSONArray rows = new JSONArray();
    private final int width;

    public Table(String... titles) {
        JSONArray t = new JSONArray();
        for (String s : titles) {
            t.add(s);
        }
        rows.add(t);
        width = titles.length;
    }

    public Table row(Object... cells) {
        if (cells.length != width) {
            throw new IllegalArgumentException("row has " + cells.length + " cells, table has " + width + " titles");
        }
        JSONArray r = new JSONArray();
        for (Object c : cells) {
            r.add(c == null ? "" : String.valueOf(c));
        }
        rows.add(r);
        return this;
    }

    public int size() {
        return rows.size() - 1;
    }

    public JSONObject toData() {
        JSONObject o = new JSONObject(true);
        o.put("table", rows);
        return o;
    }

    public JSONObject toData(Map<String, ?> otherInfos) {
        JSONObject o = toData();
        o.put("otherInfos", new JSONObject(new java.util.LinkedHashMap<String, Object>(otherInfos)));
        return o;
    }

    public JSONObject toIndexedData(String[] ln, String[] sn) {
        JSONObject o = toData();
        JSONArray l = new JSONArray();
        for (String s : ln) {
            l.add(s);
        }
        JSONArray n = new JSONArray();
        for (String s : sn) {
            n.add(s);
        }
        o.put("ln", l);
        o.put("sn", n);
        return o;
    }
}
