/*
 * Parses a lead-trend answer and keeps it current. init decodes an HSIndexRealTimeData block, then
 * a count and that many 16-byte StockLeadData points. toTrendData lazily turns the points into a
 * cached AnsTrendData of price and volume items. addRealTimeData patches or extends the point list
 * by time index and, once the cache exists, forwards the same update to it so both stay in step.
 */
package com.selvolio.mobile.network.quote.protocol.leadtrend;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.StockOtherData;
import com.selvolio.mobile.network.quote.protocol.realtime.HSIndexRealTimeData;
import com.selvolio.mobile.network.quote.protocol.realtime.RealTimeData;
import com.selvolio.mobile.network.quote.protocol.trend.AbstractTrend;
import com.selvolio.mobile.network.quote.protocol.trend.AnsTrendData;
import com.selvolio.mobile.network.quote.protocol.trend.PriceVolItem;
import com.selvolio.mobile.network.quote.protocol.trend.StockLeadData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AnsLeadData extends AbstractTrend {

	private static final long	serialVersionUID	= 5640615443045870124L;
	private HSIndexRealTimeData realData;
	private short				size;
	private List<StockLeadData> datas;
	
	private AnsTrendData trendData = null;

	public AnsLeadData(DataHead head, byte[] data, int offset) throws QuoteAcyException {
		super(head, data, offset);
	}

	public AnsLeadData(byte[] data, int offset) throws QuoteAcyException {
		super(data, offset);
	}

	public AnsLeadData(byte[] data) throws QuoteAcyException {
		this(data, 0);
	}

	@Override
	protected void init(byte[] data, int offset) throws QuoteAcyException {
		super.init(data, offset);
		// The real-time block is read from the same offset passed to the base init. setRealData
		// also hands it to the base class through setRealTime.
		this.setRealData(new HSIndexRealTimeData(data, offset));
		int _start = offset + realData.getLength();
		size = ConvertUtils.byteToShort(data, _start);
		// The count is read as a short, but four bytes are skipped before the first point.
		_start += 4;
		datas = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			StockLeadData d = new StockLeadData(data, _start);
			_start += 16;
			datas.add(d);
		}
	}

	public HSIndexRealTimeData getRealData() {
		return realData;
	}

	public void setRealData(HSIndexRealTimeData realData) {
		super.setRealTime(realData);
		this.realData = realData;
	}

	public int getLen() {
		return size;
	}

	public void setLen(short len) {
		this.size = len;
	}

	public List<StockLeadData> getDatas() {
		return datas;
	}

	public void setDatas(List<StockLeadData> datas) {
		this.datas = datas;
	}

	@Override
	public AnsTrendData toTrendData() {
		// Built only on the first call; later calls return the same object, which addRealTimeData
		// keeps current instead of rebuilding it. Each lead point contributes only its new price
		// and total, and the other data is a fresh empty StockOtherData.
		if(trendData == null) {
			trendData = new AnsTrendData();
			trendData.setDataHead(dataHead);
			trendData.setOtherData( new StockOtherData());
			trendData.setSize(this.size);
			trendData.setRealTime(this.realData);
			Iterator<StockLeadData> itr = datas.iterator();
			List<PriceVolItem> pvis = new ArrayList<>();
			while (itr.hasNext()) {
				PriceVolItem pvi = new PriceVolItem();
				StockLeadData ld = itr.next();
				pvi.setNewPrice(ld.getNewprice());
				pvi.setTotal(ld.getTotal());
				pvis.add(pvi);
			}
			trendData.setPriceVolItems(pvis);
		}
		return trendData;
	}
	
	

	@Override
	protected void toStream() {
	}

	@Override
	public List<PriceVolItem> getPriceVolItems() {
		// Calling this builds the cached trend data if it does not exist yet.
		return this.toTrendData().getPriceVolItems();
	}

	@Override
	public synchronized void addRealTimeData(RealTimeData data) {
		HSIndexRealTimeData d = (HSIndexRealTimeData) data.getData();
		// t is the time index of the incoming point and size is the number of stored points, so
		// gap says where the point falls. A gap of -1 replaces the last point, 0 appends, a
		// positive gap pads and then appends, and anything below -1 leaves the list unchanged.
		int t = (int) data.getOtherData().getTime();
		List<StockLeadData> sl = this.getDatas();
		int localT = size;
		int gap = t - localT;
		if (gap == -1) { // alter the last point
			StockLeadData spv = sl.get(localT - 1);
			spv.setNewprice((int) d.getNewPrice());
			spv.setTotal((int) d.getTotal());
			spv.setRiseTrend(d.getRiseTrend());
			spv.setFallTrend(d.getFallTrend());
		} else if (gap == 0) { // new
			StockLeadData pv = new StockLeadData();
			pv.setNewprice((int) d.getNewPrice());
			pv.setTotal((int) d.getTotal());
			pv.setRiseTrend(d.getRiseTrend());
			pv.setFallTrend(d.getFallTrend());
			sl.add(pv);
		} else if (gap > 0) {
			
			StockLeadData spv;
			if (localT > 0) {
				spv = sl.get(localT - 1);
			} else { // no earlier point, pad with the incoming values
				spv = new StockLeadData();
				spv.setNewprice((int) d.getNewPrice());
				spv.setTotal((int) d.getTotal());
				spv.setRiseTrend(d.getRiseTrend());
				spv.setFallTrend(d.getFallTrend());
			}
			// Fills skipped indices with copies of the last stored point. With size 5 and t 8,
			// three copies of point 4 are added, then the new point, giving 9 points.
			for (int i = 0; i < gap; i++) { // append spv
				StockLeadData pvi = new StockLeadData();
				pvi.setNewprice(spv.getNewprice());
				pvi.setTotal(spv.getTotal());
				pvi.setRiseTrend(spv.getRiseTrend());
				pvi.setFallTrend(spv.getFallTrend());
				sl.add(pvi);
			}
			StockLeadData pv = new StockLeadData();
			pv.setNewprice((int) d.getNewPrice());
			pv.setTotal((int) d.getTotal());
			pv.setRiseTrend(d.getRiseTrend());
			pv.setFallTrend(d.getFallTrend());
			sl.add(pv);
		}
		// Resyncing size from the list keeps the next gap calculation correct.
		size = (short) sl.size();
		
		if(trendData != null) {
			trendData.addRealTimeData(data);
		}
	}

}
