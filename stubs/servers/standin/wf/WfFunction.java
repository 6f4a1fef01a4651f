/*
 * Stand-in for the real wf servers: one server function, registered on WfServer by
 * (systemNo, funcNo). It returns the reply unit's data (JSONObject/JSONArray/Map/List) or null.
 */
package standin.wf;

public interface WfFunction {
    Object call(WfRequest req) throws WfError;
}
