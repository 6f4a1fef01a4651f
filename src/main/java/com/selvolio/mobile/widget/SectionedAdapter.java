/*
 * Combines several sections into one flat list for a ListView, where each section is one header
 * row followed by every row of its own CommonTableAdapter. Positions are resolved by walking the
 * sections in order and subtracting each section's size, its row count plus one, until the
 * position falls inside one. Header rows are drawn by a shared CommonTableAdapter of section
 * objects, which calls back into process here. process forwards to an optional external
 * DataProcessor.
 */
package com.selvolio.mobile.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组 Adapter，支持多组数据分为多个分组以区分显示。头部分组（section header）
 * 不可点击。
 */
public class SectionedAdapter<H, V> extends BaseAdapter implements DataProcessor<H> {

	public static final int TYPE_SECTION_HEADER = 0;
	public static final int TYPE_SECTION_VALUE = 1;

	private CommonTableAdapter<H> headers;
	private List<ValueWrapper> values;
	private DataProcessor<H> dataProcessor = null;

	public SectionedAdapter(Context context, int headItemLayoutResId) {
		headers = new CommonTableAdapter<H>(context, new ArrayList<H>(), headItemLayoutResId);
		// The header adapter calls this object's process while binding each header view.
		headers.setDataProcessor(this);
		values = new ArrayList<ValueWrapper>();
	}
	
	private class ValueWrapper {
		private H section;
		private CommonTableAdapter<V> adapter;
		
		public ValueWrapper(H section, CommonTableAdapter<V> adapter) {
			this.section = section;
			this.adapter = adapter;
		}
		public H getSection() {
			return section;
		}
		public CommonTableAdapter<V> getAdapter() {
			return adapter;
		}
		
	}

	/**
	 * 添加分组
	 * 
	 * @param section 头部分组
	 * @param adapter 分组对应的数据体适配器
	 */
	public void addSection(H section, CommonTableAdapter<V> adapter) {
		// Null sections or adapters are dropped, which keeps headers and values in step so a
		// header index equals its section index.
		if (section == null || adapter == null)
			return;

		headers.add(section);
		values.add(new ValueWrapper(section, adapter));
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		// Example: sections with 3 and 2 rows give (3 + 1) + (2 + 1) = 7 positions.
		int total = 0;
		for (ValueWrapper wrapper : values) {
			// 加一个 header 数量
			total += wrapper.getAdapter().getCount() + 1;
		}
		return total;
	}

	@Override
	public Object getItem(int position) {
		// Example with section sizes 4 and 3: position 5 skips the first (5 - 4 = 1), then falls
		// in the second as its row 0.
		for (ValueWrapper wrapper : values) {
			if (position == 0) {
				return wrapper.getSection();
			}

			CommonTableAdapter<V> adapter = wrapper.getAdapter();
			int size = adapter.getCount() + 1;
			if (position < size)
				return adapter.getItem(position - 1);

			position = position - size;
		}
		// Positions past the last row give null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		for (ValueWrapper wrapper : values) {
			if (position == 0)
				return TYPE_SECTION_HEADER;

			CommonTableAdapter<V> adapter = wrapper.getAdapter();
			int size = adapter.getCount() + 1;
			if (position < size)
				return TYPE_SECTION_VALUE;

			position = position - size;
		}
		// Positions past the end are reported as value rows.
		return TYPE_SECTION_VALUE;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be clicked or selected, because they report the header type.
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = 0;
		// The section counter picks the header view to draw. The ListView recycler passes
		// convertView by the type from getItemViewType, so a header view is not handed to a value
		// adapter.
		for (ValueWrapper wrapper : values) {
			CommonTableAdapter<V> adapter = wrapper.getAdapter();
			int size = adapter.getCount() + 1;
			if (position == 0)
				return headers.getView(section, convertView, parent);

			if (position < size)
				return adapter.getView(position - 1, convertView, parent);

			position = position - size;
			++section;
		}
		return null;
	}
	
	public DataProcessor<H> getDataProcessor() {
		return dataProcessor;
	}

	public void setDataProcessor(DataProcessor<H> dataProcessor) {
		this.dataProcessor = dataProcessor;
	}

	@Override
	public IStyledText process(H item, View view, int viewId, int position) {
		if (this.dataProcessor != null) {
			return this.dataProcessor.process(item, view, viewId, position);
		}
		
		return null;
	}
	
	/**
	 * 清空 Adapter 数据
	 */
	public void clear() {
		// The header list, each section's data and the wrappers in values are all emptied.
		headers.clear();
		for (ValueWrapper wrapper : values) {
			wrapper.getAdapter().clear();
		}
		values.clear();
	}
}
