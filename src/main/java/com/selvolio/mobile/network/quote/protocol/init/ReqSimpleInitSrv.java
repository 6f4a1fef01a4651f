/*
 * Builds the simplified init request as a bare list of 6-byte market entries (type, then CRC) with
 * no header. Without a list, the request has length 0 and an empty array is produced.
 */
package com.selvolio.mobile.network.quote.protocol.init;

import com.selvolio.mobile.network.quote.protocol.QuoteRequest;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class ReqSimpleInitSrv implements QuoteRequest {
	private List<MarketCRC> marketList;

	public void check() {
		
	}

	public void setMarketList(List<MarketCRC> marketList) {
		this.marketList = marketList;
	}
	
	/**
	 * Creates the list on first use, so entries can be added without calling setMarketList.
	 */
	public void addMarketCRC(short codeType,int crc){
		if(this.marketList == null){
			this.marketList = new ArrayList<MarketCRC>();
		}
		this.marketList.add(new MarketCRC(codeType,crc));
	}

	@Override
	public int getLength() {
		return this.marketList == null ? 0 : (this.marketList.size() * MarketCRC.LENGTH);
	}

	@Override
	public byte[] toByteArray() {
		byte[] bytes = new byte[getLength()];
		// Guards the case where setMarketList(null) was called or nothing was added; the
		// zero-length array is then returned.
		if(this.marketList != null){
			int p = 0;
			for (MarketCRC marketCRC : marketList) {
				byte[] typeBytes = ConvertUtils.shortToByte(marketCRC.m_nType);
				System.arraycopy(typeBytes, 0, bytes, p, 2);
				p += 2;
				byte[] crcBytes = ConvertUtils.intToByte(marketCRC.m_lCRC);
				System.arraycopy(crcBytes, 0, bytes, p, 4);
				p += 4;
			}
		}
		return bytes;
	}

}
