/*
 * Lists entries fetched with TrustStockQueryPacket and lets the user submit a TrustApplyPacket for
 * one of them through a popup. onViewCreated triggers the first query, and pull-to-refresh repeats
 * it. The reply reaches onDataRecv, is matched to the current queryPacket by packet id, and is
 * reposted through sendMessage under code 110018. handleMessage then hides the progress and fills
 * the list. When rows are bound, process stores each row's IndexedValue as the row view's tag, and
 * onItemClick reads that tag back to prefill the popup.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolio.mobile.Constants;
import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.StyledText;
import com.selvolio.mobile.application.packet.trade.TrustApplyPacket;
import com.selvolio.mobile.application.packet.trade.TrustStockQueryPacket;
import com.selvolio.mobile.application.packet.trade.model.BaseIndexedValue;
import com.selvolio.mobile.application.packet.trade.model.BaseSubmitResult;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;
import com.selvolio.mobile.application.packet.trade.model.ListResult;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.widget.CommonPopupWindow;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.LoadingDialog;
import com.selvolio.mobile.widget.ProgressLayout;
import com.selvolio.mobile.widget.RefreshableListView;

public class TrustApplyFragment extends BaseTradeFragment implements RefreshableListView.OnRefreshListener, DataProcessor<IndexedValue>, AdapterView.OnItemClickListener {
	private CommonTableAdapter<IndexedValue> queryAdapter = null;
	private ProgressLayout progressLayout = null;
	private RefreshableListView queryListView = null;
	private TrustStockQueryPacket queryPacket;

	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Clears the adapter so that fillListView builds a fresh one and attaches it to this newly
		// inflated list view, instead of updating an adapter bound to an old view.
		queryAdapter = null;
		View view = inflater.inflate(R.layout.fragment_trust_apply, container,false);
		
		this.progressLayout = ProgressLayout.class.cast(view.findViewById(R.id.query_progress));
		this.queryListView = RefreshableListView.class.cast(view.findViewById(R.id.query_list));
		this.queryListView.setOnRefreshListener(this);
		this.queryListView.setOnItemClickListener(this);
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		setTitle(R.string.title_trust_apply);
		// The initial load reuses the refresh path; onRefresh ignores the direction value.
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
		
		// Each refresh replaces queryPacket with a new packet. A reply for an older packet then
		// fails the packet-id check in onDataRecv and is dropped.
		this.queryPacket = new TrustStockQueryPacket();
		this.queryPacket.setAsync(true);
		this.queryPacket.setAsyncReceiver(this);
		this.queryPacket.sendRequest();
		
	}

	@Override
	public boolean onDataRecv(Message data) {
		// The base class handles the message first. If it consumes the message, or the message is
		// null, this method returns true; a matching reply is posted and false is still returned.
		if(super.onDataRecv(data) || data == null)
			return true;
		
		if(this.queryPacket != null && this.queryPacket.getPacketId() == data.getPacketId()) {
			android.os.Message message = new android.os.Message();
			message.what = 110018;
			message.obj = data;
			sendMessage(message);
		}
		
		return false;
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
	
		// Hides the progress before delegating, because the base class may return true for this
		// code and end the method early.
		if(msg.what == MT_BIZ_ERROR && this.progressLayout != null) {
			this.progressLayout.hideProgress();
		}
	
		if(super.handleMessage(msg))
			return true;
		
		if(msg.what == 110018) {
			if(this.progressLayout != null)
				this.progressLayout.hideProgress();
			
			// Reads the packet carried by the message, the one whose reply arrived.
			this.fillListView((TrustStockQueryPacket) ((Message) msg.obj).getSource());
			return true;
		}
		
		return false;
	}
	
	private void fillListView(TrustStockQueryPacket packet) {
		// A failed or empty reply leaves the current list as it is. The progress has already been
		// hidden by handleMessage.
		if(packet == null || packet.getReturnCode() != 0) {
			return;
		}
		
		ListResult result = packet.getData();
		if(result == null) {
			return;
		}
		
		// The adapter is created and attached once per view. Later refreshes update it in place.
		if(this.queryAdapter == null) {
			this.queryAdapter = new CommonTableAdapter<IndexedValue>(getActivity(), result.getValue(), R.layout.list_item_trust_stock_query);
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
		
		// process is called for the row root as well as its children. The root only stores the
		// row's data as its tag, which onItemClick later reads.
		if(view.getId() == R.id.trust_stock_query_list_item) {
			view.setTag(data);
			return null;
		}
		
		// A TextView's tag is used as the field title to look up. For example, a tag of
		// "stock_name" displays data.getValueByTitle("stock_name"). Views with no tag or no value
		// get null.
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
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
		
		// The row's IndexedValue, stored as its tag by process.
		final BaseIndexedValue item = BaseIndexedValue.class.cast(view.getTag());
		
		// A tap is ignored while the list query packet is still running.
		if(queryPacket != null &&  queryPacket.getAsyncStatus() == AsyncTask.Status.RUNNING )
				return;
		
		CommonPopupWindow popup = new CommonPopupWindow(view, R.layout.popwin_trust_apply);
		popup.setCancelButton(R.id.btn_cancel);
		popup.setTitle(R.string.title_trust_apply);
		
		TextView stockCode = (TextView) popup.getContentView().findViewById(R.id.stock_code);
		// The popup's code, name and plan fields are read from the row's data by title.
		stockCode.setText(item.getValueByTitle("stock_code").toString());
		
		TextView stockName = (TextView) popup.getContentView().findViewById(R.id.stock_name);
		stockName.setText(item.getValueByTitle("stock_name").toString());
		
		TextView planName = (TextView) popup.getContentView().findViewById(R.id.plan_name);
		planName.setText(item.getValueByTitle("plan_name").toString());

		final EditText amount = (EditText) popup.getContentView().findViewById(R.id.trust_apply_amount);
		amount.requestFocus();
		
		popup.setOnClickListener(new CommonPopupWindow.OnClickListener() {
			@Override
			public void onClick(final PopupWindow window, View view) {
				// Only the confirm button is wired to this listener, through the id passed to
				// setOnClickListener below.
				if(view.getId() == R.id.btn_confirm_pick_up) {
					
					TextView stockCode = (TextView) window.getContentView().findViewById(R.id.stock_code);
					final String strStockCode = stockCode.getText().toString();
					
					EditText applyAmount = (EditText) window.getContentView().findViewById(R.id.trust_apply_amount);
					final String strApplyAmount = applyAmount.getText().toString();
					
					// A blank or whitespace-only amount shows a toast and keeps the popup open.
					// Any other input is sent exactly as typed.
					if(strApplyAmount.trim().length() == 0){
						Toast.makeText(getActivity(), "托管数量不能为空", Toast.LENGTH_LONG).show();
						return;
					}
					
					final TrustApplyPacket trustApplyPacket = new TrustApplyPacket();
					trustApplyPacket.setStockCode(strStockCode);
					trustApplyPacket.setApplyAmount(strApplyAmount);
					trustApplyPacket.setAsync(true);
					trustApplyPacket.setAsyncReceiver(new IReceiver() {
						@Override
						public boolean onDataRecv(Message data) {
							String desc = "";
							Boolean isSuccess = false;
							// The receiver ignores its Message argument and reads the result from
							// trustApplyPacket directly.
							BaseSubmitResult result = (BaseSubmitResult) trustApplyPacket.getData();
							if(result != null) {
								// A nonzero return code shows the packet's error info, or a
								// default text when that is null. A zero code succeeds only when
								// the result's error number is "0"; otherwise the result's own
								// error info is shown. Missing data shows the default text.
								if(trustApplyPacket.getReturnCode() != 0) {
									desc = trustApplyPacket.getErrorInfo();
									if(desc == null) {
										desc = getActivity().getResources().getString(R.string.msg_error_info_null);
									}
								}else {
									if(((BaseSubmitResult) trustApplyPacket.getData()).getErrorNo().equals("0")){	
										isSuccess = true;
										desc = "托管申请成功";
									}else{
										desc =  ((BaseSubmitResult) trustApplyPacket.getData()).getErrorInfo();
									}
								}
							}else {
								desc = getActivity().getResources().getString(R.string.msg_error_info_null);
							}
							getHomeActivity().showAlertMessage(getActivity().getText(R.string.title_alert), desc);
							// The popup is dismissed only on success, so after a failure it stays
							// open with the entered amount.
							if(isSuccess == true)
								window.dismiss();
							return true;
						}
					});
					// The packet is handed to a LoadingDialog; nothing here calls sendRequest on
					// trustApplyPacket directly.
					new LoadingDialog(getActivity(), trustApplyPacket).show();
				}
			}
		}, R.id.btn_confirm_pick_up);
		
		popup.show();
	}
}
