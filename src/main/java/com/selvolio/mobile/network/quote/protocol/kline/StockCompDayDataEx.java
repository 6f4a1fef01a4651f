/*
 * Decodes one 32-byte day record as eight consecutive 4-byte fields, each read with byteToLong,
 * and exposes them read-only through getters. AnsDayData builds its list from these records,
 * stepping 32 bytes per record.
 */
package com.selvolio.mobile.network.quote.protocol.kline;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class StockCompDayDataEx {
	
	private long	date;					//!< 日期
	public  long getDate() {
		return date;
	}

	public  long getOpenPrice() {
		return openPrice;
	}

	public  long getMaxPrice() {
		return maxPrice;
	}

	public  long getMinPrice() {
		return minPrice;
	}

	public  long getClosePrice() {
		return closePrice;
	}

	public  long getMoney() {
		return money;
	}

	public  long getTotal() {
		return total;
	}

	public  long getNationalDebtRatio() {
		return nationalDebtRatio;
	}

	private long	openPrice;				//!< 开盘 * 1000
	private long    maxPrice;  			//!< 最高 * 1000
	private long    minPrice;				//!< 最低 * 1000
	private long 	closePrice;			//!< 收盘 * 1000
	private long 	money;					//!< 金额
	private long 	total;					//!< 总量
	private long 	nationalDebtRatio;	//!< 国债利率
	
	/**
	 * Eight fields of 4 bytes each; unlike the 40-byte record, money and volume get only 4 bytes
	 * each here.
	 */
	public static final int LENGTH = 32;
		
	public StockCompDayDataEx(byte[] data) throws QuoteAcyException {
		this(data, 0);
	}
	
	public StockCompDayDataEx(byte[] data, int offset) throws QuoteAcyException{
		// Fails with QuoteAcyException before reading anything if the record would run past the
		// array. For a 40-byte array, offset 10 is rejected because 10 + 32 = 42.
		if(data.length < offset + LENGTH){ // ensure 32 bytes in this block
			throw new QuoteAcyException("Can't Constructs StockCompDayDataEx Object");
		}
		this.date = ConvertUtils.byteToLong(data, offset);
		offset += 4;
		this.openPrice = ConvertUtils.byteToLong(data, offset);
		offset += 4;
		this.maxPrice = ConvertUtils.byteToLong(data, offset);
		offset += 4;
		this.minPrice = ConvertUtils.byteToLong(data, offset);
		offset += 4;
		this.closePrice = ConvertUtils.byteToLong(data, offset);
		offset += 4;
		this.money = ConvertUtils.byteToLong(data, offset);
		offset += 4;
		this.total = ConvertUtils.byteToLong(data, offset);
		offset += 4;
		this.nationalDebtRatio = ConvertUtils.byteToLong(data, offset);
		
	}

}
