/*
 * Shows a W message's content in a WebView. It loads the URL passed in the arguments and covers
 * the page with a progress layout that cannot be cancelled, from the moment a page starts loading
 * until it finishes.
 */
package com.selvolio.mobile.application.fragments.preference;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvolio.mobile.R;
import com.selvolio.mobile.application.fragments.BaseFragment;
import com.selvolio.mobile.widget.ProgressLayout;

public class WMessageContentFragment extends BaseFragment {
	
	private WebView contentView = null;
	
	private ProgressLayout contentProgress = null;
	
	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_info_content, container, false);
		contentProgress = ProgressLayout.class.cast(view.findViewById(R.id.info_content_progress));
		contentView = WebView.class.cast(view.findViewById(R.id.info_content_view));
		contentView.setWebChromeClient(new WebChromeClient());
		contentView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Made non-cancelable on each page start, so the overlay stays until
				// onPageFinished hides it.
				contentProgress.setCancelable(false);
				contentProgress.showProgress();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				contentProgress.hideProgress();
			}
		});
		// Arguments must be set and carry the URL under this key; with no arguments,
		// getArguments() returns null and this call throws.
		contentView.loadUrl(getArguments().getString("WFATC_BUNDLE_DOWNLOAD_URL"));
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(R.string.pref_wmsg);
	}
}
