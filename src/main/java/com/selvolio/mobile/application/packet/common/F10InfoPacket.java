/*
 * Fetches name/content pairs for one share code with function "shareinfo" and keeps them as
 * F10Info entries. The caller sets the share code before sendRequest. The reply array rebuilds the
 * list, each element going through the object overload, which drops entries missing a name or
 * content. getContentByName then searches that list.
 */
package com.selvolio.mobile.application.packet.common;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.mobile.model.info.F10Info;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class F10InfoPacket extends AbstractCommonPacket<F10Info> {

    private List<F10Info> infoList = null;

    /**
     * Sent as the "shareCode" field, and as null if it was never set.
     */
    private String shareCode = null;



    @Override
    public void retrieveData(JSONArray array) {
        if (array == null) {
            return;
        }
        // A null array keeps the previous list; otherwise clearing it stops results for an earlier
        // share code from mixing in.
        if (infoList == null) {
            infoList = new ArrayList<>();
        } else {
            infoList.clear();
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObj = array.getJSONObject(i);
            retrieveData(jsonObj);
        }
    }

    @Override
    public void retrieveData(JSONObject json) {
        if (json == null) {
            return;
        }
        String name = json.getString("name");
        String content = json.getString("content");
        if (name == null || content == null) {
            return;
        }
        F10Info f10Info = new F10Info();
        f10Info.setName(name);
        f10Info.setContent(content);
        infoList.add(f10Info);
    }

    /**
     * 取得名称對應的內容
     * @param name 名称
     * @return 内容
     */
    public String getContentByName(String name) {
        // Gives an empty string both before any response and when nothing matches. If names
        // repeat, the first match wins, e.g. entries (a,x),(a,y) looked up with "a" give "x".
        // Stored names are never null because unnamed entries are dropped while parsing.
        if (infoList == null) {
            return "";
        }
        for (F10Info info : infoList) {
            if (info.getName().equals(name)) {
                return info.getContent();
            }
        }
        return "";
    }


    @Override
    public void sendRequest() {
        Map<String, Object> data = new HashMap<>();
        data.put("shareCode", shareCode);
        WfMessage message = new WfMessage();
        message.setSystemNo((short) 101);
        message.setBranchNo((byte) 0);
        message.setEventType(EventType.REQUEST);
        WfMessageUnit unit = new WfMessageUnit();
        unit.setFuncNo("shareinfo");
        unit.setData(data);
        message.getMessageUnitList().add(unit);
        postMessage(message);
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }
}
