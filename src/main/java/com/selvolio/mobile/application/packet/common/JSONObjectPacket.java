/*
 * Base for requests whose reply stays unparsed: retrieveData keeps the latest JSONObject, and
 * getJson returns it, or null before any reply.
 */
package com.selvolio.mobile.application.packet.common;

import com.alibaba.fastjson.JSONObject;

public abstract class JSONObjectPacket extends AbstractCommonPacket<JSONObject> {

    private JSONObject json;

    @Override
    public void retrieveData(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
