/*
 * Grid adapter with one wrapper per code, whose cells are rendered by a DataProcessor set after
 * construction. Incoming realtime data is matched to wrappers by CodeInfo equality, written into
 * them, and then all rows are re-sorted with the comparator given at construction, which the
 * owning fragment also changes when the user sorts.
 */
package com.selvolio.mobile.application.fragments.quote;

import android.view.View;

import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.RealTimeDataWrapperComparator;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.realtime.RealTimeData;
import com.selvolio.mobile.view.grid.GridAdapter;
import com.selvolio.mobile.view.grid.GridRow;
import com.selvolio.mobile.wrapper.RealTimeDataWrapper;

import java.util.List;

public class RealTimeDataWrapperAdapter extends GridAdapter<RealTimeDataWrapper> {

	private DataProcessor<RealTimeDataWrapper> dataProcessor;

	private RealTimeDataWrapperComparator realTimeComparator = null;

	public RealTimeDataWrapperAdapter(List<RealTimeDataWrapper> data, RealTimeDataWrapperComparator realTimeComparator) {
		super(data);
		this.realTimeComparator = realTimeComparator;
	}
	
	@Override
	public IStyledText getStyledText(RealTimeDataWrapper wrapper, View rowView, int columnId, GridRow gridRow) {
		// With no processor set, every cell renders as null.
		if (wrapper == null || dataProcessor == null) {
			return null;
		}
		
		// Tagging the row while its code cell renders is how row clicks learn which code was
		// tapped.
		if (columnId == R.id.quote_code) {
			if (gridRow != null) {
				gridRow.setTag(wrapper.getCodeInfo());
			}
		}
		// The position argument is always -1 here.
		return dataProcessor.process(wrapper, rowView, columnId, -1);
	}

	public DataProcessor<RealTimeDataWrapper> getDataProcessor() {
		return dataProcessor;
	}

	public void setDataProcessor(DataProcessor<RealTimeDataWrapper> dataProcessor) {
		this.dataProcessor = dataProcessor;
	}
	
	public void receiveRealTimeData(List<RealTimeData> realTimeDataList) {
		// Null or empty input returns early without re-sorting.
		if (realTimeDataList == null || realTimeDataList.size() == 0) {
			return;
		}
		
		for (int i = 0; i < realTimeDataList.size(); i++) {
			// Data for a code with no row is dropped; each item does a linear search, so n items
			// on m rows cost up to n times m comparisons.
			RealTimeDataWrapper wrapper = getWrapper(realTimeDataList.get(i).getCodeInfo());
			if (wrapper != null) {
				wrapper.setRealTimeData(realTimeDataList.get(i));
			}
		}
		
		// Sorted once per batch, after all wrappers are updated.
		sort(realTimeComparator);
	}
	
	private RealTimeDataWrapper getWrapper(CodeInfo codeInfo) {
		int count = getCount();
		for (int i = 0; i < count; i++) {
			RealTimeDataWrapper wrapper = getItem(i);
			if (wrapper != null && wrapper.getCodeInfo().equals(codeInfo)) {
				return wrapper;
			}
		}
		
		return null;
	}
}
