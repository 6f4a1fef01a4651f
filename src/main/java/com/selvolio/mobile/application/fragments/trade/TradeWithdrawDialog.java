/*
 * Shows a full-screen dialog that lists pending withdraw entries and, once started, sends one
 * withdraw request per entry, updating each row with its outcome. onCreateView builds one row per
 * WithdrawInfo and tags it with that entry's entrust number. onStart later finds each row by that
 * tag, so setWithdrawInfos must be called before the dialog is shown. Each request runs in its own
 * AsyncTask and counts into processed; the OK button is enabled when the count reaches the list
 * size, and pressing OK calls the OnFinishListener if one is set.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvolio.mobile.R;
import com.selvolio.mobile.application.packet.trade.WithdrawPacket;
import com.selvolio.mobile.application.packet.trade.model.EntrustResult;
import com.selvolio.mobile.application.packet.trade.model.WithdrawInfo;
import com.selvolio.mobile.application.support.DialogFragment;

import java.util.List;

public class TradeWithdrawDialog extends DialogFragment {

	private List<WithdrawInfo> withdrawInfos = null;
	
	private View contentView = null;
	
	private TextView textTitle = null;
	
	private View okButton = null;
	
	private OnFinishListener onFinishListener = null;
	
	/**
	 * Counts requests whose reply has been handled. With three entries, the OK button is enabled
	 * on the third onPostExecute.
	 */
	private int processed = 0;
	
	/**
	 * Set once the withdraw requests have been sent, so that a later onStart does not send them
	 * again.
	 */
	private boolean requestsSent = false;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity(), R.style.FullScreen_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		contentView = inflater.inflate(R.layout.dialog_withdraw_processing, container, false);
		
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		// Pads 3% of the screen width on each side and 15% of the height at top and bottom, using
		// integer division. For example, a 1080x1920 screen gives 32 px at the sides (32.4
		// truncated) and 288 px at top and bottom.
		contentView.setPadding(dm.widthPixels * 3 / 100, dm.heightPixels * 15 / 100, dm.widthPixels * 3 / 100, dm.heightPixels * 15 / 100); 
		
		this.textTitle = TextView.class.cast(this.contentView.findViewById(R.id.dialog_withdraw_text_titles));
		this.textTitle.setText(R.string.title_withdraw_processing);
		
		this.okButton = this.contentView.findViewById(R.id.dialog_withdraw_btn_ok);
		this.okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onFinishListener != null) {
					onFinishListener.onFinish();
				}
			}
		});
		
		final ViewGroup content = ViewGroup.class.cast(this.contentView.findViewById(R.id.dialog_withdraw_content));
		for(int i = 0; i < this.withdrawInfos.size(); i++) {
			// The container is passed only for layout parameters (attach is false). The row is
			// added to the content group below, not to the container.
			View item = inflater.inflate(R.layout.dialog_withdraw_item, container, false);
			// The entrust number is the tag that onStart passes to findViewWithTag to reach this
			// row's progress text.
			item.setTag(this.withdrawInfos.get(i).getEntrustNo());
			
			TextView name = TextView.class.cast(item.findViewById(R.id.dialog_withdraw_code_name));
			name.setText(this.withdrawInfos.get(i).getStockName());
			
			TextView time = TextView.class.cast(item.findViewById(R.id.dialog_withdraw_enstrust_time));
			time.setText(this.withdrawInfos.get(i).getCurrTime());
			
			content.addView(item);
		}
		
		return contentView;
	}
	
	public List<WithdrawInfo> getWithdrawInfos() {
		return withdrawInfos;
	}

	public void setWithdrawInfos(List<WithdrawInfo> withdrawInfos) {
		this.withdrawInfos = withdrawInfos;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		
		if(requestsSent) {
			return;
		}
		requestsSent = true;
		
		for(int i = 0; i < this.withdrawInfos.size(); i++) {
			
			final WithdrawInfo withdrawInfo = withdrawInfos.get(i);
			
			new AsyncTask<Object, Integer, WithdrawPacket>() {
				
				// Resolves this entry's row and its progress text when the task object is
				// constructed, before execute is called.
				private TextView msgView = TextView.class.cast(contentView.findViewWithTag(withdrawInfo.getEntrustNo()).findViewById(R.id.dialog_withdraw_progress_msg));
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
					this.msgView.setText(R.string.msg_withdraw_processing);
				}

				@Override
				protected WithdrawPacket doInBackground(Object... params) {
					// Runs off the UI thread. The packet itself is handed to onPostExecute, which
					// reads its codes and data.
					WithdrawPacket packet = new WithdrawPacket();
					packet.setEntrustNo(withdrawInfo.getEntrustNo());
					packet.sendRequest();
					return packet;
				}

				@Override
				protected void onPostExecute(WithdrawPacket result) {
					super.onPostExecute(result);
					
					// AsyncTask runs onPostExecute on the main thread, so the count here follows
					// the order in which replies are delivered.
					synchronized (TradeWithdrawDialog.class) {
						processed += 1;
						if(processed == withdrawInfos.size()) {
							okButton.setEnabled(true);
						}
					}
					
					EntrustResult data = result.getData();
					// A reply counts as success only when the return code and the error number are
					// both zero and data is present. The row then shows the finished text with the
					// returned entrust number in the quote_fall colour. Otherwise it uses
					// quote_rise and shows the trimmed server error text, or a fixed message when
					// there is none.
					if(result.getReturnCode() == 0 && result.getErrorNo() == 0 && data != null) {
						this.msgView.setTextColor(this.msgView.getResources().getColor(R.color.quote_fall));
						this.msgView.setText(this.msgView.getResources().getString(R.string.msg_withdraw_finished, data.getEntrustNo()));
					}else {
						this.msgView.setTextColor(this.msgView.getResources().getColor(R.color.quote_rise));
						if(result.getErrorInfo() != null) {
							this.msgView.setText(result.getErrorInfo().trim());
						}else{
							this.msgView.setText("处理数据超时");
						}
					}
				}
			}.execute();
		}
	}

	public OnFinishListener getOnFinishListener() {
		return onFinishListener;
	}

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

	/**
	 * Callback run when the OK button is pressed.
	 */
	public interface OnFinishListener {
		public void onFinish();
	}
	
	
	
}
