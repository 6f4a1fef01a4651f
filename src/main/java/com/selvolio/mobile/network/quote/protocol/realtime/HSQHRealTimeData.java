/*
 * Decodes one fixed 96-byte quote record from a byte array into fields, and encodes it back with
 * toByteArray. The constructor checks that the record fits, then moves a cursor through 24
 * consecutive 4-byte slots, filling both the fields inherited from AbstractRealTimeData and the
 * ones declared here. toByteArray writes the same slots at the same offsets, so the two methods
 * must change together. getWeibi derives a ratio from the first buy and sell counts.
 */
package com.selvolio.mobile.network.quote.protocol.realtime;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class HSQHRealTimeData extends AbstractRealTimeData
{
	
	/**
	 * Record size in bytes, 24 slots of 4 bytes each; the bounds check, the array built by
	 * toByteArray and getLength all depend on it.
	 */
	public static final int LENGTH = 96;

	/**
	 * This field is read from offset 20 of the record. The fields below follow in read order:
	 * preSettlementPrice through lowerLim at offsets 40 to 64, and preChiCangLiang through
	 * preClose at offsets 72 to 92.
	 */
	private long chiCangLiang;
	private long preSettlementPrice;
	
	private long settlementPrice;

	private long currentClose;

	private long hisHigh;

	private long hisLow;

	private long upperLim;

	private long lowerLim;

	private long preChiCangLiang;

	private long positionOpen;

	private long positionFlat;
	private long nominalOpen;
	private long nominalFlat;

	private long preClose;

	/**
	 * Parses a record that begins at index 0 of the array.
	 */
	public HSQHRealTimeData(byte[] bytes)throws QuoteAcyException {
		this(bytes,0);
	}
	
	/**
	 * 构造函数
	 * @param bytes
	 * @throws QuoteAcyException
	 */
	public HSQHRealTimeData(byte[] bytes,int start) throws QuoteAcyException
	{
		// The whole record must lie inside the array: with start 10 the array needs at least 106
		// bytes, otherwise a QuoteAcyException is thrown before any field is read.
		if(bytes.length<(start+LENGTH))
		{
			throw new QuoteAcyException("Can't Constructs HSQHRealTimeData Object");
		}
		
		open = ConvertUtils.byteToLong(bytes, start);//4
		
		// Each read moves the cursor forward by 4, so the order of these statements is the record
		// layout; inserting or moving a read shifts every later field.
		start +=4;
		maxPrice = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		minPrice = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		newPrice = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		total = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		chiCangLiang = ConvertUtils.byteToLong(bytes,start);//4
		
		start +=4;
		buyPrice1 = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		buyCount1 = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		sellPrice1 = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		sellCount1 = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		preSettlementPrice = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		settlementPrice = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		currentClose = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		hisHigh = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		hisLow = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		upperLim = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		lowerLim = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		// This slot is decoded with byteToInt into hand, unlike the slots around it, which use
		// byteToLong.
		hand = ConvertUtils.byteToInt(bytes, start);//4
		
		start +=4;
		preChiCangLiang = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		positionOpen = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		positionFlat = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		nominalOpen = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		nominalFlat = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		// The last slot is at start+92 and ends exactly at start+LENGTH.
		preClose = ConvertUtils.byteToLong(bytes, start);//4
		
	}

	
	public long getChiCangLiang()
	{
		return chiCangLiang;
	}


	public long getPreSettlementPrice()
	{
		return preSettlementPrice;
	}


	public long getSettlementPrice()
	{
		return settlementPrice;
	}


	public long getCurrentClose()
	{
		return currentClose;
	}


	public long getHisHigh()
	{
		return hisHigh;
	}


	public long getHisLow()
	{
		return hisLow;
	}


	public long getUpperLim()
	{
		return upperLim;
	}


	public long getLowerLim()
	{
		return lowerLim;
	}


	public long getPreChiCangLiang()
	{
		return preChiCangLiang;
	}


	public long getPositionOpen()
	{
		return positionOpen;
	}


	public long getPositionFlat()
	{
		return positionFlat;
	}


	public long getNominalOpen()
	{
		return nominalOpen;
	}

	public long getNominalFlat()
	{
		return nominalFlat;
	}


	public long getPreClose()
	{
		return preClose;
	}

	@Override
	public byte[] toByteArray()
	{
		// Each long field is cast to int before encoding, so only its low 32 bits go into its
		// 4-byte slot; the offsets are fixed numbers matching the constructor's read order.
		byte[] bytes = new byte[LENGTH];

		// 0
		System.arraycopy(ConvertUtils.intToByte((int) open), 0, bytes, 0, 4);
		System.arraycopy(ConvertUtils.intToByte((int) maxPrice), 0, bytes, 4, 4);
		System.arraycopy(ConvertUtils.intToByte((int) minPrice), 0, bytes, 8, 4);
		System.arraycopy(ConvertUtils.intToByte((int) newPrice), 0, bytes, 12,4);// 12
		System.arraycopy(ConvertUtils.intToByte((int) total), 0, bytes, 16, 4);// 16
		System.arraycopy(ConvertUtils.intToByte((int) chiCangLiang), 0, bytes, 20,4);// 20
		System.arraycopy(ConvertUtils.intToByte((int) buyPrice1), 0, bytes, 24, 4);// 24
		System.arraycopy(ConvertUtils.intToByte((int) buyCount1), 0, bytes, 28,4);// 28
		System.arraycopy(ConvertUtils.intToByte((int) sellPrice1), 0, bytes, 32,4);// 32
		System.arraycopy(ConvertUtils.intToByte((int) sellCount1), 0, bytes, 36,4);// 36
		System.arraycopy(ConvertUtils.intToByte((int) preSettlementPrice), 0,bytes, 40, 4);// 40
		System.arraycopy(ConvertUtils.intToByte((int) settlementPrice), 0, bytes,44, 4);// 44
		System.arraycopy(ConvertUtils.intToByte((int) currentClose), 0, bytes,48, 4);// 48
		System.arraycopy(ConvertUtils.intToByte((int) hisHigh), 0, bytes, 52, 4);// 52
		System.arraycopy(ConvertUtils.intToByte((int) hisLow), 0, bytes, 56, 4);// 56
		System.arraycopy(ConvertUtils.intToByte((int) upperLim), 0, bytes, 60,4);// 60
		System.arraycopy(ConvertUtils.intToByte((int) lowerLim), 0, bytes, 64,4);// 64
		// hand is already an int and is written without a cast.
		System.arraycopy(ConvertUtils.intToByte(hand), 0, bytes, 68, 4);	// 68
		System.arraycopy(ConvertUtils.intToByte((int) preChiCangLiang), 0,
				bytes, 72, 4);// 72
		System.arraycopy(ConvertUtils.intToByte((int) positionOpen), 0, bytes,76, 4);// 76
		System.arraycopy(ConvertUtils.intToByte((int) positionFlat), 0, bytes,80, 4);// 80
		System.arraycopy(ConvertUtils.intToByte((int) nominalOpen), 0, bytes,84, 4);// 84
		System.arraycopy(ConvertUtils.intToByte((int) nominalFlat), 0, bytes,88, 4);// 88
		System.arraycopy(ConvertUtils.intToByte((int) preClose), 0, bytes, 92,4);// 92
		

		return bytes;
	}

	/**
	 * Returns (buyCount1 - sellCount1) / (buyCount1 + sellCount1). For 300 buys and 100 sells this
	 * is 200 / 400 = 0.5, and when both counts are zero it returns 0 instead of dividing.
	 */
	public float getWeibi() {
		// The sum is kept as long, so large counts do not wrap.
		long sum=(buyCount1+sellCount1);
		if(sum!=0)
		{
			// The cast applies to the difference before the division, so the division is floating
			// point; integer division would turn 200 / 400 into 0.
			return (float)(buyCount1-sellCount1)/sum;
		}
		return 0f;
	}
	

	/**
	 * Reports the fixed 96-byte size, which RealTimeData adds to its 32-byte header.
	 */
	@Override
	public int getLength() {
		return LENGTH;
	}
}
