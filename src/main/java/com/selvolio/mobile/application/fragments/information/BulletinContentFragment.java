/*
 * Shows a bulletin's linked page in a WebView, taking the URL and title from the fragment's
 * arguments. A progress overlay is shown when each page starts loading and hidden when it
 * finishes.
 */
package com.selvolio.mobile.application.fragments.information;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvolio.mobile.R;
import com.selvolio.mobile.application.fragments.HomeFragment;
import com.selvolio.mobile.widget.ProgressLayout;

/**
 * The page that shows the bulletin information.
 * 
 */
public class BulletinContentFragment extends HomeFragment
{
	private WebView contentView = null;
	private ProgressLayout contentProgress = null;

	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_info_content, container, false);
		contentProgress = ProgressLayout.class.cast(view.findViewById(R.id.info_content_progress));
		contentView = WebView.class.cast(view.findViewById(R.id.info_content_view));
		contentView.setWebChromeClient(new WebChromeClient());
		contentView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				// Made non-cancelable before each show, so the user cannot dismiss the overlay
				// while a page loads.
				contentProgress.setCancelable(false);
				contentProgress.showProgress();
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				contentProgress.hideProgress();
			}
		});

		// Requires arguments; BulletinFragment.onClick fills this key with the bulletin link.
		String url = getArguments().getString("WFATC_BUNDLE_DOWNLOAD_URL");
		contentView.loadUrl(url);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The title is set once the view exists rather than while it is being built.
		setTitle(getArguments().getString("WFATC_BUNDLE_URL_CONTENT_TITLE"));
	}
}
