package com.selvolio.mobile.application.packet.trade.model;

import java.io.Serializable;

/**
 * <pre>
 * 可买可卖数量
 * </pre>
 * Columns can_buy_amount (buy query) or can_sell_amount (sell query), and error_no, "0" when the
 * amount is valid.
 */
public class EntrustVolume implements Serializable {

    private static final long serialVersionUID = -4735023405519618117L;

    private String canBuyAmount;
    private String canSellAmount;
    private String errorNo;

    public String getCanBuyAmount() {
        return canBuyAmount;
    }

    public void setCanBuyAmount(String canBuyAmount) {
        this.canBuyAmount = canBuyAmount;
    }

    public String getCanSellAmount() {
        return canSellAmount;
    }

    public void setCanSellAmount(String canSellAmount) {
        this.canSellAmount = canSellAmount;
    }

    public String getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }
}
