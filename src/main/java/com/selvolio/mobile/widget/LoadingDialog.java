/*
 * A dialog that sends a packet's request when shown and waits for the reply. show() installs
 * itself as the packet's async receiver and keeps any earlier receiver so it can forward data to
 * it. When the reply arrives, the UI thread hides the spinner. A server error or a nonzero return
 * code is shown with the controller row. Otherwise the data goes to the saved receiver and the
 * dialog dismisses, unless an error message was flagged through setMessage(..., true), which keeps
 * it open.
 */
package com.selvolio.mobile.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.selvolio.mobile.R;
import com.selvolio.mobile.application.packet.AbstractPacket;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

public class LoadingDialog extends CommonDialog implements IReceiver, CommonDialog.Listener {

	/**
	 * This flag is sticky: the setMessage overloads only ever set it to true, so once it is
	 * flagged every later reply leaves the dialog open.
	 */
	private boolean error = false;

	private final View dialogProgressBar;
	private final View dialogController;

	private final AbstractPacket packet;
	private IReceiver receiver;
	private OnLoadingListener onLoadingListener;

	public LoadingDialog(Context context, AbstractPacket packet) {
		super(context, R.layout.dialog_loading);
		if (packet == null) {
			throw new IllegalArgumentException("packet could NOT be null.");
		}
		dialogProgressBar = findViewById(R.id.dialog_progress, ProgressBar.class);
		dialogController = findViewById(R.id.dialog_controller);
		this.packet = packet;
		setListener(this);
	}

	public LoadingDialog(Context context, AbstractPacket packet, String message) {
		this(context, packet);

		setMessage(context.getResources().getString(R.string.format_dialog_msg_loading, message));
	}

	@Override
	public void show() {
		super.show();

		// Skipping itself stops a second show() from saving this dialog as its own downstream
		// receiver, which would loop the data back into onDataRecv.
		IReceiver current = packet.getAsyncReceiver();
		if (current != this) {
			receiver = current;
		}
		packet.setAsyncReceiver(this);
		packet.sendRequest();
	}

	@Override
	public boolean onDataRecv(final Message data) {
		CommonUtils.postOnUiThread(new Runnable() {

			@Override
			public void run() {
				dialogProgressBar.setVisibility(View.GONE);

				// A nonzero server error number takes priority. Its message replaces the loading
				// text, and the saved receiver is not called.
				if (data.getErrorNo() != 0) {
					// 服务器返回错误
					setMessage(data.getErrorInfo());
					setMessageGravity(Gravity.CENTER);
					dialogController.setVisibility(View.VISIBLE);
				} else {
					if (data instanceof WfMessage) {
						WfMessage wfMessage = WfMessage.class.cast(data);
						// 回报包返回错误
						WfMessageUnit wfUnit = (WfMessageUnit) wfMessage.getMessageUnitList().get(0); // 回报包
						int returnCode = wfUnit.getReturnCode();
						if (returnCode != 0) {
							setMessage(wfUnit.getErrorInfo());
							setMessageGravity(Gravity.CENTER);
							dialogController.setVisibility(View.VISIBLE);
							return;
						}
					}

					if (receiver != null) {
						// 将获取到的数据分发到下一个Receiver
						receiver.onDataRecv(data);
					}

					if (error) {
						// 显示应用程序错误信息
						setMessageGravity(Gravity.CENTER);
						dialogController.setVisibility(View.VISIBLE);
					} else {
						// 隐藏 Dialog
						dismiss();
						if (onLoadingListener != null) {
							onLoadingListener.onFinished();
						}
					}
				}
			}

		});

		// This returns false at once; the real handling happens later in the posted Runnable.
		return false;
	}

	/**
	 * @param error
	 *            true - 标记为错误, 数据返回后保留对话框并显示该信息
	 */
	public void setMessage(int messageId, boolean error) {
		super.setMessage(messageId);
		if (error) {
			this.error = true;
		}
	}

	/**
	 * @param error
	 *            true - 标记为错误, 数据返回后保留对话框并显示该信息
	 */
	public void setMessage(String messageStr, boolean error) {
		super.setMessage(messageStr);
		if (error) {
			this.error = true;
		}
	}

	@Override
	public void onOk(CommonDialog dialog, View which) {
		// The controller row only becomes visible after an error, so OK just closes the dialog,
		// and onFinished is not called on this path.
		dismiss();
	}

	@Override
	public void onCancel(CommonDialog dialog, View which) {

	}

	public interface OnLoadingListener {
		void onFinished();
	}

	public OnLoadingListener getOnLoadingListener() {
		return onLoadingListener;
	}

	public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
		this.onLoadingListener = onLoadingListener;
	}

}
