/*
 * Shows a refreshable list of records loaded with LuckInfoPacket. Each refresh builds a new packet
 * and sends it asynchronously with this fragment as receiver; onDataRecv keeps only the reply
 * whose packet id matches the latest packet and forwards it as message 110042. handleMessage then
 * hides the progress view and fills the list from that packet. The adapter is built once per
 * inflated view and reused for later replies, and process maps each entity's fields into the row's
 * text cells.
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
import com.selvolio.mobile.application.packet.trade.LuckInfoPacket;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;
import com.selvolio.mobile.application.packet.trade.model.ListResult;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.ProgressLayout;
import com.selvolio.mobile.widget.RefreshableListView;

public class LuckInfoFragment extends BaseTradeFragment implements RefreshableListView.OnRefreshListener,
		DataProcessor<IndexedValue> {
	/**
	 * Reset to null whenever the view is inflated, so a new list view gets its own adapter instead
	 * of an update to one bound to the old view.
	 */
	private CommonTableAdapter<IndexedValue> queryAdapter = null;

	private ProgressLayout progressLayout = null;
	private RefreshableListView queryListView = null;

	/**
	 * Replaced on every request, so only the reply to the newest request passes the id check in
	 * onDataRecv; a late reply to an older packet is dropped.
	 */
	private LuckInfoPacket queryPacket;

	@Override
	public View createFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_luck_info_query,
				container, false);
		progressLayout = (ProgressLayout) view.findViewById(R.id.query_progress);
		queryListView = (RefreshableListView) view.findViewById(R.id.query_list);
		queryListView.setOnRefreshListener(this);
		queryAdapter = null;
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(R.string.title_luck_info);
		// Starts the first load as soon as the view exists; onRefresh ignores the page number, so
		// 0 is only a placeholder.
		onRefresh(0);
	}

	@Override
	protected void onBusinessError(Message msg) {
		if (progressLayout != null)
			progressLayout.hideProgress();
	}

	@Override
	public void onRefresh(int pageNo) {
		if (progressLayout != null)
			progressLayout.showProgress();
		requestQuery();
	}

	private void requestQuery() {
		queryPacket = new LuckInfoPacket();
		queryPacket.setAsync(true);
		queryPacket.setAsyncReceiver(this);
		queryPacket.sendRequest();
	}

	@Override
	public boolean onDataRecv(Message data) {
		// True stops further handling, either because the base class consumed the reply or because
		// there is nothing to handle.
		if (super.onDataRecv(data) || data == null)
			return true;
		if (queryPacket != null && queryPacket.getPacketId() == data.getPacketId()) {
			android.os.Message msg = new android.os.Message();
			msg.what = 110042;
			msg.obj = data;
			sendMessage(msg);
		}
		return false;
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		// Progress is hidden before the base class sees the message, because the base may return
		// true and end this method early.
		if (msg.what == MT_BIZ_ERROR && progressLayout != null)
			progressLayout.hideProgress();
		if (super.handleMessage(msg))
			return true;
		if (msg.what == 110042) {
			if (progressLayout != null)
				progressLayout.hideProgress();
			// The rows come from the queryPacket field, not from msg.obj, so they reflect
			// whichever packet is current when the message is handled.
			fillListView(queryPacket);
			return true;
		}
		return false;
	}

	/**
	 * 填充查询列表
	 */
	private void fillListView(LuckInfoPacket packet) {
		// A nonzero return code or missing data leaves the list unchanged, still showing the
		// previous rows.
		if (packet != null && packet.getReturnCode() == 0) {

			ListResult list = packet.getData();
			if (list == null)
				return;

			if (queryAdapter == null) {
				queryAdapter = new CommonTableAdapter<IndexedValue>(getActivity(), list.getValue(),
						R.layout.list_item_luck_info_query);
				queryAdapter.setDataProcessor(this);
				queryListView.setAdapter(queryAdapter);
			} else {
				queryAdapter.update(list.getValue());
			}
		}
	}

	@Override
	public IStyledText process(IndexedValue entity, View view, int viewId, int position) {
		if (entity == null || view == null)
			return null;

		// The row root gets the entity as its tag; each other TextView's own tag is used as a
		// field title, so a cell tagged "t" shows the entity's value for title "t".
		if (view.getId() == R.id.luck_info_query_list_item) {
			view.setTag(entity);
			return null;
		}

		if (!TextView.class.isInstance(view))
			return null;
		Object tag = view.getTag();
		if (tag == null)
			return null;
		Object obj = entity.getValueByTitle(tag.toString());
		if (obj == null)
			return null;

		return new StyledText(obj.toString(), Constants.COLOR_QUOTE_DRAW);
	}

}
