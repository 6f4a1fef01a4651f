/*
 * Base type for realtime quote records decoded from byte buffers. It holds the price and volume
 * fields common to every record, and each subclass fills them in its constructor. Subclasses
 * report their fixed record size through getLength and encode themselves through toByteArray.
 * createEntity picks the concrete subclass for a code before decoding.
 */
package com.selvolio.mobile.network.quote.protocol.realtime;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.realtimeExt.HSIndexRealTimeExtData;
import com.selvolio.mobile.network.quote.protocol.realtimeExt.HSStockRealTimeExtData;

public abstract class AbstractRealTimeData {

	protected long newPrice;// 现价

	protected long maxPrice;// 最高

	protected long minPrice;// 最低

	protected long open;// 开盘

	protected long total; // 现手（总手）

	/**
	 * Stored as a float rather than a long; subclasses read it with byteToFloat and write it with
	 * floatToByte.
	 */
	protected float  totalAmount; // 总金额

	protected long buyPrice1;// 买1

	protected long sellPrice1;// 卖1

	protected long buyCount1;// 买1，买量

	protected long sellCount1;// 卖1， 卖量

	protected int hand;// 现手

	public long getBuyPrice1() {
		return buyPrice1;
	}

	public long getSellPrice1() {
		return sellPrice1;
	}

	public long getBuyCount1() {
		return buyCount1;
	}
	
	public long getSellCount1() {
		return sellCount1;
	}

	/**
	 * @return the hand
	 */
	public int getHand() {
		return hand;
	}

	/**
	 * @param hand
	 *            the hand to set
	 */
	public void setHand(int hand) {
		this.hand = hand;
	}

	public long getOpen() {
		return open;
	}

	public long getMaxPrice() {
		return maxPrice;
	}

	public long getMinPrice() {
		return minPrice;
	}

	public long getNewPrice() {
		return newPrice;
	}

	public long getTotal() {
		return total;
	}

	public long getNationDebtratio() {
		return nationDebtratio;
	}

	/**
	 * Defaults to 0 and is never assigned in this class.
	 */
	protected int nationDebtratio = 0; // 国债收益率

	/**
	 * Kind 0 selects the index types and any other kind selects the stock types. The negotiable
	 * flag picks the Ext variant. Example: kind 0 with negotiable false yields
	 * HSIndexRealTimeData. codeInfo must not be null.
	 */
	public static AbstractRealTimeData createEntity(CodeInfo codeInfo,
			byte[] data, int pos, boolean negotiable)
			throws QuoteAcyException {

		if (codeInfo.getKind() != 0) {// stock
			if (negotiable) {
				return new HSStockRealTimeExtData(data, pos);
			} else {
				return new HSStockRealTimeData(data, pos);
			}
		} else {// index
			if (negotiable) {
				return new HSIndexRealTimeExtData(data, pos);
			} else {
				return new HSIndexRealTimeData(data, pos);
			}
		}
	}

	/**
	 * 取成交金额
	 * 
	 * @return
	 */
	public float getTotalAmount() {
		return totalAmount;
	}

	/**
	 * 设置现价
	 * 
	 * @param newPrice
	 */
	public void setNewPrice(long newPrice) {
		this.newPrice = newPrice;
	}

	/**
	 * 设置总量
	 * 
	 * @param total
	 */
	public void setTotal(long total) {
		this.total = total;
	}

	public static int getMaxLength() {
		return MAXLENGTH;
	}

	/**
	 * Encodes the record into a byte array for the wire.
	 */
	public abstract byte[] toByteArray();

	/**
	 * 取得实数据长度
	 * 
	 * @return
	 */
	public abstract int getLength();

	/**
	 * Returned by getMaxLength. The LENGTH values of the subclasses in this package are 28, 80 and
	 * 88, all within it.
	 */
	public static final int MAXLENGTH = 112;
}
