/*
 * Parses a server-calculated answer. init reads a four-byte count and then that many fixed-size
 * SeverCalculateData records, each holding a code with an upper and a lower price.
 * getSeverCalculateData looks a record up by code.
 */
package com.selvolio.mobile.network.quote.protocol.serverCal;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class AnsSeverCalculate  extends QuoteAnswerData {
	
	private static final long serialVersionUID = -8311189787043320815L;
	private int size;
	private List<SeverCalculateData> datas;
	
	public AnsSeverCalculate(byte[] stream) throws QuoteAcyException {
		this(stream, 0);
	}
	
	public AnsSeverCalculate(byte[] stream, int offset) throws QuoteAcyException {
		super(stream, offset);
		mStream = stream;
	}
	
	public AnsSeverCalculate(DataHead dh, byte[] stream, int offset) throws QuoteAcyException {
		super(dh, stream, offset);
		mStream = stream;
	}
	
	protected void init(byte[] stream, int offset) throws QuoteAcyException {
		super.init(stream, offset);
		size = ConvertUtils.byteToInt(stream, offset);
		offset +=4;
		datas = new ArrayList<SeverCalculateData>();
		// A zero or negative count leaves the list empty.
		for(int i=0; i<size; i++) {
			SeverCalculateData data = new SeverCalculateData(stream, offset);
			datas.add(data);
			// Records are read at a fixed stride of SeverCalculateData.LENGTH, so changing that
			// static through setLENGTH shifts where every later record is parsed.
			offset +=SeverCalculateData.LENGTH;
		}
	}
	
	public SeverCalculateData getSeverCalculateData(String code){
		SeverCalculateData stockData = null;
		// The scan has no break: with duplicate codes the last match wins, and no match returns
		// null.
		for(int i =0;i<datas.size();i++){
			if(datas.get(i).getCodeInfo().getCode().equals(code))
				stockData = datas.get(i);
		}
		return stockData;
	}
	
	public List<SeverCalculateData> getDatas() {
		return datas;
	}

	public void setDatas(List<SeverCalculateData> datas) {
		this.datas = datas;
	}
}
