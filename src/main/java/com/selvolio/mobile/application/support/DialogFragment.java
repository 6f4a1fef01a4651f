package com.selvolio.mobile.application.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A fragment that shows a dialog. The dialog comes from onCreateDialog (a plain Dialog by
 * default), and the view from onCreateView, if any, becomes its content. Dismissing the dialog
 * removes the fragment.
 */
public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {

	private boolean cancelable = true;
	private boolean showsDialog = true;
	private Dialog dialog;
	private boolean viewDestroyed;
	private boolean dismissed;
	private boolean shownByMe;

	public void show(FragmentManager manager, String tag) {
		dismissed = false;
		shownByMe = true;
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.commit();
	}

	public void dismiss() {
		dismissInternal(false);
	}

	void dismissInternal(boolean allowStateLoss) {
		if (dismissed) {
			return;
		}
		dismissed = true;
		shownByMe = false;
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		viewDestroyed = true;
		FragmentManager manager = getFragmentManager();
		if (manager != null) {
			FragmentTransaction ft = manager.beginTransaction();
			ft.remove(this);
			if (allowStateLoss) {
				ft.commitAllowingStateLoss();
			} else {
				ft.commit();
			}
		}
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		if (dialog != null) {
			dialog.setCancelable(cancelable);
		}
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity());
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!viewDestroyed) {
			// Dismissed by the user: remove the fragment too.
			dismissInternal(true);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!shownByMe) {
			dismissed = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a fragment added without a container shows a dialog.
		showsDialog = showsDialog && containerId == 0;
	}

	@Override
	public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
		if (!showsDialog) {
			return super.getLayoutInflater(savedInstanceState);
		}
		dialog = onCreateDialog(savedInstanceState);
		dialog.setCancelable(cancelable);
		Context context = dialog.getContext();
		return LayoutInflater.from(context);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!showsDialog || dialog == null) {
			return;
		}
		View view = getView();
		if (view != null) {
			if (view.getParent() != null) {
				throw new IllegalStateException("DialogFragment can not be attached to a container view");
			}
			dialog.setContentView(view);
		}
		dialog.setOwnerActivity(getActivity());
		dialog.setCancelable(cancelable);
		dialog.setOnDismissListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (dialog != null) {
			viewDestroyed = false;
			dialog.show();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (dialog != null) {
			dialog.hide();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (dialog != null) {
			// The fragment goes away (removed, or its host is destroyed): close the dialog without
			// removing the fragment a second time.
			viewDestroyed = true;
			Dialog d = dialog;
			dialog = null;
			d.dismiss();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (!shownByMe && !dismissed) {
			dismissed = true;
		}
	}
}
