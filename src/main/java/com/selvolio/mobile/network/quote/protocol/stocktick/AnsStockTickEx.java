/*
 * Parses an extended tick answer made of three parts: a four-byte last-volume value, then a count
 * read as a short from a four-byte slot, then that many 24-byte StockTick records starting eight
 * bytes after off. Unlike AnsStockTick, volumes are kept exactly as they arrive, with no
 * differencing.
 */
package com.selvolio.mobile.network.quote.protocol.stocktick;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class AnsStockTickEx extends QuoteAnswerData
{

	private static final long serialVersionUID = -73524615543409536L;
	
	private int lastVolume ;

	private int size;

	private List<StockTick> data;

	public AnsStockTickEx(byte[] b, int off) throws QuoteAcyException
	{
		super(b, off);
	}
	
	public AnsStockTickEx(DataHead dHead, byte[] b, int off) throws QuoteAcyException
	{
		super(dHead, b, off);
	}
	
	public AnsStockTickEx(int subType)
	{
		super(subType);
	}

	public AnsStockTickEx(byte[] b) throws QuoteAcyException
	{
		this(b, 0);
	}

	protected void init(byte[] b, int off) throws QuoteAcyException
	{
		super.init(b, off);

		this.lastVolume = ConvertUtils.byteToInt(b, off);
		off += 4;

		this.size = ConvertUtils.byteToShort(b, off);
		off += 4;
		data = new ArrayList<StockTick>(size);
		for (int i = 0; i < this.size; i++)
		{
			StockTick stick = new StockTick(b, off);
			off += StockTick.LENGTH;
			this.data.add(stick);
		}
	}

	public int getSize()
	{
		return size;
	}

	/**
	 * Changes only the reported count; the parsed list keeps its length.
	 */
	public void setSize(int s)
	{
		this.size = s;
	}

	/**
	 * Returns the int read at the start of the body, before the count.
	 */
	public int getLastVolume()
	{
		return lastVolume;
	}
	
	public List<StockTick> getData()
	{
		return data;
	}

}
