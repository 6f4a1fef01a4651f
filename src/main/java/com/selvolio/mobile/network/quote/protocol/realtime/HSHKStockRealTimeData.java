/*
 * Decodes and encodes an 88-byte Hong Kong stock record of twenty-two 4-byte fields. In order they
 * are: open, high, low, current price, total, a float amount, the best buy price and buy spread,
 * the best sell price and sell spread, five buy counts, five sell counts, hand and IEV. Only the
 * best prices and spreads travel on the wire. After reading, setAllPrice derives the five buy and
 * sell price levels from them. toByteArray writes the fields back in the same order, and getWeibi
 * computes the order imbalance from the ten counts.
 */
package com.selvolio.mobile.network.quote.protocol.realtime;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

/**
 * @说明：HS real time data
 */
public class HSHKStockRealTimeData extends AbstractRealTimeData {

	public static final int LENGTH = 88;

	private long buyPrice2;

	private long buyCount2;

	private long buyPrice3;

	private long buyCount3;

	private long buyPrice4;

	private long buyCount4;

	private long buyPrice5;

	private long buyCount5;

	private long sellPrice2;

	private long sellCount2;

	private long sellPrice3;

	private long sellCount3;

	private long sellPrice4;

	private long sellCount4;

	private long sellPrice5;

	private long sellCount5;

	/**
	 * Best buy price as read from the wire; setAllPrice copies it into buyPrice1.
	 */
	private long buyPrice;

	/**
	 * Step between buy levels, subtracted once per level below buyPrice.
	 */
	private long buySpread;

	private long sellPrice;

	/**
	 * Step between sell levels, added once per level above sellPrice.
	 */
	private long sellSpread;

	/**
	 * Read from the final 4 bytes with byteToInt and widened to long.
	 */
	private long IEV;
	
	public HSHKStockRealTimeData(byte[] allData) throws QuoteAcyException {
		this(allData,0);
	}
	
	public HSHKStockRealTimeData(byte[] allData, int pos)
			throws QuoteAcyException {

		// Requires all 88 bytes to exist after pos; otherwise it throws before reading anything.
		if (allData.length < pos + LENGTH) {
			throw new QuoteAcyException("Can't Constructs StockRealTimeData Object");
		}

		// Each field occupies 4 bytes in the layout, because pos advances by 4 after every read.
		this.open = ConvertUtils.byteToLong (allData, pos);
		pos+=4;
	
		this.maxPrice=ConvertUtils.byteToLong (allData, pos);
		pos+=4;
		
		this.minPrice=ConvertUtils.byteToLong (allData, pos);
		pos+=4;
	
		this.newPrice = ConvertUtils.byteToLong (allData, pos);
		pos+=4;
		
		this.total=ConvertUtils.byteToLong(allData,pos);
		pos+=4;
		
		this.totalAmount=ConvertUtils.byteToFloat (allData, pos);
		pos+=4; // 4
		
		this.buyPrice=ConvertUtils.byteToLong (allData, pos);
		pos+=4; // 4
		
		this.buySpread=ConvertUtils.byteToLong (allData, pos);
		pos+=4; // 4
		
		this. sellPrice=ConvertUtils.byteToLong (allData, pos);
		pos+=4; // 4
		
		this.sellSpread=ConvertUtils.byteToLong (allData, pos);
		pos+=4; // 4
		
		this.buyCount1=ConvertUtils.byteToLong (allData, pos);
		pos+=4; // 4
		
		this.buyCount2=ConvertUtils.byteToLong (allData, pos);
		pos+=4; // 4
		
		this.buyCount3=ConvertUtils.byteToLong (allData, pos);
		pos+=4; // 4
		
		this.buyCount4=ConvertUtils.byteToLong (allData, pos);
		pos+=4; // 4
		
		this.buyCount5=ConvertUtils.byteToLong (allData, pos);
		pos+=4; // 4
		
		this.sellCount1=ConvertUtils.byteToLong (allData, pos);
		pos+=4; // 4
		
		this.sellCount2=ConvertUtils.byteToLong (allData, pos);
		pos+=4; // 4
		
		this.sellCount3=ConvertUtils.byteToLong (allData, pos);
		pos+=4; // 4
		
		this.sellCount4=ConvertUtils.byteToLong (allData, pos);
		pos+=4; // 4
		
		this.sellCount5=ConvertUtils.byteToLong (allData, pos);
		pos+=4; // 4
		
		this.hand=ConvertUtils.byteToInt (allData, pos);
		pos+=4; // 4
		
		// 现在开始预计
		this.IEV= ConvertUtils.byteToInt (allData, pos);

		//以下数据由他计算
		setAllPrice();

	}

	@Override
	public byte[] toByteArray() {
	    // Mirrors the constructor's order. Long fields are cast to int, so values beyond the int
	    // range keep only their low 32 bits. IEV goes into the last 4 bytes at offset 84.
	    byte[] data = new byte[LENGTH];
	    int pos = 0;
	    System.arraycopy(ConvertUtils.intToByte((int)open), 0, data, pos, 4);
		pos+=4;
		
		System.arraycopy(ConvertUtils.intToByte((int)maxPrice), 0, data, pos, 4);
		pos+=4;
		
		System.arraycopy(ConvertUtils.intToByte((int)minPrice), 0, data, pos, 4);
		pos+=4;
		
		System.arraycopy(ConvertUtils.intToByte((int)newPrice), 0, data, pos, 4);
		pos+=4;
		
		System.arraycopy(ConvertUtils.intToByte((int)total), 0, data, pos, 4);
		pos+=4;
		
		System.arraycopy(ConvertUtils.floatToByte(totalAmount), 0, data, pos, 4);
		pos+=4; // 4
		
		System.arraycopy(ConvertUtils.intToByte((int)buyPrice), 0, data, pos, 4);
		pos+=4; // 4
		
		System.arraycopy(ConvertUtils.intToByte((int)buySpread), 0, data, pos, 4);
		pos+=4; // 4
		
		System.arraycopy(ConvertUtils.intToByte((int)sellPrice), 0, data, pos, 4);
		pos+=4; // 4
		
		System.arraycopy(ConvertUtils.intToByte((int)sellSpread), 0, data, pos, 4);
		pos+=4; // 4
		
		System.arraycopy(ConvertUtils.intToByte((int)buyCount1), 0, data, pos, 4);
		pos+=4; // 4
		
		System.arraycopy(ConvertUtils.intToByte((int)buyCount2), 0, data, pos, 4);
		pos+=4; // 4
		
		System.arraycopy(ConvertUtils.intToByte((int)buyCount3), 0, data, pos, 4);
		pos+=4; // 4
		
		System.arraycopy(ConvertUtils.intToByte((int)buyCount4), 0, data, pos, 4);
		pos+=4; // 4
		
		System.arraycopy(ConvertUtils.intToByte((int)buyCount5), 0, data, pos, 4);
		pos+=4; // 4
		
		System.arraycopy(ConvertUtils.intToByte((int)sellCount1), 0, data, pos, 4);
		pos+=4; // 4
		
		System.arraycopy(ConvertUtils.intToByte((int)sellCount2), 0, data, pos, 4);
		pos+=4; // 4
		
		System.arraycopy(ConvertUtils.intToByte((int)sellCount3), 0, data, pos, 4);
		pos+=4; // 4
		
		System.arraycopy(ConvertUtils.intToByte((int)sellCount4), 0, data, pos, 4);
		pos+=4; // 4
		
		System.arraycopy(ConvertUtils.intToByte((int)sellCount5), 0, data, pos, 4);
		pos+=4; // 4
		
		System.arraycopy(ConvertUtils.intToByte(hand), 0, data, pos, 4);
		pos+=4;
		
		// 现在开始预计
		System.arraycopy(ConvertUtils.intToByte((int)IEV), 0, data, pos, 4);
		
		return data;
	}

	/*
	 * 委比 ＝（买量合计-卖量合计）／（买量合计+卖量合计）
	 */
	public float getWeibi() {
		// Example: buy counts summing to 300 and sell counts to 100 give (300 - 100) / 400 = 0.5.
		// With non-negative counts the result lies between -1 and 1.
		float up=buyCount1+buyCount2+buyCount3+buyCount4+buyCount5
		-sellCount1-sellCount2-sellCount3-sellCount4-sellCount5;
		// The summed volume is kept as long, so large totals do not wrap.
		long down=(buyCount1+buyCount2+buyCount3+buyCount4+buyCount5
				+sellCount1+sellCount2+sellCount3+sellCount4+sellCount5);
		// Returns 0 when there are no counts on either side, avoiding division by zero.
		return down==0?0:up/down;
	}

	/*
	 * 买2～5，都是根据一档计算出来
	 */
	public long getBuyPrice2() {
		return buyPrice2;
	}

	public long getBuyCount2() {
		return buyCount2;
	}

	public long getBuyPrice3() {
		return buyPrice3;
	}

	public long getBuyCount3() {
		return buyCount3;
	}

	public long getBuyPrice4() {
		return buyPrice4;
	}

	public long getBuyCount4() {
		return buyCount4;
	}

	public long getBuyPrice5() {
		return buyPrice5;
	}

	public long getBuyCount5() {
		return buyCount5;
	}

	public long getSellPrice2() {
		return sellPrice2;
	}

	public long getSellCount2() {
		return sellCount2;
	}

	public long getSellPrice3() {
		return sellPrice3;
	}

	public long getSellCount3() {
		return sellCount3;
	}

	public long getSellPrice4() {
		return sellPrice4;
	}

	public long getSellCount4() {
		return sellCount4;
	}

	public long getSellPrice5() {
		return sellPrice5;
	}

	public long getSellCount5() {
		return sellCount5;
	}

	public long getBuyPrice() {
		return buyPrice;
	}

	public long getBuySpread() {
		return buySpread;
	}

	public long getSellPrice() {
		return sellPrice;
	}

	public long getSellSpread() {
		return sellSpread;
	}

	/*
	 * 预计数据
	 */
	public long getIEV() {
		return IEV;
	}


	/**
	 * Each level uses the one above it, so buyPrice1 and sellPrice1 must be set first. It must
	 * also run after buyPrice, buySpread, sellPrice and sellSpread are read. Example: buyPrice
	 * 1000 with spread 10 gives 1000, 990, 980, 970, 960, and sellPrice 1010 with spread 10 gives
	 * 1010 up to 1050. Calling it again after changing those fields recomputes all ten prices.
	 */
	public void setAllPrice() {
		// 买卖档数据计算
		this.buyPrice1=buyPrice;
		this.buyPrice2=buyPrice1-buySpread;
		this.buyPrice3=buyPrice2-buySpread;
		this.buyPrice4=buyPrice3-buySpread;
		this.buyPrice5=buyPrice4-buySpread;
		this.sellPrice1=sellPrice;
		this.sellPrice2=sellPrice1+sellSpread;
		this.sellPrice3=sellPrice2+sellSpread;
		this.sellPrice4=sellPrice3+sellSpread;
		this.sellPrice5=sellPrice4+sellSpread;
	}

	@Override
	public int getLength() {
		return LENGTH;
	}
}
