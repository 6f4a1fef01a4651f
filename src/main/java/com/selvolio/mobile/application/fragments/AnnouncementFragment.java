package com.selvolio.mobile.application.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvolio.mobile.R;

/**
 * Shows the server's announcement (HTML in WFATC_BUNDLE_HTML_CONTENT) after the first load, with
 * an OK button. Queued with the guides so that only one dialog shows at a time.
 */
public class AnnouncementFragment extends QueuedDialogFragment {

	public static final String BUNDLE_KEY_HTML_CONTENT = "WFATC_BUNDLE_HTML_CONTENT";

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
		View view = inflater.inflate(R.layout.dialog_announcement, container, false);
		// The layout may carry its own fixed title.
		View title = view.findViewById(R.id.dialog_title);
		if (title instanceof TextView) {
			((TextView) title).setText(R.string.title_announcement);
		}
		String html = getArguments() == null ? null : getArguments().getString(BUNDLE_KEY_HTML_CONTENT);
		WebView content = (WebView) view.findViewById(R.id.content);
		content.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
		view.findViewById(R.id.dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
}
