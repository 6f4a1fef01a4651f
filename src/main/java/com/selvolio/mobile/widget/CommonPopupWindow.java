/*
 * Shows a full-screen popup whose outer layout holds a title and a container, with the caller's
 * content layout inflated into the container. Taps on the outer area or on a chosen cancel view
 * dismiss the popup, and taps on the content panel are absorbed. Every tap that reaches onClick is
 * first passed to the one OnClickListener. Cancelability covers only the back key and whether a
 * cancel view may be set.
 */
package com.selvolio.mobile.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;

public class CommonPopupWindow extends PopupWindow implements View.OnKeyListener,
		View.OnClickListener {

	public static interface OnClickListener {
		public void onClick(PopupWindow window, View v);
	}

	/**
	 * Built when the class is first loaded, from the application singleton's resources, so that
	 * instance must exist before any popup is created. All popups share this one drawable.
	 */
	private static final ColorDrawable BACKGROUND = new ColorDrawable(
			WfatcApplication.getInstance().getResources()
					.getColor(R.color.global_popupwindow_background));

	private static View inflateLayout(Context context, int resource,
			ViewGroup root, boolean attachToRoot) {
		return ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				resource, root, attachToRoot);
	}

	private final View parent;
	private final Context context;
	private final TextView titleView;

	private final int contentResId;

	private OnClickListener onClickListener;

	private int cancelViewId;

	private boolean dismissed = false;
	private boolean cancelable = true;

	public CommonPopupWindow(View parent, int layoutResId, int contentResId) {
		super(inflateLayout(parent.getContext(), layoutResId, null, false),
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		this.parent = parent;
		this.context = parent.getContext();
		this.contentResId = contentResId;
		titleView = (TextView) getContentView().findViewById(
				R.id.popwin_title);
		// The outer layout must contain popwin_container, popwin_layout and popwin_content,
		// because each lookup here is used without a null check.
		ViewGroup container = (ViewGroup) getContentView().findViewById(
				R.id.popwin_container);
		container.addView(inflateLayout(context, contentResId, container, false));
		setBackgroundDrawable(BACKGROUND);
		getContentView().findViewById(R.id.popwin_layout).setOnClickListener(
				this);
		// Giving the content panel its own click handler keeps taps inside it from reaching
		// popwin_layout, whose clicks dismiss the popup.
		getContentView().findViewById(R.id.popwin_content).setOnClickListener(
				this);
	}
	
	public CommonPopupWindow(View parent, int contentResId) {
		this(parent, R.layout.popwin_layout_center_in_parent, contentResId);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	/**
	 * Ignored while not cancelable. A cancel view registered before setCancelable(false) keeps
	 * working afterwards.
	 */
	public void setCancelButton(int id) {
		if (!cancelable) {
			return;
		}
		cancelViewId = id;
		View view = getContentView().findViewById(id);
		if (view != null) {
			view.setOnClickListener(this);
		}
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		// The key listener is attached only when turning cancelability off and is never removed.
		// onKey reads the current flag, so setting it back to true lets the back key through
		// again.
		if (!cancelable) {
			getContentView().setOnKeyListener(this);
		}
	}

	public void show() {
		show(parent, Gravity.CENTER);
	}

	public void show(View parent) {
		show(parent, Gravity.CENTER);
	}

	public void show(int gravity) {
		show(parent, gravity);
	}

	public void show(View parent, int gravity) {
		// Focus lets the content view receive the back key. The second soft-input call replaces
		// the first, leaving ADJUST_RESIZE in effect.
		setFocusable(true);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		showAtLocation(parent, gravity, 0, 0);
		View layout = getContentView().findViewById(R.id.popwin_layout);
		if (layout != null) {
			layout.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.slide_up_in));
		}
	}

	@Override
	public void onClick(View v) {
		if (onClickListener != null) {
			onClickListener.onClick(this, v);
		}
		// cancelViewId is 0 until setCancelButton runs, and views without an id report -1, so they
		// never match it.
		if (v.getId() == this.cancelViewId && isShowing()) {
			this.dismiss();
		}
		if (v.getId() == R.id.popwin_layout && isShowing()) {
			this.dismiss();
		}
	}

	@Override
	public void dismiss() {
		// Set before dismissing and never reset, so isDismissed stays true even if the popup is
		// shown again.
		this.dismissed = true;
		super.dismiss();
	}

	/**
	 * The cast is unchecked: asking for the wrong view type fails with ClassCastException where
	 * the result is assigned.
	 */
	public <T extends View> T findViewById(int id) {
		if (getContentView() == null) {
			return null;
		}
		return (T) getContentView().findViewById(id);
	}

	public View getParent() {
		return parent;
	}

	public Context getContext() {
		return context;
	}

	public boolean isDismissed() {
		return dismissed;
	}

	public final int getContentResId() {
		return contentResId;
	}

	/**
	 * Replaces the single listener for all clicks, including outer and content taps. Ids not found
	 * in the content view are skipped.
	 */
	public void setOnClickListener(OnClickListener listener, int... ids) {
		onClickListener = listener;
		if (ids != null && ids.length > 0) {
			for (int id : ids) {
				View view = this.findViewById(id);
				if (view != null) {
					view.setOnClickListener(this);
				}
			}
		}

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// While the popup is not cancelable, both the down and up events of the back key are
		// consumed. Other keys pass through.
		return keyCode == KeyEvent.KEYCODE_BACK && !cancelable;
	}

}
