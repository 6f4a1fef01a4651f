/*
 * Lists entries fetched with TrustQueryPacket and lets the user cancel one with a long press.
 * Loading follows the same path as the apply list: the reply is matched to the current queryPacket
 * by id, reposted as message 110019, and then handleMessage hides the progress and fills or
 * updates the adapter. process stores each row's IndexedValue as the row tag and fills tagged
 * TextViews by field title. The long-press handler reads the row tag and sends a TrustCancelPacket
 * with its "id" field, then shows the outcome in an alert.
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

import com.selvolio.mobile.Constants;
import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.StyledText;
import com.selvolio.mobile.application.packet.trade.TrustCancelPacket;
import com.selvolio.mobile.application.packet.trade.TrustQueryPacket;
import com.selvolio.mobile.application.packet.trade.model.BaseIndexedValue;
import com.selvolio.mobile.application.packet.trade.model.BaseSubmitResult;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;
import com.selvolio.mobile.application.packet.trade.model.ListResult;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.LoadingDialog;
import com.selvolio.mobile.widget.ProgressLayout;
import com.selvolio.mobile.widget.RefreshableListView;

public class TrustQueryFragment extends BaseTradeFragment implements RefreshableListView.OnRefreshListener, DataProcessor<IndexedValue>, AdapterView.OnItemLongClickListener {

	private CommonTableAdapter<IndexedValue> queryAdapter = null;
	private ProgressLayout progressLayout = null;
	private RefreshableListView queryListView = null;
	private TrustQueryPacket queryPacket;

	/**
	 * Kept as a field so that a cancel chosen while the previous cancel packet is still running
	 * can be ignored.
	 */
	private TrustCancelPacket trustCancelPacket;

	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cleared so that fillListView creates and attaches a new adapter for this freshly
		// inflated list view.
		queryAdapter = null;
		View view = inflater.inflate(R.layout.fragment_trust_query, container,false);
		this.progressLayout = ProgressLayout.class.cast(view.findViewById(R.id.query_progress));
		this.queryListView = RefreshableListView.class.cast(view.findViewById(R.id.query_list));
		this.queryListView.setOnRefreshListener(this);
		this.queryListView.setOnItemLongClickListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTitle(R.string.title_trust_query);

		onRefresh(0);
	}

	@Override
	protected void onBusinessError(Message msg) {
		if(this.progressLayout != null)
			this.progressLayout.hideProgress();
	}
	@Override
	public void onRefresh(int direction) {
		if(this.progressLayout != null) {
			this.progressLayout.showProgress();
		}

		requestQuery();
	}

	private void requestQuery() {

		this.queryPacket = new TrustQueryPacket();
		this.queryPacket.setAsync(true);
		this.queryPacket.setAsyncReceiver(this);
		this.queryPacket.sendRequest();

	}

	@Override
	public boolean onDataRecv(Message data) {
		if(super.onDataRecv(data) || data == null)
			return true;

		// Replies to a query packet that a later refresh has replaced fail this id check and are
		// not shown.
		if(this.queryPacket != null && this.queryPacket.getPacketId() == data.getPacketId()) {
			android.os.Message message = new android.os.Message();
			message.what = 110019;
			message.obj = data;
			sendMessage(message);
		}

		return false;
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {

		// Hides the progress before delegating, since the base class may consume this code and
		// return early.
		if(msg.what == MT_BIZ_ERROR && this.progressLayout != null) {
			this.progressLayout.hideProgress();
		}

		if(super.handleMessage(msg))
			return true;

		if(msg.what == 110019) {
			if(this.progressLayout != null)
				this.progressLayout.hideProgress();

			this.fillListView((TrustQueryPacket) ((Message) msg.obj).getSource());
			return true;
		}

		return false;
	}

	private void fillListView(TrustQueryPacket packet) {
		// A failed or empty reply leaves the current rows unchanged.
		if(packet == null || packet.getReturnCode() != 0) {
			return;
		}

		ListResult result = packet.getData();
		if(result == null) {
			return;
		}

		if(this.queryAdapter == null) {
			this.queryAdapter = new CommonTableAdapter<IndexedValue>(getActivity(), result.getValue(), R.layout.list_item_trust_query);
			this.queryAdapter.setDataProcessor(this);
			this.queryListView.setAdapter(this.queryAdapter);
		}else {
			this.queryAdapter.update(result.getValue());
		}
	}

	@Override
	public IStyledText process(IndexedValue data, View view, int viewId, int position) {
		if(data == null || view == null)
			return null;

		// The row root receives its data as a tag, which onItemLongClick reads to find the entry's
		// id.
		if(view.getId() == R.id.trust_query_list_item) {
			view.setTag(data);
			return null;
		}

		if(view instanceof TextView) {
			Object tag = view.getTag();
			if(tag == null)
				return null;

			Object oValue = data.getValueByTitle(tag.toString());
			if(oValue == null)
				return null;

			return new StyledText(oValue.toString(), Constants.COLOR_QUOTE_DRAW);
		}

		return null;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
		// A single option, so onClick does not need to check which item was chosen.
		String[] items = new String[] { "取消托管" };

		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (trustCancelPacket != null && trustCancelPacket.getAsyncStatus() == AsyncTask.Status.RUNNING)
							return;
						// The long-pressed row's data; its "id" field identifies the entry to
						// cancel.
						BaseIndexedValue data = BaseIndexedValue.class.cast(view.getTag());
						trustCancelPacket = new TrustCancelPacket();
						trustCancelPacket.setId(data.getValueByTitle("id").toString());
						trustCancelPacket.setAsync(true);
						trustCancelPacket.setAsyncReceiver(new IReceiver() {
							@Override
							public boolean onDataRecv(Message data) {
								String desc = "";
								// A nonzero return code shows the packet's error info, or a
								// default text when that is null. A zero code with error number
								// "0" shows the success text; otherwise the result's error info is
								// shown. Missing data shows the default text.
								BaseSubmitResult result1 = (BaseSubmitResult) trustCancelPacket.getData();
								if(result1 != null) {
									if(trustCancelPacket.getReturnCode() != 0) {
										desc = trustCancelPacket.getErrorInfo();
										if(desc == null) {
											desc = getActivity().getResources().getString(R.string.msg_error_info_null);
										}
									}else {
										if(((BaseSubmitResult) trustCancelPacket.getData()).getErrorNo().equals("0")){
											desc = "取消托管成功";
										}else{
											desc =  ((BaseSubmitResult) trustCancelPacket.getData()).getErrorInfo();
										}
									}
								}else {
									desc = getActivity().getResources().getString(R.string.msg_error_info_null);
								}
								getHomeActivity().showAlertMessage(getActivity().getText(R.string.title_alert), desc);
								return true;
							}
						});
						// LoadingDialog receives the cancel packet; no direct sendRequest call is
						// made here.
						new LoadingDialog(getActivity(), trustCancelPacket).show();

					}
				});
		dialog.show();
		// Returning true consumes the long press, so a plain item click is not also delivered.
		return true;
	}
}
