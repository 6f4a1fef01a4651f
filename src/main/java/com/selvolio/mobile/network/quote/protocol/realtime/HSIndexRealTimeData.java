/*
 * Decodes and encodes an 80-byte index record. The constructor walks a cursor through a fixed mix
 * of 4-byte and 2-byte fields, and toByteArray writes the same fields in the same order with the
 * same widths. The common price and volume fields come first, then the rise and fall counts,
 * market-wide totals and trend values, and finally two small arrays and hand.
 */
package com.selvolio.mobile.network.quote.protocol.realtime;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

/**
 * @说明：IDX real time data
 */
public class HSIndexRealTimeData extends AbstractRealTimeData {

	public static final int LENGTH = 80;

	private short riseCount;// up

	private short fallCount;// down @see protocol

	private long totalStock;// m_lStockCount

	private short type;// m_nMarketNum

	// indRealtMeic interface
	private short lead;// m_nLead

	private short riseTrend;// m_nRiseTrend

	private short fallTrend;// m_nFallTrend

	/**
	 * Filled by the constructor and written back by toByteArray, always five entries.
	 */
	private short[] no2 = new short[5];// m_nNo[5]

	private short totalStock2;// m_nZgb

	// indRealtMrz interface
	private long adl;

	/**
	 * Always three entries, each taking 4 bytes in the layout.
	 */
	private long[] no3 = new long[3];// m_lNo[3]
	
	public HSIndexRealTimeData(byte[] allData, int pos) throws QuoteAcyException {

		// Requires all 80 bytes to exist after pos; otherwise it throws before reading anything.
		if (allData.length < pos + LENGTH) {
			throw new QuoteAcyException(
					"Can't Constructs HSIndexRealTimeData Object");
		}

		this.open = ConvertUtils.byteToLong (allData, pos);
		pos+=4;
	
		this.maxPrice=ConvertUtils.byteToLong (allData, pos);
		pos+=4;
		
		this.minPrice=ConvertUtils.byteToLong (allData, pos);
		pos+=4;
	
		this.newPrice=ConvertUtils.byteToLong (allData, pos);
		pos+=4;
		
		this.total = ConvertUtils.byteToLong (allData, pos);
		pos+=4;
		this.totalAmount=ConvertUtils.byteToFloat (allData, pos);
		pos+=4; // 4

		// The 2-byte fields begin at offset 24, right after the 4-byte float amount.
		this.riseCount=ConvertUtils.byteToShort(allData, pos);
		pos+=2;

		this.fallCount=ConvertUtils.byteToShort(allData, pos);
		pos+=2;
		
		this.totalStock=ConvertUtils.byteToLong (allData, pos);
		pos+=4; // 4

		this.buyCount1=ConvertUtils.byteToLong (allData, pos);
		pos+=4; // 4
		
		this.sellCount1=ConvertUtils.byteToLong (allData, pos);
		pos+=4; // 4
		
		// type starts at offset 40, after the 4-byte totalStock, buyCount1 and sellCount1.
		this.type=ConvertUtils.byteToShort(allData, pos);
		pos+=2;
		
		this.lead=ConvertUtils.byteToShort(allData, pos);
		pos+=2;
		
		this.riseTrend=ConvertUtils.byteToShort(allData, pos);
		pos+=2;
		
		this.fallTrend=ConvertUtils.byteToShort(allData, pos);
		pos+=2;
		// Five shorts at offsets 48 through 57.
		for (int i = 0; i < 5; i++) {
			no2[i]=ConvertUtils.byteToShort(allData, pos);
			pos+=2;
		}
		// totalStock2 sits at offset 58 and adl at offset 60.
		this.totalStock2=ConvertUtils.byteToShort(allData, pos);
		pos+=2;
		this.adl=ConvertUtils.byteToLong (allData, pos);
		pos+=4; // 4
		// Three 4-byte values at offsets 64 through 75.
		for ( int i = 0; i < 3; i++) {
			no3[i]=ConvertUtils.byteToLong (allData, pos);
			pos+=4; // 4
		}
		// hand takes the last 4 bytes at offset 76, bringing the total to LENGTH.
		this.hand=ConvertUtils.byteToInt (allData, pos);
	}

	public HSIndexRealTimeData(byte[] allData) throws QuoteAcyException {
		this(allData,0);
	}
	/**
	 * 取上涨家数
	 * 
	 * @return
	 */
	public short getRiseCount() {
		return riseCount;
	}

	/**
	 * 取下跌家数
	 * 
	 * @return
	 */
	public short getFallCount() {
		return fallCount;
	}

	public long getTotalStock() {
		return totalStock;
	}

	/**
	 * 取市场类型
	 * 
	 * @return
	 */
	public short getType() {
		return type;
	}

	public short getLead() {
		return lead;
	}

	public short getRiseTrend() {
		return riseTrend;
	}

	public short getFallTrend() {
		return fallTrend;
	}

	public short getTotalStock2() {
		return totalStock2;
	}

	public long getAdl() {
		return adl;
	}

	/**
	 * Returns the internal array itself, so writes by the caller change this object and later
	 * toByteArray output.
	 */
	public long[] getNo3() {
		return no3;
	}

	@Override
	public byte[] toByteArray() {
		// Long fields are cast to int and short fields written as 2 bytes, so the result has the
		// same 80-byte layout the constructor reads. Long values beyond the int range keep only
		// their low 32 bits.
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

		System.arraycopy(ConvertUtils.shortToByte(riseCount), 0, data, pos, 2);
		pos+=2;

		System.arraycopy(ConvertUtils.shortToByte(fallCount), 0, data, pos, 2);
		pos+=2;
		System.arraycopy(ConvertUtils.intToByte ((int)totalStock), 0, data, pos, 4);
		pos+=4; // 4

		System.arraycopy(ConvertUtils.intToByte ((int)buyCount1), 0, data, pos, 4);
		pos+=4; // 4
		
		System.arraycopy(ConvertUtils.intToByte ((int)sellCount1), 0, data, pos, 4);
		pos+=4; // 4
		
		System.arraycopy(ConvertUtils.shortToByte (type), 0, data, pos, 2);
		pos+=2;
		
		System.arraycopy(ConvertUtils.shortToByte(lead), 0, data, pos, 2);
		pos+=2;
		
		System.arraycopy(ConvertUtils.shortToByte(riseTrend), 0, data, pos, 2);
		pos+=2;
		
		System.arraycopy(ConvertUtils.shortToByte(fallTrend), 0, data, pos, 2);
		pos+=2;
		for (int i = 0; i < 5; i++) {
			System.arraycopy(ConvertUtils.shortToByte(no2[i]), 0, data, pos, 2);
			pos+=2;
		}
		System.arraycopy(ConvertUtils.shortToByte(totalStock2), 0, data, pos, 2);
		pos+=2;
		System.arraycopy(ConvertUtils.intToByte ((int)adl), 0, data, pos, 4);
		pos+=4; // 4
		for ( int i = 0; i < 3; i++) {
			System.arraycopy(ConvertUtils.intToByte ((int)no3[i]), 0, data, pos, 4);
			pos+=4; // 4
		}
		System.arraycopy(ConvertUtils.intToByte (hand), 0, data, pos, 4);
		return data;
	}

	/**
	 * Always LENGTH, which AnsRealTime-style parsers can use to advance past this record.
	 */
	@Override
	public int getLength() {
		return LENGTH;
	}
}
