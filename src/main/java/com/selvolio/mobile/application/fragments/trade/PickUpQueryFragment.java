/*
 * Lists pickup requests loaded with PickUpQueryPacket and lets the user cancel one by long press.
 * Two asynchronous packets are tracked: onDataRecv tells the query reply and the cancel reply
 * apart by packet id and forwards them as messages 200132 and 200133. handleMessage fills the list
 * for the first and shows a toast for the second. process stores each row's entity on the row
 * view, and the long-press dialog reads it back to get the take_apply_id sent with the cancel
 * packet.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolio.mobile.Constants;
import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.StyledText;
import com.selvolio.mobile.application.packet.trade.PickUpApplyCancelPacket;
import com.selvolio.mobile.application.packet.trade.PickUpQueryPacket;
import com.selvolio.mobile.application.packet.trade.model.BaseIndexedValue;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;
import com.selvolio.mobile.application.packet.trade.model.ListResult;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.ProgressLayout;
import com.selvolio.mobile.widget.RefreshableListView;

public class PickUpQueryFragment extends BaseTradeFragment implements RefreshableListView.OnRefreshListener,
		DataProcessor<IndexedValue>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Set back to null on each inflation so a new list view gets its own adapter.
	 */
	private CommonTableAdapter<IndexedValue> pickUpQueryAdapter = null;

	private ProgressLayout progressLayout = null;
	private RefreshableListView pickUpQueryListView = null;

	/**
	 * Replaced on each refresh, so only the newest query's reply matches in onDataRecv.
	 */
	private PickUpQueryPacket pickUpQueryPacket;
	/**
	 * Also checked for a running task before a new cancel is sent, so only one cancel request is
	 * in flight at a time.
	 */
	private PickUpApplyCancelPacket pickUpApplyCancelPacket;

	@Override
	public View createFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		pickUpQueryAdapter = null;
		View view = inflater.inflate(R.layout.fragment_pick_up_query,
				container, false);
		progressLayout = (ProgressLayout) view.findViewById(R.id.pick_up_query_progress);
		pickUpQueryListView = (RefreshableListView) view.findViewById(R.id.pick_up_query_list);
		pickUpQueryListView.setOnRefreshListener(this);
		pickUpQueryListView.setOnItemClickListener(this);
		pickUpQueryListView.setOnItemLongClickListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(R.string.title_pick_up_query);
		// Loads the list as soon as the view is ready; onRefresh does not use the page number.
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
		// Despite its name, this sends the pickup query packet.
		requestPositionDetailQuery();
	}

	private void requestPositionDetailQuery() {
		pickUpQueryPacket = new PickUpQueryPacket();
		pickUpQueryPacket.setAsync(true);
		pickUpQueryPacket.setAsyncReceiver(this);
		pickUpQueryPacket.sendRequest();
	}

	@Override
	public boolean onDataRecv(Message data) {
		// Ends handling when the base class consumed the reply or nothing was received.
		if (super.onDataRecv(data) || data == null)
			return true;
		// The query packet is matched first; a reply matching neither packet id is ignored.
		if (pickUpQueryPacket != null
				&& pickUpQueryPacket.getPacketId() == data.getPacketId()) {
			android.os.Message msg = new android.os.Message();
			msg.what = 200132;
			msg.obj = data;
			sendMessage(msg);
		} else if (pickUpApplyCancelPacket != null
				&& pickUpApplyCancelPacket.getPacketId() == data.getPacketId()) {
			android.os.Message msg = new android.os.Message();
			msg.what = 200133;
			msg.obj = data;
			sendMessage(msg);
		}
		return false;
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		// Hidden before the base class runs, because it may consume the message and return early.
		if (msg.what == MT_BIZ_ERROR && progressLayout != null)
			progressLayout.hideProgress();
		if (super.handleMessage(msg))
			return true;
		if (msg.what == 200132) {
			if (progressLayout != null)
				progressLayout.hideProgress();
			// Fills from the pickUpQueryPacket field, not from msg.obj.
			fillRationQueryListView(pickUpQueryPacket);
			return true;
		} else if (msg.what == 200133) {
			// A zero return code shows a success toast; any other code shows the packet's error
			// text.
			if (pickUpApplyCancelPacket.getReturnCode() == 0)
				Toast.makeText(getActivity(), "提货撤消成功", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(getActivity(), pickUpApplyCancelPacket.getErrorInfo(), Toast.LENGTH_LONG).show();
		}
		return false;
	}

	/**
	 * 填充查询列表
	 */
	private void fillRationQueryListView(PickUpQueryPacket packet) {
		// A failed or empty reply leaves the existing rows unchanged.
		if (packet != null && packet.getReturnCode() == 0) {

			ListResult list = packet.getData();
			if (list == null)
				return;

			if (pickUpQueryAdapter == null) {
				pickUpQueryAdapter = new CommonTableAdapter<IndexedValue>(getActivity(), list.getValue(),
						R.layout.list_item_pick_up_query);
				pickUpQueryAdapter.setDataProcessor(this);
				pickUpQueryListView.setAdapter(pickUpQueryAdapter);
			} else {
				pickUpQueryAdapter.update(list.getValue());
			}
		}
	}

	@Override
	public IStyledText process(IndexedValue entity, View view, int viewId, int position) {
		if (entity == null || view == null)
			return null;

		// 行视图保存对应的数据, 供长按撤消时读取
		if (view.getId() == R.id.pick_up_query_list_item) {
			view.setTag(entity);
			return null;
		}

		// Cells other than TextViews get no text; a TextView's tag is the field title looked up in
		// the entity.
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

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, final View view,
			int pos, long id) {

		// A one-item menu; choosing it (which is 0) starts the cancel.
		String[] items = { "取消提货" };

		new AlertDialog.Builder(getActivity()).
				setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A tap while the previous cancel task is still running is ignored, so
						// repeated taps do not send duplicate cancels.
						if (pickUpApplyCancelPacket != null
								&& pickUpApplyCancelPacket.getAsyncStatus() == AsyncTask.Status.RUNNING)
							return;
						// Reads the entity that process stored on this row view.
						BaseIndexedValue indexedValue = BaseIndexedValue.class.cast(view.getTag());
						pickUpApplyCancelPacket = new PickUpApplyCancelPacket();

						// The pickup is identified by the row's take_apply_id value, sent as text.
						pickUpApplyCancelPacket.setTakeApplyId(indexedValue.getValueByTitle("take_apply_id").toString());
						pickUpApplyCancelPacket.setAsync(true);
						pickUpApplyCancelPacket.setAsyncReceiver(PickUpQueryFragment.this);
						pickUpApplyCancelPacket.sendRequest();
					}
				}).show();
		// Returning true marks the long press as handled.
		return true;
	}

}
