/*
 * Shows a pull-to-refresh list of purchase query results. Showing the view calls onRefresh(0),
 * which shows the progress spinner and sends an async PurchaseQueryPacket with this fragment as
 * its receiver. onDataRecv checks that a reply carries the current packet's id and forwards it as
 * message 110039 through sendMessage. handleMessage then hides the spinner and fills the list from
 * that packet's data. process binds each row: text views are filled from the entry by their tag,
 * drawn in one fixed color.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvolio.mobile.Constants;
import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.StyledText;
import com.selvolio.mobile.application.packet.trade.PurchaseQueryPacket;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;
import com.selvolio.mobile.application.packet.trade.model.ListResult;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.ProgressLayout;
import com.selvolio.mobile.widget.RefreshableListView;

public class SubscribeQueryFragment extends BaseTradeFragment implements
		RefreshableListView.OnRefreshListener, DataProcessor<IndexedValue> {

	/**
	 * Stays null until the first usable reply builds it; later replies only update its rows.
	 */
	private CommonTableAdapter<IndexedValue> subscribeQueryAdapter = null;
	private ProgressLayout progressLayout = null;
	private RefreshableListView subscribeQueryListView = null;
	/**
	 * Only the latest request is kept, so a reply whose id matches an older, replaced packet is
	 * ignored.
	 */
	private PurchaseQueryPacket subscribeQueryPacket;

	@Override
	public View createFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Cleared because a recreated view has a new list view, so the next result must build and
		// attach a new adapter instead of updating one bound to the old list.
		subscribeQueryAdapter = null;
		View view = inflater.inflate(R.layout.fragment_subscribe_query,
				container, false);

		// Search results list view
		progressLayout = ProgressLayout.class.cast(view
				.findViewById(R.id.subscribe_query_progress));
		subscribeQueryListView = RefreshableListView.class.cast(view
				.findViewById(R.id.subscribe_query_list));
		subscribeQueryListView.setOnRefreshListener(this);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTitle(R.string.title_subscribe_query);
		// Starts loading at once; onRefresh does not use the direction value.
		onRefresh(0);
	}

	@Override
	protected void onBusinessError(Message message) {

		if (progressLayout != null) {
			progressLayout.hideProgress();
		}
	}

	@Override
	public void onRefresh(int direction) {

		if (progressLayout != null) {
			progressLayout.showProgress();
		}
		requestSubscribeQuery();
	};

	private void requestSubscribeQuery() {

		subscribeQueryPacket = new PurchaseQueryPacket();
		subscribeQueryPacket.setAsync(true);
		subscribeQueryPacket.setAsyncReceiver(this);
		subscribeQueryPacket.sendRequest();
	}

	@Override
	public boolean onDataRecv(Message message) {

		// A message the base class consumes, or a null one, counts as handled; a reply for some
		// other packet falls through and returns false.
		if (super.onDataRecv(message) || (message == null)) {
			return true;
		}

		if ((subscribeQueryPacket != null)
				&& (subscribeQueryPacket.getPacketId() == message.getPacketId())) {

			// The data is not read here; the reply is passed on under code 110039, and
			// handleMessage fills the list.
			android.os.Message msg = new android.os.Message();
			msg.what = 110039;
			msg.obj = message;
			sendMessage(msg);
		}

		return false;
	}

	@Override
	public boolean handleMessage(android.os.Message message) {

		// The spinner is hidden before calling super, because super may consume the business-error
		// message and return early.
		if (message.what == MT_BIZ_ERROR) {

			if (progressLayout != null) {
				progressLayout.hideProgress();
			}
		}

		if (super.handleMessage(message)) {
			return true;
		}

		if (message.what == 110039) {

			if (progressLayout != null) {
				progressLayout.hideProgress();
			}

			// Reads the stored packet rather than msg.obj. On a nonzero return code or empty data,
			// the list is left as it was with the spinner already hidden.
			fillListView(subscribeQueryPacket);
			return true;
		}

		return false;
	}

	private void fillListView(PurchaseQueryPacket packet) {

		if (packet == null || packet.getReturnCode() != 0) {
			return;
		}

		ListResult result = packet.getData();

		if (result == null) {
			return;
		}

		if (subscribeQueryAdapter == null) {
			subscribeQueryAdapter = new CommonTableAdapter<IndexedValue>(
					getActivity(), result.getValue(),
					R.layout.list_item_subscribe_query);
			subscribeQueryAdapter.setDataProcessor(this);
			subscribeQueryListView.setAdapter(subscribeQueryAdapter);
		} else {
			subscribeQueryAdapter.update(result.getValue());
		}
	}

	@Override
	public IStyledText process(IndexedValue entry, View view, int viewId,
			int position) {

		if (entry == null || view == null) {
			return null;
		}

		// The row root gets the entry as its tag. A TextView's own tag is taken as a column title,
		// and its text is looked up in the entry. Any other view, a missing tag or a missing value
		// yields null, so nothing styled is returned.
		if (view.getId() == R.id.subscribe_query_list_item) {
			view.setTag(entry);
		} else if (TextView.class.isInstance(view)) {
			Object tag = view.getTag();

			if (tag == null) {
				return null;
			}

			Object value = entry.getValueByTitle(tag.toString());

			if (value == null) {
				return null;
			}

			return new StyledText(value.toString(),
					Constants.COLOR_QUOTE_DRAW);
		}

		return null;
	}

}
