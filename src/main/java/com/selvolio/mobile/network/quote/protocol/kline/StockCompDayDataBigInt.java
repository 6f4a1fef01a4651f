/*
 * Decodes one 40-byte day record from the given offset. The fields are read in this order: a
 * 4-byte date, four 4-byte prices, 8-byte money and 8-byte volume, then a 4-byte rate. Getters and
 * setters expose each field.
 */
package com.selvolio.mobile.network.quote.protocol.kline;

import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class StockCompDayDataBigInt {
	
	/**
	 * Ten 4-byte units, matching the 4 + 4 * 4 + 8 + 8 + 4 = 40 bytes the constructor reads and
	 * the stride AnsDayDataBigInt uses.
	 */
	public static final int LENGTH = 4 * 10;
	
	/**
	 * Makes no length check of its own. Callers must ensure 40 bytes remain from offset, as
	 * AnsDayDataBigInt does through its count check.
	 */
	public StockCompDayDataBigInt(byte[] bs, int offset){
		this.mDate=ConvertUtils.byteToInt(bs, offset);
		offset+=4;
		// The int is widened to long with sign extension, so a stored -1 stays -1 rather than
		// becoming 4294967295.
		this.mOpenPrice = (long) ConvertUtils.byteToInt(bs, offset);
		offset +=4;
		this.mMaxPrice = (long) ConvertUtils.byteToInt(bs, offset);
		offset +=4;
		this.mMinPrice = (long)ConvertUtils.byteToInt(bs, offset);
		offset +=4;
		this.mClosePrice = (long)ConvertUtils.byteToInt(bs, offset);
		offset +=4;
		this.mMoney = ConvertUtils.byteTo64bitLong(bs, offset);
		offset +=8;
		this.mTotal= ConvertUtils.byteTo64bitLong(bs, offset);
		offset +=8;
		this.mNationalDebtRatio = (long)ConvertUtils.byteToInt(bs, offset);
		
	}
	long	mDate;					//<! 日期
	long	mOpenPrice;				//<! 开盘 * 1000
	long   	mMaxPrice;  			//<! 最高 * 1000
	long    mMinPrice;				//<! 最低 * 1000
	long 	mClosePrice;			//<! 收盘 * 1000
	long 	mMoney;					//<! 金额
	long 		mTotal;					//<! 总量
	long 	mNationalDebtRatio;	//<! 国债利率
	public long getDate() {
		return mDate;
	}
	public void setDate(long mDate) {
		this.mDate = mDate;
	}
	public long getOpenPrice() {
		return mOpenPrice;
	}
	public void setOpenPrice(long mOpenPrice) {
		this.mOpenPrice = mOpenPrice;
	}
	public long getMaxPrice() {
		return mMaxPrice;
	}
	public void setMaxPrice(long mMaxPrice) {
		this.mMaxPrice = mMaxPrice;
	}
	public long getMinPrice() {
		return mMinPrice;
	}
	public void setMinPrice(long mMinPrice) {
		this.mMinPrice = mMinPrice;
	}
	public long getClosePrice() {
		return mClosePrice;
	}
	public void setClosePrice(long mClosePrice) {
		this.mClosePrice = mClosePrice;
	}
	public long getMoney() {
		return mMoney;
	}
	public void setMoney(long mMoney) {
		this.mMoney = mMoney;
	}
	public long getTotal() {
		return mTotal;
	}
	public void setTotal(long mTotal) {
		this.mTotal = mTotal;
	}
	public long getNationalDebtRatio() {
		return mNationalDebtRatio;
	}
	public void setNationalDebtRatio(long mNationalDebtRatio) {
		this.mNationalDebtRatio = mNationalDebtRatio;
	}
}
