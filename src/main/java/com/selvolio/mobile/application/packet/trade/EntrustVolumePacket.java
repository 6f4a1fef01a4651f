/*
 * Asks how many fund units can be bought or redeemed. The caller sets the code, price and
 * direction. sendRequest picks the function number from the direction, builds the base table from
 * two field names, adds the code and price, and posts one request message. Only the direction
 * decides which query goes out.
 */
package com.selvolio.mobile.application.packet.trade;

import com.selvolio.mobile.application.packet.trade.model.EntrustVolume;
import com.selvolio.mobile.network.wfcomm.msg.EventType;
import com.selvolio.mobile.network.wfcomm.msg.TradeData;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Map;

/**
 *  查询购买、赎回数量
 */
public class EntrustVolumePacket extends TradePacket<EntrustVolume> {

    public static final String KEY_STOCK_PRICE = "stock_price";

    private String stockCode;//基金代码
    private String entrustPrice;//委托价格
    private String entrustProp;//委托属性
    /**
     * Compared only with 1: any other value, including the default 0, selects the redeem query.
     */
    private int entrustDirection;//委托方向：1.申购  其他.赎回

    @Override
    public void sendRequest() {
        WfMessage messageRequest = new WfMessage();
        messageRequest.setSystemNo(TradeConstants.SYSTEM_NO);
        messageRequest.setBranchNo((byte) 0);
        messageRequest.setEventType(EventType.REQUEST);

        WfMessageUnit messageUnit = new WfMessageUnit();
        // For example, direction 1 sends the purchase-volume function number, while direction 2 or
        // 0 sends the redeem-volume one.
        if (entrustDirection == 1) {
            messageUnit.setFuncNo(TradeConstants.FN_PURCHASE_VOLUME_STR);
        } else {
            messageUnit.setFuncNo(TradeConstants.FN_REDEEM_VOLUME_STR);
        }

        // The two field names are passed to buildBaseTable, and the code and price are added
        // afterwards, so Map.put replaces any entries the base table already had under those keys.
        Map<String, String> map = buildBaseTable("exchange_type", "money_type");
        map.put("stock_code", this.stockCode);
        map.put(KEY_STOCK_PRICE, this.entrustPrice);

        TradeData tradeData = new TradeData();
        tradeData.setTable(map);
        messageUnit.setData(tradeData);
        messageRequest.getMessageUnitList().add(messageUnit);
        this.postMessage(messageRequest);
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getEntrustPrice() {
        return entrustPrice;
    }

    public void setEntrustPrice(String entrustPrice) {
        this.entrustPrice = entrustPrice;
    }

    public String getEntrustProp() {
        return entrustProp;
    }

    public void setEntrustProp(String entrustProp) {
        this.entrustProp = entrustProp;
    }

    public int getEntrustDirection() {
        return entrustDirection;
    }

    public void setEntrustDirection(int entrustDirection) {
        this.entrustDirection = entrustDirection;
    }

}
