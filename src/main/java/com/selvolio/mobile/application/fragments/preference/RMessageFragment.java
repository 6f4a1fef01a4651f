/*
 * List of R messages built on BaseMessageFragment, which calls process to bind each row. Rows are
 * coloured by kind: trade feedback and price alerts are clickable, and other rows are not. Trade
 * feedback opens RMessageDetailFragment through showDetail. This happens on a row click, from a
 * message passed in the arguments, on a new intent, or when a broadcast reports one while the
 * screen is open.
 */
package com.selvolio.mobile.application.fragments.preference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.model.message.Messaging;

public class RMessageFragment extends BaseMessageFragment {

	private MessageArrivedBroadcastReceiver messageArrivedBroadcastReceiver = null;
	
	private RMessageDetailFragment detail = null;

	@Override
	public IStyledText process(Messaging item, View itemView, int viewId, int position) {
		if (item == null || itemView == null) {
			return null;
		}
		
		// Only a row whose root id is list_item_rmsg is bound; every path returns null.
		if (itemView.getId() == R.id.list_item_rmsg) {
			itemView.setTag(item);
			if (item.isTradeFeedback()) {
				itemView.setBackgroundResource(R.drawable.rmsg_red_bg_selector);
				itemView.setOnClickListener(this);
			}
			else if (item.isQuotePriceAlert()) {
				itemView.setBackgroundResource(R.drawable.rmsg_yellow_bg_selector);
				itemView.setOnClickListener(this);
			}
			else {
				itemView.setBackgroundResource(R.drawable.rmsg_grey_bg_selector);
				itemView.setOnClickListener(null);
			}
			TextView from = TextView.class.cast(itemView.findViewById(R.id.rmsg_from));
			from.setText(item.getBusiFlagDesc());
			TextView title = TextView.class.cast(itemView.findViewById(R.id.rmsg_title));
			title.setText(item.getTitle());
			TextView time = TextView.class.cast(itemView.findViewById(R.id.rmsg_time));
			time.setText(item.getCreateDate());
			// Every bound row replaces the receiver. The previous receiver is unregistered first,
			// so one instance stays registered, and onDestroy unregisters the last one.
			if (messageArrivedBroadcastReceiver != null) {
				getActivity().unregisterReceiver(messageArrivedBroadcastReceiver);
			}
			messageArrivedBroadcastReceiver = new MessageArrivedBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.selvolio.mobile.action.MESSAGING");
			getActivity().registerReceiver(messageArrivedBroadcastReceiver, filter);
		}
		
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.list_item_rmsg) {
			Messaging messaging = Messaging.class.cast(v.getTag());
			if (messaging.isQuotePriceAlert()) {
				// A price alert is queued on the application and the activity is finished, leaving
				// the handling to whatever reads that queue.
				WfatcApplication.getInstance().addMessaging(messaging);
				getActivity().finish();
			}
			else if (messaging.isTradeFeedback()) {
				showDetail(messaging);
			} 
			return;
		}
		
		super.onClick(v);
	}

	@Override
	public Short getFormat() {
		return 1;
	}

	@Override
	public int getListViewBackground() {
		return Color.rgb(53, 55, 57);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getArguments() == null) {
			return;
		}
		Object messaging = getArguments().get("WFATC_BUNDLE_MESSAGING");
		if (Messaging.class.isInstance(messaging)) {
			Messaging alert = Messaging.class.cast(messaging);
			// The argument is removed once read, so a later resume does not open the same detail
			// again.
			getArguments().remove("WFATC_BUNDLE_MESSAGING");
			if (alert.isTradeFeedback()) {
				showDetail(alert);
			}
		}
	}

	@Override
	public int getListItemResId() {
		return R.layout.list_item_rmsg;
	}

	@Override
	public int getTitleResId() {
		return R.string.pref_rmsg;
	}

	@Override
	public void onDestroy() {
		if (messageArrivedBroadcastReceiver != null) {
			getActivity().unregisterReceiver(messageArrivedBroadcastReceiver);
		}
		super.onDestroy();
	}

	// Refreshes the list and shows trade feedback messages as they arrive
	private class MessageArrivedBroadcastReceiver extends BroadcastReceiver implements Runnable {

		private Messaging messaging = null;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The parsed message is kept in a field because onReceive hands off to run on the UI
			// thread, where the list is refreshed and the dialog shown.
			messaging = Messaging.fromIntent(intent);
			if (messaging == null || !messaging.isTradeFeedback()) {
				return;
			}
			
			getActivity().runOnUiThread(this);
		}

		@Override
		public void run() {
			refresh();
			showDetail(messaging);
		}
	}
	
	private void showDetail(Messaging messaging) {
		// Any open detail is dismissed first, so at most one dialog is shown.
		if (detail != null) {
			detail.dismiss();
			detail = null;
		}
		detail = new RMessageDetailFragment();
		detail.setMessaging(messaging);
		detail.show(getChildFragmentManager(), "rmsg-trade-feedback-detail");
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Messaging messaging = Messaging.fromIntent(intent);
		showDetail(messaging);
	}
	
}
