/*
 * Keeps trading-session state for the whole process in one lazily created instance. It holds
 * strings that callers set (entrust token, fund account, client id, operating station), the login
 * info, and three lists that arrive asynchronously. loadTradeCodeInfo and loadCashAccount send
 * packets with this instance as the async receiver. onDataRecv sorts each reply by its source
 * packet type and stores the data only when both the return code and the error number are zero.
 * logout clears the token, fund account, login info and both account lists, but leaves clientId,
 * opStation and the code info list as they are.
 */
package com.selvolio.mobile.application.packet.trade.model;

import com.selvolio.mobile.application.packet.trade.BankSignInfoPacket;
import com.selvolio.mobile.application.packet.trade.CashAccountPacket;
import com.selvolio.mobile.application.packet.trade.CodeInfoPacket;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.msg.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 交易session
 */
public class TradeSession implements IReceiver {

    /**
     * volatile makes the reference written inside the synchronized block visible to threads that
     * read it in getInstance's unlocked first check.
     */
    private static volatile TradeSession instance;

    private String entrustToken = null;
    private String fundAccount = null;
    private String clientId = null;
    /**
     * 登录时的操作站点
     */
    private String opStation = null;
    private LoginInfo loginInfo = null;
    private List<TradeCodeInfo> tradeCodeInfoList = null;
    private List<CashAccount> cashAccounts = null;
    private List<BankSignInfo> bankSignInfos = null;

    /**
     * 兑换比例
     */
    private float exchangeRatio = 0.82f;

    private TradeSession() {
    }

    /**
     * The outer check skips locking once the instance exists. The inner check, made under the
     * class lock, stops two threads that both saw null from each creating an instance.
     */
    public static TradeSession getInstance() {
        if (instance == null) {
            synchronized (TradeSession.class) {
                if (instance == null) {
                    instance = new TradeSession();
                }
            }
        }
        return instance;
    }

    public String getEntrustToken() {
        // Returns "" rather than null before a token is set and after logout, so callers can use
        // the result without a null check.
        return (entrustToken == null) ? "" : entrustToken;
    }

    public void setEntrustToken(String entrustToken) {
        this.entrustToken = entrustToken;
    }

    public String getFundAccount() {
        return (fundAccount == null) ? "" : fundAccount;
    }

    public void setFundAccount(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    /**
     * Returns null for a null code. On the first call it also returns null, because it only starts
     * the async load; callers must ask again after the reply arrives. After that it scans linearly
     * and returns the first entry whose stock code equals the argument, or null if none does.
     */
    public TradeCodeInfo getTradeCodeInfo(final String code) {
        if (code == null) {
            return null;
        }
        if (tradeCodeInfoList == null) {
            loadTradeCodeInfo();
            return null;
        }
        TradeCodeInfo key = null;
        for (TradeCodeInfo i : tradeCodeInfoList) {
            if (code.equals(i.getStockCode())) {
                key = i;
                break;
            }
        }
        return key;
    }

    public List<CashAccount> getCashAccounts() {
        return cashAccounts;
    }

    public List<BankSignInfo> getBankSignInfos() {
        return bankSignInfos;
    }

    /**
     * Sends nothing once a list has been stored. The field stays null until onDataRecv runs, so
     * each call made before the reply arrives sends another request.
     */
    public void loadTradeCodeInfo() {
        if (tradeCodeInfoList != null) {
            return;
        }
        CodeInfoPacket cip = new CodeInfoPacket();
        cip.setAsync(true);
        cip.setAsyncReceiver(this);
        cip.sendRequest();
    }

    /**
     * A null argument is ignored and the current list is kept, so this cannot be used to clear the
     * list. The list passed in is stored as given.
     */
    public void setCashAccounts(List<CashAccount> cashAccounts) {
        if (cashAccounts == null) {
            return;
        }
        this.cashAccounts = cashAccounts;
    }

    public void setBankSignInfos(List<BankSignInfo> bankSignInfos) {
        if (bankSignInfos == null) {
            return;
        }
        this.bankSignInfos = bankSignInfos;
    }

    /**
     * Unlike loadTradeCodeInfo, this has no guard: every call sends a request, and each successful
     * reply replaces the stored list.
     */
    public void loadCashAccount() {
        CashAccountPacket cap = new CashAccountPacket();
        cap.setAsync(true);
        cap.setAsyncReceiver(this);
        cap.sendRequest();
    }

    public float getExchangeRatio() {
        return exchangeRatio;
    }

    /**
     * clear() empties the held lists before the references are dropped. Any caller still holding a
     * list from getCashAccounts or getBankSignInfos therefore sees it empty.
     */
    public void logout() {
        this.entrustToken = null;
        this.fundAccount = null;
        this.loginInfo = null;
        if (cashAccounts != null) {
            cashAccounts.clear();
        }
        cashAccounts = null;
        if (bankSignInfos != null) {
            bankSignInfos.clear();
        }
        bankSignInfos = null;
    }

    // -------------------------异步数据回调 -------------------------------------------------------
    @Override
    public boolean onDataRecv(Message data) {
        // A null message returns true. Every other path returns false, whether or not anything was
        // stored.
        if (data == null) {
            return true;
        }
        // A reply with a nonzero return code or error number falls through and leaves the previous
        // value in place.
        if (CodeInfoPacket.class.isInstance(data.getSource())) {
            CodeInfoPacket cip = CodeInfoPacket.class.cast(data.getSource());
            if (cip.getReturnCode() == 0 && cip.getErrorNo() == 0) {
                if (cip.getData() == null) {
                    return false;
                }
                // The unmodifiable wrapper stops callers from changing the list through
                // getTradeCodeInfo's source. Once this is set, loadTradeCodeInfo never sends a
                // request again.
                tradeCodeInfoList = Collections.unmodifiableList(cip.getData());
            }
        } else if (CashAccountPacket.class.isInstance(data.getSource())) {
            CashAccountPacket cap = CashAccountPacket.class.cast(data.getSource());
            if (cap.getReturnCode() == 0 && cap.getErrorNo() == 0) {
                if (cap.getData() == null) {
                    return false;
                }
                // Copies the data into a new ArrayList, so logout's clear() empties this copy and
                // not the packet's own list.
                cashAccounts = new ArrayList<CashAccount>(cap.getData());
            }
        } else if (BankSignInfoPacket.class.isInstance(data.getSource())) {
            BankSignInfoPacket bsip = BankSignInfoPacket.class.cast(data.getSource());
            if (bsip.getReturnCode() == 0 && bsip.getErrorNo() == 0) {
                if (bsip.getData() == null) {
                    return false;
                }
                bankSignInfos = new ArrayList<BankSignInfo>(bsip.getData());
            }
        }
        return false;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setOpStation(String opStation) {
        this.opStation = opStation;
    }

    public String getOpStation() {
        return this.opStation;
    }
}
