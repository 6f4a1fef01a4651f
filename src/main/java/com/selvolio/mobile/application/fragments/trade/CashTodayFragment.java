/*
 * Lists cash transfer records fetched with a CashTodayPacket, which is sent without any date
 * range. onViewCreated triggers onRefresh, which shows progress and sends a new packet; a pull on
 * the list triggers it again. onDataRecv matches each reply to the latest packet by id and posts
 * it as a message, and handleMessage then hides progress and fills the list. process supplies the
 * text of each cell.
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
import com.selvolio.mobile.application.packet.trade.CashTodayPacket;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;
import com.selvolio.mobile.application.packet.trade.model.ListResult;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.ProgressLayout;
import com.selvolio.mobile.widget.RefreshableListView;

public class CashTodayFragment extends BaseTradeFragment implements RefreshableListView.OnRefreshListener, DataProcessor<IndexedValue>{

	/**
	 * Message type under which query replies are posted to handleMessage.
	 */
	private static final int MT_CASH_TODAY_QUERY = 300305;

	private CashTodayPacket cashTodayPacket;

	private ProgressLayout progressLayout = null;

	private CommonTableAdapter<IndexedValue> transferAdapter = null;
	private RefreshableListView transferListView = null;

	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cleared so that a recreated list view gets its own adapter instead of one bound to the
		// old view.
		transferAdapter = null;
		View view = inflater.inflate(R.layout.fragment_cash_today_query, container, false);

		progressLayout = (ProgressLayout) view.findViewById(R.id.transfer_query_progress);
		transferListView = (RefreshableListView) view.findViewById(R.id.transfer_list);
		transferListView.setOnRefreshListener(this);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("充值提现查询");

		// The first load starts as soon as the view exists.
		onRefresh(0);
	}

	@Override
	protected void onBusinessError(Message message) {
		if(progressLayout != null) {
			progressLayout.hideProgress();
		}
	}

	@Override
	public IStyledText process(IndexedValue value, View parent, int viewId, int position) {
		// Row containers receive the IndexedValue as their tag. TextView cells look up their text
		// by treating their own tag as a column title, and get null when the tag or the column
		// value is missing.
		if (value == null || parent == null) {
			return null;
		}
		IStyledText styledText = null;
		if (parent != null) {
			if (parent.getId() == R.id.transfer_list_item) {
				parent.setTag(value);
			} else if (TextView.class.isInstance(parent)) {
				Object tag = parent.getTag();
				if (tag == null) {
					return null;
				}
				Object stringObject = value.getValueByTitle(tag.toString());
				if (stringObject == null) {
					return null;
				}

				String text = stringObject.toString();
				styledText = new StyledText(text, Constants.COLOR_QUOTE_DRAW);
			}
		}
		return styledText;
	}

	@Override
	public void onRefresh(int id) {
		if (progressLayout != null) {
			progressLayout.showProgress();
		}
		requestBankTransfer();
	}
	
	@Override
	public boolean onDataRecv(Message message) {
		// Returns true only when the base class consumed the message or the message is null; a
		// reply that is posted still returns false.
		if (super.onDataRecv(message) || message == null) {
			return true;
		}

		// Each refresh replaces cashTodayPacket, so replies to an earlier request no longer match
		// and are ignored.
		if (cashTodayPacket != null && cashTodayPacket.getPacketId() == message.getPacketId()) {
			android.os.Message msg = new android.os.Message();
			msg.what = MT_CASH_TODAY_QUERY;
			msg.obj = message;
			sendMessage(msg);
		}
		return false;
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		// Progress is hidden before the base call because the base may consume MT_BIZ_ERROR and
		// return early.
		if (msg.what == MT_BIZ_ERROR) {
			if(progressLayout != null) {
				progressLayout.hideProgress();
			}
		}
		
		if (super.handleMessage(msg)) {
			return true;
		}

		if (msg.what == MT_CASH_TODAY_QUERY) {
			if (progressLayout != null) {
				progressLayout.hideProgress();
			}
			// The data comes from the stored packet, not from msg.obj.
			fillTransferListView(cashTodayPacket);
			return true;
		}

		return false;
	}

	private void requestBankTransfer() {
		cashTodayPacket = new CashTodayPacket();
		cashTodayPacket.setAsync(true);
		cashTodayPacket.setAsyncReceiver(this);
		cashTodayPacket.sendRequest();
	}
	
	private void fillTransferListView(CashTodayPacket packet) {
		// A nonzero return code or a null result leaves the current list unchanged.
		if (packet == null || packet.getReturnCode() != 0) {
			return;
		}

		ListResult result = packet.getData();
		if (result == null) {
			return;
		}
		// The adapter is built once per view; later replies only replace its rows.
		if (transferAdapter == null) {
			transferAdapter = new CommonTableAdapter<IndexedValue>(getActivity(), result.getValue(),
					R.layout.list_item_transfer);
			transferAdapter.setDataProcessor(this);
			transferListView.setAdapter(transferAdapter);
		} else {
			transferAdapter.update(result.getValue());
		}
	}
	
}
