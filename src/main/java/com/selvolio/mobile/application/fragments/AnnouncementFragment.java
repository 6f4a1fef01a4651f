package com.selvolio.mobile.application.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selvolio.mobile.R;
import com.selvolio.mobile.common.util.CommonUtils;

/**
 * 公告对话框：显示首次加载（load）返回的公告HTML，参数 WFATC_BUNDLE_HTML_CONTENT。
 * 与引导对话框一起排队，前一个对话框关闭后才显示。
 */
public class AnnouncementFragment extends QueuedDialogFragment implements View.OnClickListener
{
	@Override
	public boolean isPendingFragment()
	{
		// Called from the super constructor, so it must not read instance state.
		return true;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new Dialog(getActivity(), R.style.FullScreen_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.dialog_announcement, container, false);
		view.findViewById(R.id.dialog_btn_ok).setOnClickListener(this);

		String html = null;
		if (getArguments() != null)
			html = getArguments().getString("WFATC_BUNDLE_HTML_CONTENT");

		if (html != null)
		{
			// Same loading as the article reader: the page is passed URL-encoded.
			WebView content = WebView.class.cast(view.findViewById(R.id.content));
			content.loadData(CommonUtils.encodeHtml(html), "text/html;charset=UTF-8", "UTF-8");
		}

		return view;
	}

	@Override
	public void onClick(View v)
	{
		dismiss();
	}
}
