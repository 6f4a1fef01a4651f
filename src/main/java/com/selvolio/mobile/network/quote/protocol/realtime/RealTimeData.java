/*
 * Builds an entry from bytes: an 8-byte CodeInfo, then a 24-byte StockOtherData, then a record
 * whose type createEntity selects from the code info.
 */
package com.selvolio.mobile.network.quote.protocol.realtime;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.StockOtherData;

public class RealTimeData extends RealTime{
	
	
	public RealTimeData(byte[] bytes)throws QuoteAcyException {
		this(bytes,0);
	}
	
	/**
	 * 根据数据流生成RealTimeData数据对象
	 * @param bytes
	 */
	public RealTimeData(byte[] bytes,int start)throws QuoteAcyException {
		
		codeInfo = new CodeInfo(bytes, start);
		start+=8;

		otherData = new StockOtherData(bytes,start);
		start+=24;
		
		//行情数据对象
		this.realTimeData = AbstractRealTimeData.createEntity(codeInfo, bytes, start, false);
		
		// start has moved 32 bytes past the entry's beginning, so start-32 points back to it; with
		// a 112-byte record, 144 bytes are copied.
		stream = new byte[getLength()];
		System.arraycopy(bytes, start-32, stream, 0, getLength());
		
	}
	
	public RealTimeData(){
		
	}
	
	public int getLength(){
		return 32+realTimeData.getLength();
	}
}
