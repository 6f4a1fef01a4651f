/*
 * Requests bulletin image entries with function "bulletinImg" and turns the reply array into a
 * list of Bulletin objects. The array overload resets the list and passes each element to the
 * object overload, which appends an entry only when both "img" and "link" are present. The list
 * stays null until the first non-null array arrives.
 */
package com.selvolio.mobile.application.packet.common;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.mobile.model.info.Bulletin;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.ArrayList;
import java.util.List;

public class BulletinPacket extends AbstractCommonPacket<Bulletin> {

    private List<Bulletin> bulletinList = null;

    @Override
    public void retrieveData(JSONArray array) {
        if (array == null) {
            return;
        }
        // Clearing the existing list makes a repeated response replace earlier entries instead of
        // extending them, while a null array leaves the previous list as it was.
        if (bulletinList == null) {
            bulletinList = new ArrayList<>();
        } else {
            bulletinList.clear();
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
        String imgUrl = json.getString("img");
        String link = json.getString("link");
        if (imgUrl == null || link == null) {
            return;
        }
        Bulletin bulletin = new Bulletin();
        bulletin.setImg(imgUrl);
        bulletin.setLink(link);
        bulletinList.add(bulletin);
    }

    @Override
    public void sendRequest() {
        WfMessage message = new WfMessage();
        message.setSystemNo((short) 101);
        message.setBranchNo((byte) 0);
        message.setEventType(EventType.REQUEST);
        WfMessageUnit unit = new WfMessageUnit();
        unit.setFuncNo("bulletinImg");
        message.getMessageUnitList().add(unit);
        postMessage(message);
    }

    /**
     * Returns the live list itself, null before any array response.
     */
    public List<Bulletin> getBulletins() {
        return bulletinList;
    }
}
