/*
 * Requests one page of information entries for a service number with function "infoDataQuery" and
 * leaves the raw JSON reply to the parent class. Callers set the service number and page before
 * sendRequest.
 */
package com.selvolio.mobile.application.packet.common;

import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.HashMap;
import java.util.Map;

public class InfoDataQueryPacket extends JSONObjectPacket {

    private String serviceNo;

    /**
     * Defaults to 0 when never set, and no range check is applied to it here.
     */
    private int currentPageNo;

    private int pageSize = 20;

    @Override
    public void sendRequest() {
        Map<String, Object> data = new HashMap<>();
        data.put("serviceNo", serviceNo);
        // Page number and size go out as strings, so page 2 with size 20 sends "2" and "20".
        data.put("pageNo", String.valueOf(currentPageNo));
        data.put("pageSize", String.valueOf(pageSize));

        WfMessage message = new WfMessage();
        message.setSystemNo((short) 101);
        message.setBranchNo((byte) 0);
        message.setEventType(EventType.REQUEST);
        WfMessageUnit unit = new WfMessageUnit();
        unit.setFuncNo("infoDataQuery");
        unit.setData(data);
        message.getMessageUnitList().add(unit);
        postMessage(message);
    }





    public String getServiceNo() {
        return serviceNo;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        // Values below 1 are raised to 1, so 0 or -5 both give a page size of 1.
        this.pageSize = pageSize < 1 ? 1 : pageSize;
    }
}
