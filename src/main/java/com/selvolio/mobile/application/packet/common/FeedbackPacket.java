/*
 * Sends user feedback text with function "suggest", bundled with the client type and version from
 * the application and the device model from the platform.
 */
package com.selvolio.mobile.application.packet.common;

import android.os.Build;

import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

public class FeedbackPacket extends AbstractCommonPacket<Integer> {

    private String content;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }



    @Override
    public void sendRequest() {
        Map<String, Object> data = new HashMap<>();
        data.put("clientType", WfatcApplication.CLIENT_TYPE);
        // Version name followed by the version code in brackets, in the form name[code].
        data.put("clientVersion", WfatcApplication.VERSION_NAME + "[" + WfatcApplication.VERSION_CODE + "]");
        // The SDK level in brackets comes before the model name, so SDK 30 on model X gives
        // "[30]X".
        data.put("clientModel", "[" + Build.VERSION.SDK_INT + "]" + Build.MODEL);
        // CLIENT_INFO is appended to the user's text; a null content turns into the literal "null"
        // through string concatenation.
        data.put("suggest", content + WfatcApplication.CLIENT_INFO);

        WfMessage message = new WfMessage();
        message.setSystemNo((short) 101);
        message.setBranchNo((byte) 0);
        message.setEventType(EventType.REQUEST);
        WfMessageUnit unit = new WfMessageUnit();
        unit.setFuncNo("suggest");
        unit.setData(data);
        message.getMessageUnitList().add(unit);
        postMessage(message);
    }
}
