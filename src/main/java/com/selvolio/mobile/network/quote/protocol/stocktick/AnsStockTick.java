/*
 * Holds a tick-by-tick trade answer as a list of StockTick records, and works both ways. The byte
 * constructors parse a packet through init. The DataHead-and-list constructor serializes the list
 * into stream with putInByteArray. Parsing turns the cumulative volumes on the wire into per-tick
 * volumes, so getData returns increments rather than running totals.
 */
package com.selvolio.mobile.network.quote.protocol.stocktick;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.shares.utils.ByteArray;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 时时成交点
 * 
 */
public class AnsStockTick extends QuoteAnswerData
{
	private static final long serialVersionUID = 9039827467298870667L;

	private List<StockTick> data;

	private int size;

	private byte[] stream = null;

	public AnsStockTick(DataHead datahead, List<StockTick> list) throws QuoteAcyException
	{
		dataHead = datahead;
		data = list;
		// data must already be assigned here, because getPacketLength iterates it; for example,
		// three ticks give 20 + 3 × 24 = 92 bytes.
		ByteArray arr = new ByteArray(getPacketLength());
		this.putInByteArray(arr);
		size = list.size();
		stream = arr.getBytes();
	}

	public AnsStockTick(byte[] b, int off) throws QuoteAcyException
	{
		super(b, off);
	}
	
	public AnsStockTick(DataHead dHead, byte[] b, int off) throws QuoteAcyException {
        super(dHead,b, off);
    }

	public AnsStockTick(byte[] b) throws QuoteAcyException
	{
		this(b, 0);
		// Only this constructor and the list constructor fill stream; the other byte constructors
		// leave it null.
		stream = b;
	}

	protected void init(byte[] b, int off) throws QuoteAcyException
	{
		super.init(b, off);

		this.size = ConvertUtils.byteToShort(b, off);
		data = new ArrayList<StockTick>(size);

		// The tick count is read as a short at off, but the records begin four bytes later.
		int dataOff = off + 4;
		StockTick stockTick;
		long lastVolume = 0;
		for (int i = 0; i < this.size; i++)
		{
			stockTick = new StockTick(b, dataOff);
			dataOff += StockTick.LENGTH;
			// volumes arrive cumulative; store the difference to the previous tick
			long tempL = stockTick.getVolume();
			// Example: cumulative 100, 150, 180 become 100, 50, 30, and Math.abs keeps the result
			// positive if a total drops.
			stockTick.setVolume(Math.abs(stockTick.getVolume() - lastVolume));
			lastVolume = tempL;
			this.data.add(stockTick);
		}
	}

	public int getSize()
	{
		return this.size;
	}

	public List<StockTick> getData()
	{
		return this.data;
	}

	public byte[] getStream()
	{
		return this.stream;
	}

	public int getPacketLength()
	{
		int length = 20;
		for (StockTick stockTick : data)
		{
			length += stockTick.getPacketLength();
		}
		return length;
	}

	public void putInByteArray(ByteArray array)
	{
		array.write(dataHead.toByteArray());
		array.write(data.size());
		for (int i = 0; i < data.size(); i++)
		{
			data.get(i).putInByteArray(array);
		}
	}
}
