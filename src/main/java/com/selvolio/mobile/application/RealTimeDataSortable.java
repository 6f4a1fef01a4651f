/*
 * Declares a sort over real-time data lists, plus the sort directions and the sortable columns.
 * Each column carries a view id, so fromId can turn a view id back into a Column.
 */
package com.selvolio.mobile.application;

import android.util.SparseArray;

import com.selvolio.mobile.R;
import com.selvolio.mobile.network.quote.protocol.realtime.RealTimeData;

import java.util.List;

public interface RealTimeDataSortable {
	
	public void sort(List<RealTimeData> list);

	public enum Direction {
		ASCENDING, DESCENDING
	}
	
	public enum Column {
		/**
		 * Uses 0 rather than a view id, and is also what fromId returns for any unknown id.
		 */
		CODE(0),
		NEW_PRICE(R.id.quote_new_price), 
		PRICE_CHANGE_PERCENT(R.id.quote_price_change_percent), 
		CURRENT_VOLUMN(R.id.quote_current_hand),
		OPEN(R.id.quote_open_price),
		PREV_CLOSE_PRICE(R.id.quote_prev_close_price), 
		MAX_PRICE(R.id.quote_high_price),
		TOTAL(R.id.quote_total_hand),
		MIN_PRICE(R.id.quote_low_price),
		ASK_PRICE_1(R.id.quote_ask_price_1),
		BID_PRICE_1(R.id.quote_bid_price_1),
		TOTAL_AMOUNT(R.id.quote_total_amount),
		PRICE_CHANGE(R.id.quote_price_change),
		TURNOVER_PERCENT(R.id.quote_turnover_percent),
		ASK_VOLUMN_1(R.id.quote_ask_volume_1),
		BID_VOLUMN_1(R.id.quote_bid_volume_1);

		private final int id;
		private Column(int value) {
			this.id = value;
		}
		public int getId() {
			return this.id;
		}
		
		private static SparseArray<Column> mapper = new SparseArray<Column>();
		
		public static Column fromId(int id) {
			// The lookup table is filled on the first call; an id with no matching column returns
			// CODE rather than null.
			if (mapper.size() == 0) {
				for (Column column : Column.values()) {
					mapper.put(column.id, column);
				}
			}
			Column column = mapper.get(id);
			return column == null ? CODE : column;
		}
	}
}
