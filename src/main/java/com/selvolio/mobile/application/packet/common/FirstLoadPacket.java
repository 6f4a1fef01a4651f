/*
 * Performs the initial "load" request that identifies this client to the server and parses the
 * reply into a FirstLoadInfo. sendRequest builds the payload from application and platform values.
 * It picks a client mark from the MAC address, then from a stored mark, then from a new UUID that
 * is saved for later runs. fastjson converts the whole reply object, and assamble hands that same
 * object back.
 */
package com.selvolio.mobile.application.packet.common;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.PreferenceManager;
import com.selvolio.mobile.model.FirstLoadInfo;
import com.selvolio.mobile.network.shares.sys.CommConf;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirstLoadPacket extends AbstractCommonPacket<FirstLoadInfo> {

    private FirstLoadInfo firstLoadInfo = null;

    private String clientVersion;

    private String clientMark;

    private String clientModel;

    private int siteVersion;

    private String deviceToken;



    @Override
    protected FirstLoadInfo assamble() {
        return firstLoadInfo;
    }

    @Override
    public void retrieveData(JSONObject json) {
        // fastjson maps JSON fields onto FirstLoadInfo by name, and each response replaces the
        // earlier object.
        firstLoadInfo = JSON.toJavaObject(json, FirstLoadInfo.class);
    }

    @Override
    public void sendRequest() {
        Map<String, Object> data = new HashMap<>();
        data.put("clientType", WfatcApplication.CLIENT_TYPE);
        String mark = WfatcApplication.getInstance().getMacAddress();
        // Fallback order is MAC address, then the saved mark, then a random UUID. Saving the UUID
        // keeps the same mark across launches when no MAC address is available.
        if (mark == null || mark.length() == 0) {
            mark = PreferenceManager.getClientMark();
            if (mark == null || mark.length() == 0) {
                mark = UUID.randomUUID().toString();
                PreferenceManager.setClientMark(mark);
            }
        }
        data.put("clientMark", mark);
        data.put("clientModel", "[" + Build.VERSION.SDK_INT + "]" + Build.MODEL);
        // Only the version name is sent, without the bracketed code the feedback request adds.
        data.put("clientVersion", WfatcApplication.VERSION_NAME);
        data.put("deviceToken", WfatcApplication.getInstance().getDeviceToken());
        int cmd_ver = 0;
        // Any failure reading or parsing the server config version, such as a version "abc" or a
        // missing config, leaves siteVersion at 0.
        try {
            cmd_ver = Integer.parseInt(CommConf.getInstance().getServerConfig().getVersion());
        } catch (Exception e) {

        }
        data.put("siteVersion", cmd_ver);


        WfMessage message = new WfMessage();
        message.setSystemNo((short) 101);
        message.setBranchNo((byte) 0);
        message.setEventType(EventType.REQUEST);
        WfMessageUnit unit = new WfMessageUnit();
        unit.setFuncNo("load");
        unit.setData(data);
        message.getMessageUnitList().add(unit);
        postMessage(message);
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getClientMark() {
        return clientMark;
    }

    public void setClientMark(String clientMark) {
        this.clientMark = clientMark;
    }

    public int getSiteVersion() {
        return siteVersion;
    }

    public void setSiteVersion(int siteVersion) {
        this.siteVersion = siteVersion;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getClientModel() {
        return clientModel;
    }

    public void setClientModel(String clientModel) {
        this.clientModel = clientModel;
    }

    public FirstLoadInfo getFirstLoadInfo() {
        return firstLoadInfo;
    }
}
