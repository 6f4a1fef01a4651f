/*
 * Shows the status of cash transfers in one direction and lets a row be withdrawn. It reuses
 * CashSerialFragment's range and direction, queries with a CashStatusPacket and defaults to a
 * five-day range. process reveals a withdraw button on qualifying rows and tags it with the row's
 * value. Clicking that button asks for confirmation, then submitWithdraw sends a
 * TransferWithdrawPacket behind a progress dialog. handleMessage closes the dialog on the reply,
 * shows either the success text or the server's error, and reloads the list after a successful
 * alert is dismissed.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.packet.trade.BaseIndexedValuePacket;
import com.selvolio.mobile.application.packet.trade.CashStatusPacket;
import com.selvolio.mobile.application.packet.trade.TransferWithdrawPacket;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;
import com.selvolio.mobile.network.shares.msg.TimeoutMessage;

public class CashStatusFragment extends CashSerialFragment {

	/**
	 * Message type handled in handleMessage as the withdraw reply.
	 */
	private static final int MT_TRANSFER_WITHDRAW = 335004;
	
	private TransferWithdrawPacket transferWithdrawPacket = null;
	
	@Override
	public IStyledText process(IndexedValue value, View parent, int viewId, int position) {
		
		// Show the withdraw button on the row when its status column is "0" and this is the tagged "5" cell
		if(parent != null && View.class.isInstance(parent.getParent()) && "0".equals(value.getValueByIndex(6))
				&& "5".equals(parent.getTag())) {
			// The button lives in the row that contains this cell, reached through the cell's
			// parent. The row value stored as its tag is what onClick reads back.
			View itemView = View.class.cast(parent.getParent());
			Button submitButton = Button.class.cast(itemView.findViewById(R.id.btn_submit_withdraw));
			if(submitButton != null) {
				submitButton.setVisibility(View.VISIBLE);
				submitButton.setTag(value);
				submitButton.setOnClickListener(this);
			}
		}
		// Cell text is still produced by the inherited processing.
		return super.process(value, parent, viewId, position);
	}
	@Override
	public int getFragmentTitleId() {
		if(type == 1) {
			return R.string.title_cash_in_status;
		} else {
			return R.string.title_cash_out_status;
		}
	}
	@Override
	public BaseIndexedValuePacket getPacket() {
		CashStatusPacket packet = new CashStatusPacket();
		packet.setStartDate(ENTRUST_DATE_FORMAT.format(fromDate));
		packet.setEndDate(ENTRUST_DATE_FORMAT.format(toDate));
		packet.setDirection(type);
		return packet;
	}
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_submit_withdraw) {
			IndexedValue indexedValue = IndexedValue.class.cast(view.getTag());
			if(indexedValue == null) {
				return;
			}
			// Column 1 is used as the serial number and column 0 as the date. Both appear in the
			// confirmation text, together with column 4, and both are passed to the withdraw
			// request.
			final String serialNo = indexedValue.getValueByIndex(1).toString();
			final String date = indexedValue.getValueByIndex(0).toString();
			String title = getActivity().getResources().getString(R.string.title_confirm);
			String message = getActivity().getResources().getString(R.string.msg_transfer_with_draw_confirm, transferTypes[type], 
					date, indexedValue.getValueByIndex(4), serialNo);
			
			getHomeActivity().showConfirmMessage(title, message, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					submitWithdraw(serialNo, date);
				}
			});
		}
		// The base handler runs for every click, including clicks on the withdraw button.
		super.onClick(view);
	}
	
	private void submitWithdraw(final String serialNo, final String date) {
		// The dialog stays up until handleMessage receives the withdraw reply.
		getHomeActivity().showIndeterminateDialog(R.string.msg_processing_transfer_withdraw, false);
		transferWithdrawPacket = new TransferWithdrawPacket();
		transferWithdrawPacket.setSerialNo(serialNo);
		transferWithdrawPacket.setDate(date);
		transferWithdrawPacket.setAsync(true);
		transferWithdrawPacket.setAsyncReceiver(this);
		transferWithdrawPacket.sendRequest();
	}
	@Override
	public boolean handleMessage(Message message) {
		if (super.handleMessage(message)) {
			return true;
		} else if (message.what == MT_TRANSFER_WITHDRAW) {
			getHomeActivity().dismissIndeterminateDialog();
			
				// On a timeout the dialog is closed and no alert is shown.
				if(!TimeoutMessage.class.isInstance(message.obj)) {
				
					com.selvolio.mobile.network.shares.msg.Message msg = com.selvolio.mobile.network.shares.msg.Message.class.cast(message.obj);
					
					// Success requires both the return code and the error number to be zero.
					// Otherwise the server's error text is shown, or a fallback string when that
					// text is null.
					boolean succeeded = (msg.getReturnCode() == 0 && msg.getErrorNo() == 0);
					
					String messageInfo = null;
					if(succeeded) {
						messageInfo = getActivity().getResources().getString(R.string.msg_transfer_with_draw_succeeded, transferTypes[type]);
					} else {
						messageInfo = msg.getErrorInfo();
						if(messageInfo == null) {
							messageInfo = getActivity().getResources().getString(R.string.msg_error_info_null);
						}
					}
					final boolean success = succeeded;
					getHomeActivity().showAlertMessage(getActivity().getText(R.string.title_alert), 
							messageInfo, new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							// The list is reloaded only after a successful withdraw, once the
							// alert is cancelled.
							if(success) {
								onRefresh();
							}
						}
					});
				}
			return true;
		}
		return false;
	}
	@Override
	protected int getDateOffset() {
		// The default range starts five days before today instead of seven.
		return -5;
	}
}
