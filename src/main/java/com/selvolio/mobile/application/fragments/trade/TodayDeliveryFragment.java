/*
 * Shows a pull-to-refresh list of today's deliveries. The flow matches the purchase query list:
 * onRefresh shows the spinner and sends an async DeliveryTodayPacket. onDataRecv forwards a reply
 * with a matching packet id as message 200104, and handleMessage hides the spinner and fills the
 * list from the stored packet. process fills each row's text views by their tags, and colors the
 * whole row by the entry's business_flag_name.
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
import com.selvolio.mobile.application.packet.trade.DeliveryTodayPacket;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;
import com.selvolio.mobile.application.packet.trade.model.ListResult;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.ProgressLayout;
import com.selvolio.mobile.widget.RefreshableListView;

public class TodayDeliveryFragment extends BaseTradeFragment implements
		RefreshableListView.OnRefreshListener, DataProcessor<IndexedValue> {

	/**
	 * Set back to null whenever the view is created, so that a new list view gets a new adapter.
	 */
	private CommonTableAdapter<IndexedValue> todayDeliveryAdapter = null;
	private ProgressLayout progressLayout = null;
	private RefreshableListView todayDeliveryListView = null;
	/**
	 * Holds only the most recent request; replies are matched against its packet id, and the list
	 * is filled from its data.
	 */
	private DeliveryTodayPacket deliveryTodayPacket;

	@Override
	public View createFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_today_delivery,
				container, false);

		progressLayout = ProgressLayout.class.cast(view
				.findViewById(R.id.today_delivery_progress));
		todayDeliveryListView = RefreshableListView.class.cast(view
				.findViewById(R.id.today_delivery_list));
		todayDeliveryListView.setOnRefreshListener(this);
		todayDeliveryAdapter = null;

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTitle(R.string.title_today_delivery);
		// Loads as soon as the view exists; the direction value is not used by onRefresh.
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
		requestTodayDelivery();
	};

	private void requestTodayDelivery() {

		deliveryTodayPacket = new DeliveryTodayPacket();
		deliveryTodayPacket.setAsync(true);
		deliveryTodayPacket.setAsyncReceiver(this);
		deliveryTodayPacket.sendRequest();
	}

	@Override
	public boolean onDataRecv(Message message) {

		// Anything the base class handles, or a null message, is reported as handled. A reply for
		// another packet returns false.
		if (super.onDataRecv(message) || (message == null)) {
			return true;
		}

		if ((deliveryTodayPacket != null)
				&& (deliveryTodayPacket.getPacketId() == message.getPacketId())) {

			// The reply is handed to handleMessage under code 200104 instead of filling the list
			// here.
			android.os.Message msg = new android.os.Message();
			msg.what = 200104;
			msg.obj = message;
			sendMessage(msg);
		}

		return false;
	}

	@Override
	public boolean handleMessage(android.os.Message message) {

		// Hidden before super runs, since super may consume this message and return before the
		// code below.
		if (message.what == MT_BIZ_ERROR) {

			if (progressLayout != null) {
				progressLayout.hideProgress();
			}
		}

		if (super.handleMessage(message)) {
			return true;
		}

		if (message.what == 200104) {

			if (progressLayout != null) {
				progressLayout.hideProgress();
			}
			// Uses the stored packet, not msg.obj. A nonzero return code or missing data leaves
			// the list unchanged.
			fillTodayDeliveryListView(deliveryTodayPacket);
			return true;
		}

		return false;
	}

	private void fillTodayDeliveryListView(DeliveryTodayPacket packet) {

		if (packet == null || packet.getReturnCode() != 0) {
			return;
		}

		ListResult result = packet.getData();

		if (result == null) {
			return;
		}

		// The adapter is created and attached on the first result after the view is created. Later
		// results replace its rows in place.
		if (todayDeliveryAdapter == null) {
			todayDeliveryAdapter = new CommonTableAdapter<IndexedValue>(
					getActivity(), result.getValue(),
					R.layout.list_item_today_delivery);
			todayDeliveryAdapter.setDataProcessor(this);
			todayDeliveryListView.setAdapter(todayDeliveryAdapter);
		} else {
			todayDeliveryAdapter.update(result.getValue());
		}
	}

	@Override
	public IStyledText process(IndexedValue entry, View view, int viewId,
			int position) {

		if (entry == null || view == null) {
			return null;
		}

		// The row root stores the entry as its tag. A TextView's tag names the column whose value
		// it shows; a view with no tag, or a column with no value, gets null.
		if (view.getId() == R.id.today_delivery_list_item) {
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

			// Every text view in a row gets the same color, chosen by the entry's
			// business_flag_name. The first fixed label gives the rise color, the second gives the
			// fall color, and anything else, including a missing flag, gives the draw color.
			if ("委托买入".equals(entry.getValueByTitle("business_flag_name"))) {
				return new StyledText(value.toString(),
						Constants.COLOR_QUOTE_RISE);
			} else if ("委托卖出".equals(entry
					.getValueByTitle("business_flag_name"))) {
				return new StyledText(value.toString(),
						Constants.COLOR_QUOTE_FALL);
			} else {
				return new StyledText(value.toString(),
						Constants.COLOR_QUOTE_DRAW);
			}
		}

		return null;
	}

}
