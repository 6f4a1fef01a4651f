/*
 * Parses a quote answer body into a list of real-time records. After super.init, init reads a
 * two-byte record count and a two-byte reserved field, then reads that many variable-length
 * records in sequence. The data head's operator picks the record type, so an answer fills either
 * the extended list or the plain list and leaves the other empty. Callers read the result through
 * the two list getters.
 */
package com.selvolio.mobile.network.quote.protocol.reportsort;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.quote.protocol.realtime.RealTimeData;
import com.selvolio.mobile.network.quote.protocol.realtimeExt.RealTimeExtData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 反的行情数据
 */
public class AnsReportData extends QuoteAnswerData {
	private static final long serialVersionUID = -1320735597014288430L;
	private short size; //行情数目
	private short reserved;
	private List<RealTimeData> realTimeData;
	private List<RealTimeExtData> realTimeExtData;
	
	private void addRealTimeData(RealTimeData reportdata){
		realTimeData.add(reportdata);
	}
	
	public List<RealTimeData> getRealTimeData() {
		return realTimeData;
	}
	
	private void addRealTimeExtData(RealTimeExtData reportdata){
		realTimeExtData.add(reportdata);
	}
	
	public List<RealTimeExtData> getRealTimeExtData() {
		return realTimeExtData;
	}
	
	public short getSize() {
		return size;
	}

	public void setSize(short size) {
		this.size = size;
	}

	public short getReserved() {
		return reserved;
	}

	public AnsReportData(byte[] stream) throws QuoteAcyException {
		this(stream, 0);
	}
	
	public AnsReportData(byte[] stream, int offset) throws QuoteAcyException {
		super(stream, offset);
	}
	
	public AnsReportData(DataHead dh, byte[] stream, int offset) throws QuoteAcyException {
		super(dh, stream, offset);
	}
	
	protected void init(byte[] stream, int offset) throws QuoteAcyException {
		super.init( stream, offset);
		size = ConvertUtils.byteToShort(stream, offset);
		offset += 2;
		reserved = ConvertUtils.byteToShort(stream, offset);
		offset +=2;
		// Both lists get the same capacity even though only one is filled; a negative count makes
		// the ArrayList constructor throw IllegalArgumentException.
		realTimeData = new ArrayList<RealTimeData>(size);
		realTimeExtData = new ArrayList<RealTimeExtData>(size);
		for( int i=0; i<size; i++ ){
			// Operator 1 means extended records; any other value reads plain ones.
			if(dataHead.getOperator()==1){
				RealTimeExtData tmp = new  RealTimeExtData(stream, offset);
				// Records differ in length, so the next one starts after the length this record
				// reports.
				offset += tmp.getLength();
				addRealTimeExtData(tmp);
			}
			else{
				RealTimeData tmp = new RealTimeData(stream, offset);
				offset += tmp.getLength();
				addRealTimeData(tmp);
			}
		}
	}
}
