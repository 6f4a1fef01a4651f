/*
 * Shows a full-screen dialog that cannot be cancelled. Its layout may provide OK and cancel
 * buttons, a message and a title, each found by id. Every setter does nothing when the layout
 * lacks that view. A tap on either button goes through onClick to the single Listener, and the
 * first dispatched tap disables both buttons.
 */
package com.selvolio.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvolio.mobile.R;

public class CommonDialog extends Dialog implements View.OnClickListener {

	public interface Listener {

		public void onOk(CommonDialog dialog, View view);

		public void onCancel(CommonDialog dialog, View view);

	}

	private final Button okButton;
	private final Button cancelButton;
	private final TextView messageTextView;
	private final TextView titleTextView;

	private Listener listener;

	public CommonDialog(Context context) {
		this(context, R.layout.dialog_common);
	}

	public CommonDialog(Context context, int layoutResId) {
		super(context, R.style.FullScreen_Dialog);
		// This runs before the button fields are assigned, so the override below cannot hide the
		// cancel button yet. The button stays visible unless setCancelable(false) is called again
		// after construction.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(layoutResId);
		// Null when the layout has no such id or the view is not a Button, so every use below
		// checks for null.
		cancelButton = findViewById(R.id.dialog_btn_cancel, Button.class);
		if (cancelButton != null) {
			cancelButton.setOnClickListener(this);
		}
		okButton = findViewById(R.id.dialog_btn_ok, Button.class);
		if (okButton != null) {
			okButton.setOnClickListener(this);
		}
		messageTextView = findViewById(R.id.dialog_message, TextView.class);
		titleTextView = findViewById(R.id.dialog_title, TextView.class);
	}

	/**
	 * A null argument is ignored, so only dismiss() clears the listener.
	 */
	public void setListener(Listener listener) {
		if (listener == null) {
			return;
		}
		this.listener = listener;
	}

	public void setMessage(int resid) {
		if (messageTextView != null) {
			messageTextView.setText(resid);
		}
	}

	public void setMessage(String text) {
		if (messageTextView != null) {
			messageTextView.setText(text);
		}
	}

	public void setMessageGravity(int gravity) {
		if (messageTextView != null) {
			messageTextView.setGravity(gravity);
		}
	}

	@Override
	public void setTitle(int resid) {
		if (titleTextView != null) {
			titleTextView.setText(resid);
		}
	}

	public void setTitle(String title) {
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}

	public Object getOkTag() {
		return okButton != null ? okButton.getTag() : null;
	}

	public void setOkTag(Object tag) {
		if (okButton != null) {
			okButton.setTag(tag);
		}
	}

	public void setOkTitle(int resid) {
		if (okButton != null) {
			okButton.setText(resid);
		}
	}

	public void setOkTitle(String title) {
		if (okButton != null) {
			okButton.setText(title);
		}
	}

	public void setCancelTitle(int resid) {
		if (cancelButton != null) {
			cancelButton.setText(resid);
		}
	}

	public void setCancelTitle(String title) {
		if (cancelButton != null) {
			cancelButton.setText(title);
		}
	}

	/**
	 * Turning cancelability off also hides the cancel button, and turning it back on does not show
	 * the button again.
	 */
	@Override
	public void setCancelable(boolean flag) {
		if (!flag && cancelButton != null) {
			cancelButton.setVisibility(View.GONE);
		}
		super.setCancelable(flag);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Cleared after dismissing, so a later click reaches no listener.
		listener = null;
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			return;
		}
		// Without a listener, the tap is ignored and the buttons stay enabled. Otherwise both
		// buttons are disabled before dispatch and nothing here enables them again, so a double
		// tap cannot call onOk or onCancel twice.
		if (okButton != null) {
			okButton.setEnabled(false);
		}
		if (cancelButton != null) {
			cancelButton.setEnabled(false);
		}
		switch (v.getId()) {
		case R.id.dialog_btn_ok:
			listener.onOk(this, v);
			break;
		case R.id.dialog_btn_cancel:
			listener.onCancel(this, v);
			break;
		}
	}

	/**
	 * Returns null for a null class, a missing id or a view of another type, since isInstance is
	 * false for null.
	 */
	public <T extends View> T findViewById(int id, Class<T> cls) {
		if (cls == null) {
			return null;
		}
		View view = findViewById(id);
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		return null;
	}

}
