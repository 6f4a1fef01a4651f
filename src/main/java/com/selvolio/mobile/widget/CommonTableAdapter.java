/*
 * Adapts a caller-owned list to a list view, building each new row from a layout resource or a
 * ViewBuilder. Binding is left to an optional DataProcessor, which is called for the row and for
 * every view inside it. When it returns styled text for a TextView, that text and color are
 * applied. The list is shared, so clear, update and sort change the caller's list, while addItem,
 * addAll and add do not notify.
 */
package com.selvolio.mobile.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommonTableAdapter<T> extends BaseAdapter {

	private final Context context;
	private final List<T> objects;
	private final int resourceId;
	private final ViewBuilder viewBuilder;
	private DataProcessor<T> dataProcessor;

	public static interface ViewBuilder {
		public View build(LayoutInflater inflater, ViewGroup parent);
	}

	public CommonTableAdapter(Context context, List<T> objects, int resourceId) {
		this.context = context;
		this.objects = objects;
		this.resourceId = resourceId;
		this.viewBuilder = null;
	}
	
	public CommonTableAdapter(Context context, List<T> objects,
			ViewBuilder builder) {
		this.context = context;
		this.objects = objects;
		this.resourceId = 0;
		this.viewBuilder = builder;
	}

	@Override
	public int getCount() {
		return objects != null ? objects.size() : 0;
	}

	@Override
	public T getItem(int position) {
		// Out-of-range positions, including -1, give null rather than throwing.
		return (position > -1 && position < objects.size()) ? objects
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	protected void addItem(T obj) {
		if (objects == null) {
			return;
		}
		objects.add(obj);
	}

	protected void addAll(Collection<? extends T> collection) {
		if (collection != null) {
			objects.addAll(collection);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View convert = convertView;
		// Inflation and the onItemViewCreated callback happen only for new rows. Recycled rows go
		// straight to binding.
		if (convertView == null) {
			// Without a layout or builder, or without a context, no row can be made, so null is
			// returned.
			if (this.resourceId == 0 && this.viewBuilder == null) {
				return null;
			}
			if (context == null) {
				return null;
			}
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (viewBuilder != null) {
				convert = viewBuilder.build(inflater, parent);
			} else {
				convert = inflater.inflate(resourceId, parent, false);
			}
			if (OnItemViewCreatedListener.class.isInstance(parent)) {
				((OnItemViewCreatedListener) OnItemViewCreatedListener.class
						.cast(parent)).onItemViewCreated(convert, position);
			}
		}
		T item = getItem(position);
		// The root row view is processed here and again at the end of fireOnCreateItem, so process
		// runs twice for it on each getView.
		if (dataProcessor != null) {
			dataProcessor.process(item, convert, convert.getId(), position);
		}
		fireOnCreateItem(item, convert, position);
		return convert;
	}

	public DataProcessor<T> getDataProcessor() {
		return dataProcessor;
	}

	public void setDataProcessor(DataProcessor<T> dataProcessor) {
		this.dataProcessor = dataProcessor;
	}

	/**
	 * Only TextViews are styled. A null result or any other view type leaves the view unchanged.
	 */
	private void onCreateItem(IStyledText data, View view) {
		if (data != null && view != null) {
			if (TextView.class.isInstance(view)) {
				TextView tv = TextView.class.cast(view);
				tv.setText(data.getText());
				tv.setTextColor(data.getTextColor());
			}
		}
	}

	/**
	 * Walks the view tree depth first, handling children before their parent. For a LinearLayout
	 * holding two TextViews, process runs for the first TextView, then the second, then the
	 * LinearLayout. With the call in getView, that makes four calls.
	 */
	private void fireOnCreateItem(T obj, View view, int position) {
		if (view == null || dataProcessor == null) {
			return;
		}
		if (ViewGroup.class.isInstance(view)) {
			ViewGroup group = ViewGroup.class.cast(view);
			for (int i = 0; i < group.getChildCount(); i++) {
				fireOnCreateItem(obj, group.getChildAt(i), position);
			}
		}
		onCreateItem(dataProcessor.process(obj, view, view.getId(), position),
				view);
	}

	public void clear() {
		if (objects != null) {
			objects.clear();
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Copies into the adapter's own list. Passing that same list leaves it empty, because it is
	 * cleared before the copy.
	 */
	public void update(List<T> objects) {
		if (this.objects == null || objects == null) {
			return;
		}
		this.objects.clear();
		this.objects.addAll(objects);
		this.notifyDataSetChanged();
	}

	/**
	 * Null items are skipped. Like addItem, this does not notify, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void add(T object) {
		if (object == null) {
			return;
		}
		if (objects != null) {
			this.objects.add(object);
		}
	}

	public boolean contains(T object) {
		if (object != null && objects != null) {
			return objects.contains(object);
		}
		return false;
	}

	/**
	 * Sorts the shared list in place. Collections.sort is stable, so equal items keep their order.
	 */
	public void sort(Comparator<T> comparator) {
		Collections.sort(objects, comparator);
		notifyDataSetChanged();
	}

}
