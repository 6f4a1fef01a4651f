/*
 * Parses the wide day-K-line answer. After the base class init, a 4-byte count is read, and that
 * many 40-byte StockCompDayDataBigInt records are decoded into items. The no-argument constructor
 * and the setters let callers fill size and items directly, without any bytes.
 */
package com.selvolio.mobile.network.quote.protocol.kline;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class AnsDayDataBigInt extends QuoteAnswerData {

	private static final long	serialVersionUID	= 712905802048332230L;
	private int					size;												// Data数量
	private List<StockCompDayDataBigInt> items;									    // 实际数据
	
	public AnsDayDataBigInt(){}
	
	
	
	public AnsDayDataBigInt(byte[] data, int offset) throws QuoteAcyException {
		super(data, offset);		
	}
	
	public AnsDayDataBigInt(DataHead head, byte[] data, int offset) throws QuoteAcyException {
		super(head, data, offset);
	}
	
	
	@Override
	protected void init(byte[] data, int offset) throws QuoteAcyException {
		int _start = offset;
		super.init(data, _start);
		size = ConvertUtils.byteToInt(data, _start);
		_start += 4;
		// The count must be non-negative and must fit the remaining bytes at 40 per record, so 120
		// spare bytes allow at most 3 records.
		if (size < 0 || size > (data.length - _start) / StockCompDayDataBigInt.LENGTH) {
			throw new QuoteAcyException("Invalid day data size: " + size);
		}
	    items = new ArrayList<StockCompDayDataBigInt>(size);
		for(int i=0; i<size; i++){
			StockCompDayDataBigInt d = new StockCompDayDataBigInt(data, _start);
			items.add(d);
			// This stride must stay equal to StockCompDayDataBigInt.LENGTH, or later records are
			// decoded from the wrong positions.
			_start += 40;	
		}
		
	}



	public int getSize() {
		return size;
	}



	public void setSize(int size) {
		this.size = size;
	}



	public List<StockCompDayDataBigInt> getItems() {
		return items;
	}



	public void setItems(List<StockCompDayDataBigInt> items) {
		this.items = items;
	}
	
}
