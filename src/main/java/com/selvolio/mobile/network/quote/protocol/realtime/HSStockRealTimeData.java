/*
 * Decodes one fixed 112-byte quote record that carries five buy and five sell levels, and encodes
 * it back with toByteArray. The constructor checks that the record fits, then reads 28 consecutive
 * 4-byte slots with a moving cursor, mixing fields inherited from AbstractRealTimeData with the
 * extra levels declared here. toByteArray writes the same slots at fixed offsets, so the two
 * methods must change together. getWeibi compares total buy volume with total sell volume across
 * all ten levels.
 */
package com.selvolio.mobile.network.quote.protocol.realtime;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class HSStockRealTimeData extends AbstractRealTimeData
{
	/**
	 * The record has 28 slots of 4 bytes; this size is used for the bounds check, the encode
	 * buffer and getLength.
	 */
	public static final int LENGTH = 112;

	/**
	 * Levels 2 to 5 are stored in the record as price then count: the buy levels follow buyPrice1
	 * and buyCount1 at offsets 32 to 60, and the sell levels follow sellPrice1 and sellCount1 at
	 * offsets 72 to 100.
	 */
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
	 * Parses a record that begins at index 0 of the array.
	 */
	public HSStockRealTimeData(byte[] bytes)throws QuoteAcyException {
		this(bytes,0);
	}
	
	/**
	 * 构造函数
	 * @param bytes
	 * @throws QuoteAcyException
	 */
	public HSStockRealTimeData(byte[] bytes,int start) throws QuoteAcyException
	{
		// Rejects arrays too short for a whole record: a start of 8 needs at least 120 bytes, and
		// nothing is read when the check fails.
		if(bytes.length<(start+LENGTH))
		{
			throw new QuoteAcyException("Can't Constructs StockRealTimeData Object");
		}
		
		open = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		maxPrice = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		minPrice = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		newPrice = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		total = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		// The slot at offset 20 holds a float and is decoded with byteToFloat, so it cannot be
		// swapped with the integer slots around it.
		totalAmount = ConvertUtils.byteToFloat(bytes, start);//4
		
		start +=4;
		// All buy levels come first, at offsets 24 to 60, and all sell levels follow at 64 to 100;
		// the order of these reads is the record layout.
		buyPrice1 = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		buyCount1 = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		buyPrice2 = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		buyCount2 = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		buyPrice3 = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		buyCount3 = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		buyPrice4 = ConvertUtils.byteToLong(bytes, start);
		
		start +=4;
		buyCount4 = ConvertUtils.byteToLong(bytes, start);
		
		start +=4;
		buyPrice5 = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		buyCount5 = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		sellPrice1 = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		sellCount1 = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		sellPrice2 = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		sellCount2 = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		sellPrice3 = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		sellCount3 = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		sellPrice4 = ConvertUtils.byteToLong(bytes, start);
		
		start +=4;
		sellCount4 = ConvertUtils.byteToLong(bytes, start);//4
		
		start +=4;
		sellPrice5 = ConvertUtils.byteToLong(bytes, start);
		
		start +=4;
		sellCount5 = ConvertUtils.byteToLong(bytes, start);
		
		start +=4;
		// The last two slots, at offsets 104 and 108, are decoded as ints into hand and
		// nationDebtratio.
		hand = ConvertUtils.byteToInt(bytes, start);//4
		
		start+=4;
		nationDebtratio = ConvertUtils.byteToInt(bytes, start);//4
		
		
		
	}

	public long getBuyPrice2()
	{
		return buyPrice2;
	}


	public long getBuyCount2()
	{
		return buyCount2;
	}


	public long getBuyPrice3()
	{
		return buyPrice3;
	}


	public long getBuyCount3()
	{
		return buyCount3;
	}


	public long getBuyPrice4()
	{
		return buyPrice4;
	}


	public long getBuyCount4()
	{
		return buyCount4;
	}


	public long getBuyPrice5()
	{
		return buyPrice5;
	}


	public long getBuyCount5()
	{
		return buyCount5;
	}


	public long getSellPrice2()
	{
		return sellPrice2;
	}


	public long getSellCount2()
	{
		return sellCount2;
	}


	public long getSellPrice3()
	{
		return sellPrice3;
	}


	public long getSellCount3()
	{
		return sellCount3;
	}


	public long getSellPrice4()
	{
		return sellPrice4;
	}


	public long getSellCount4()
	{
		return sellCount4;
	}


	public long getSellPrice5()
	{
		return sellPrice5;
	}


	public long getSellCount5()
	{
		return sellCount5;
	}


	@Override
	public byte[] toByteArray()
	{
		// The offsets here are fixed numbers, not a cursor, so they must match the constructor's
		// read order; each long field is cast to int, which keeps only its low 32 bits.
		byte[] bytes = new byte[LENGTH];

		// 0
		System.arraycopy(ConvertUtils.intToByte((int) open), 0, bytes, 0, 4);
		System.arraycopy(ConvertUtils.intToByte((int) maxPrice), 0, bytes, 4, 4);
		System.arraycopy(ConvertUtils.intToByte((int) minPrice), 0, bytes, 8, 4);
		System.arraycopy(ConvertUtils.intToByte((int) newPrice), 0, bytes, 12,4);// 12
		System.arraycopy(ConvertUtils.intToByte((int) total), 0, bytes, 16, 4);// 16
		// totalAmount is written with floatToByte, matching the float read at offset 20.
		System.arraycopy(ConvertUtils.floatToByte(totalAmount), 0, bytes, 20,4);// 20
		System.arraycopy(ConvertUtils.intToByte((int) buyPrice1), 0, bytes, 24, 4);// 24
		System.arraycopy(ConvertUtils.intToByte((int) buyCount1), 0, bytes, 28,4);// 28
		System.arraycopy(ConvertUtils.intToByte((int) buyPrice2), 0, bytes, 32,4);// 32
		System.arraycopy(ConvertUtils.intToByte((int) buyCount2), 0, bytes, 36,4);// 36
		System.arraycopy(ConvertUtils.intToByte((int) buyPrice3), 0,bytes, 40, 4);// 40
		System.arraycopy(ConvertUtils.intToByte((int) buyCount3), 0, bytes,44, 4);// 44
		System.arraycopy(ConvertUtils.intToByte((int) buyPrice4), 0, bytes,48, 4);// 48
		System.arraycopy(ConvertUtils.intToByte((int) buyCount4), 0, bytes, 52, 4);// 52
		System.arraycopy(ConvertUtils.intToByte((int) buyPrice5), 0, bytes, 56, 4);// 56
		System.arraycopy(ConvertUtils.intToByte((int) buyCount5), 0, bytes, 60,4);// 60
		System.arraycopy(ConvertUtils.intToByte((int) sellPrice1), 0, bytes, 64,4);// 64
		System.arraycopy(ConvertUtils.intToByte((int) sellCount1), 0, bytes, 68,4);	// 68
		System.arraycopy(ConvertUtils.intToByte((int) sellPrice2), 0,
				bytes, 72, 4);// 72
		System.arraycopy(ConvertUtils.intToByte((int) sellCount2), 0, bytes,76, 4);// 76
		System.arraycopy(ConvertUtils.intToByte((int) sellPrice3), 0, bytes,80, 4);// 80
		System.arraycopy(ConvertUtils.intToByte((int) sellCount3), 0, bytes,84, 4);// 84
		System.arraycopy(ConvertUtils.intToByte((int) sellPrice4), 0, bytes,88, 4);// 88
		System.arraycopy(ConvertUtils.intToByte((int) sellCount4), 0, bytes,92,4);// 92
		System.arraycopy(ConvertUtils.intToByte((int) sellPrice5), 0, bytes, 96,4);// 96
		System.arraycopy(ConvertUtils.intToByte((int) sellCount5), 0, bytes, 100,4);// 100
		System.arraycopy(ConvertUtils.intToByte(hand), 0, bytes, 104, 4);	// 104
		System.arraycopy(ConvertUtils.intToByte(nationDebtratio), 0, bytes, 108, 4);	// 108

		return bytes;
	}
	
	
	/**
	 * Returns (sum of buy counts - sum of sell counts) / (sum of all counts) over five levels on
	 * each side. Buys of 100, 50, 0, 0, 0 and sells of 50, 0, 0, 0, 0 give (150 - 50) / 200 = 0.5.
	 */
	public float getWeibi()
	{
		// The difference is computed in long arithmetic and only then converted to float, so num /
		// total below is a floating-point division.
		float num=(buyCount1+buyCount2+buyCount3+buyCount4+buyCount5-sellCount1-sellCount2-sellCount3-sellCount4-sellCount5);

		// total is kept as long, so large totals do not wrap. A zero total returns 0 instead of dividing.
		long total=(buyCount1+buyCount2+buyCount3+buyCount4+buyCount5+sellCount1+sellCount2+sellCount3+sellCount4+sellCount5);
		
		if(total!=0)
		{
			return num/total;
		}
		
		return 0f;
	}


	/**
	 * Reports 112, which RealTimeData adds to its 32-byte header.
	 */
	@Override
	public int getLength() {
		return LENGTH;
	}

}
