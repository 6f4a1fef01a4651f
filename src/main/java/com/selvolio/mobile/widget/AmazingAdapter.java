package com.selvolio.mobile.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Adapter for AmazingListView: a list split into sections, each row told whether it starts its
 * section (and so shows the section header), and a pinned header kept at the top that shows the
 * section of the first visible row.
 */
public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer,
		AbsListView.OnScrollListener {

	/** Pinned header hidden (no row). */
	public static final int PINNED_HEADER_GONE = 0;
	/** Pinned header drawn at the top. */
	public static final int PINNED_HEADER_VISIBLE = 1;
	/** Pinned header pushed up by the next section's first row. */
	public static final int PINNED_HEADER_PUSHED_UP = 2;

	/**
	 * A row starts a section when it is the section's first position.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = getAmazingView(position, convertView, parent);
		int section = getSectionForPosition(position);
		boolean displaySectionHeader = getPositionForSection(section) == position;
		bindSectionHeader(view, position, displaySectionHeader);
		return view;
	}

	/**
	 * State of the pinned header while position is the first visible row.
	 */
	public int getPinnedHeaderState(int position) {
		if (position < 0 || getCount() == 0) {
			return PINNED_HEADER_GONE;
		}
		// The next row opens another section, so the header is being pushed away.
		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (view instanceof AmazingListView) {
			((AmazingListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * The next page of rows; this adapter does not page, so nothing calls it.
	 */
	protected abstract void onNextPageRequested(int page);

	/**
	 * Shows or hides the section header inside a row view.
	 */
	protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

	/**
	 * The row view itself, as getView would return it.
	 */
	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	/**
	 * Fills the pinned header for the section of position. alpha is 0..255.
	 */
	public abstract void configurePinnedHeader(View header, int position, int alpha);

	@Override
	public abstract String[] getSections();
}
