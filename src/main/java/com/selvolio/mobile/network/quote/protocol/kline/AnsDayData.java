/*
 * Parses a day-K-line answer. The base class reads the header, then init reads a 4-byte record
 * count and that many 32-byte StockCompDayDataEx records into a list. Only the single-array
 * constructor stores the raw bytes in mStream, which both getStream methods return or copy from.
 */
package com.selvolio.mobile.network.quote.protocol.kline;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class AnsDayData extends QuoteAnswerData {

	private static final long	serialVersionUID	= 5465712628629109216L;
	private int					size;												// Data数量
	private List<StockCompDayDataEx> data;											// 实际数据
	
	public int getSize() {
		return size;
	}
	
	public List<StockCompDayDataEx> getData() {
		return data;
	}
	
	
	@Override
	public byte[] getStream() {
		return mStream;
	}
	public AnsDayData(byte[] data) throws QuoteAcyException{
		this(data, 0);
		mStream = data;
	}

	public AnsDayData(byte[] data, int offset) throws QuoteAcyException {
		super(data, offset);		
	}
	
	public AnsDayData(DataHead head, byte[] data, int offset) throws QuoteAcyException {
		super(head, data, offset);
	}
	
	@Override
	protected void init(byte[] data, int offset) throws QuoteAcyException {
		int _start = offset;
		super.init(data, _start);
		size = ConvertUtils.byteToInt(data, _start);
		_start += 4;
		// Rejects a negative count or one that cannot fit in the bytes left; with 100 bytes after
		// the count, at most 100 / 32 = 3 records pass.
		if (size < 0 || size > (data.length - _start) / StockCompDayDataEx.LENGTH) {
			throw new QuoteAcyException("Invalid day data size: " + size);
		}
		this.data = new ArrayList<StockCompDayDataEx>(size);
		for(int i=0; i<size; i++){
			StockCompDayDataEx d = new StockCompDayDataEx(data, _start);
			_start += 32;
			this.data.add(d);
		}
	}
	
	@Deprecated
	public byte[] getStream(short n) {
		if(n >= size) return mStream;
		
		// Builds a shorter answer that holds only the last n records: 16 head bytes, then n as a
		// 4-byte count, then the tail records. With size 10 and n 3, it copies 96 bytes starting
		// at 20 + 7 * 32 = 244 into a 116-byte array.
		byte[] stream = new byte[20 + n*32];
		// head
		System.arraycopy(mStream, 0, stream, 0, 16);
		
		// data size
		System.arraycopy(ConvertUtils.intToByte((int)n), 0, stream, 16, 4);
		
		// copy
		System.arraycopy(mStream, 20 + (size-n)*32, stream, 20, n*32);
		
		return stream;
	}
	
	
}
