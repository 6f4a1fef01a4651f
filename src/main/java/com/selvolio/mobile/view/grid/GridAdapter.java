package com.selvolio.mobile.view.grid;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

import com.selvolio.mobile.IStyledText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Data source of a {@link GridView}: a list of items and the styled text of each cell. Every change
 * of the list tells the registered observers, so the grid redraws.
 *
 * @param <T> type of one row's data
 */
public abstract class GridAdapter<T> {

	private final List<T> data = new ArrayList<T>();

	private final DataSetObservable observable = new DataSetObservable();

	public GridAdapter(List<T> data) {
		if (data != null) {
			this.data.addAll(data);
		}
	}

	/**
	 * Text, colour and size of one cell.
	 *
	 * @param item the row's data
	 * @param view the grid drawing it
	 * @param columnId id of the column or item being drawn
	 * @param gridRow the row being drawn
	 * @return the cell's text, or null to leave the cell empty
	 */
	public abstract IStyledText getStyledText(T item, View view, int columnId, GridRow gridRow);

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns null for a position outside the list.
	 */
	public T getItem(int position) {
		if (position < 0 || position >= data.size()) {
			return null;
		}
		return data.get(position);
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	public void notifyDataSetChanged() {
		observable.notifyChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	/**
	 * Replaces all rows.
	 */
	public void update(List<T> newData) {
		data.clear();
		if (newData != null) {
			data.addAll(newData);
		}
		notifyDataSetChanged();
	}

	public void sort(Comparator<? super T> comparator) {
		if (comparator != null) {
			Collections.sort(data, comparator);
		}
		notifyDataSetChanged();
	}
}
