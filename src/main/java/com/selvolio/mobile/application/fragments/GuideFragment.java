package com.selvolio.mobile.application.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvolio.mobile.R;

/**
 * Full-screen picture explaining a gesture or control, shown once (the callers keep the
 * "already shown" flags). The drawable comes in WFATC_BUNDLE_GUIDE_IMAGE. A tap anywhere closes
 * it. Guides are queued, so several asked for at once show one after the other.
 */
public class GuideFragment extends QueuedDialogFragment {

	public static final String BUNDLE_KEY_GUIDE_IMAGE = "WFATC_BUNDLE_GUIDE_IMAGE";

	@Override
	public boolean isPendingFragment() {
		return true;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity(), R.style.FullScreen_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_guide, container, false);
		ImageView image = (ImageView) view.findViewById(android.R.id.icon);
		int imageId = getArguments() == null ? 0 : getArguments().getInt(BUNDLE_KEY_GUIDE_IMAGE, 0);
		if (imageId != 0) {
			image.setImageResource(imageId);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
}
