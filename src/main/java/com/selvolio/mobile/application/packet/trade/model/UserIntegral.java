/*
 * Plain holder for a user's integral figures. It has three String fields, each tagged with a
 * @ResultField name, and they are read and written only through getters and setters.
 */
package com.selvolio.mobile.application.packet.trade.model;

import com.selvolio.mobile.model.ResultField;

/**
 * 用户积分信息
 */
public class UserIntegral {

    @ResultField(name = "cm_integral_value")
    private String cmIntegralValue;

    /**
     * Kept as text like the other two fields. Nothing here parses or checks the values, so any
     * numeric handling is left to the caller.
     */
    @ResultField(name = "cm_freez_integral_value")
    private String cmFreezIntegralValue;

    @ResultField(name = "curr_month_overdue_integral")
    private String currMonthOverdueIntegral;

    public String getCurrMonthOverdueIntegral() {
        return currMonthOverdueIntegral;
    }

    public void setCurrMonthOverdueIntegral(String currMonthOverdueIntegral) {
        this.currMonthOverdueIntegral = currMonthOverdueIntegral;
    }

    public String getCmIntegralValue() {
        return cmIntegralValue;
    }

    public void setCmIntegralValue(String cmIntegralValue) {
        this.cmIntegralValue = cmIntegralValue;
    }

    public String getCmFreezIntegralValue() {
        return cmFreezIntegralValue;
    }

    public void setCmFreezIntegralValue(String cmFreezIntegralValue) {
        this.cmFreezIntegralValue = cmFreezIntegralValue;
    }
}
