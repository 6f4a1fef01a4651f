/*
 * Shows one information article in a WebView that has been styled with a shared HTML template. The
 * article's serial id and title come from the fragment arguments. On resume, if no result is
 * stored yet, an asynchronous InfoContentQueryPacket is sent. onDataRecv matches the reply by
 * packet id and passes it to handleMessage as MT_INFO_CONTENT_QUERY, and handleMessage fills the
 * template with the title and the returned content. The template is read once from a raw resource
 * into a static field that every instance shares.
 */
package com.selvolio.mobile.application.fragments.information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.fragments.HomeFragment;
import com.selvolio.mobile.application.packet.common.InfoContentQueryPacket;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.common.util.IOUtils;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.msg.TimeoutMessage;
import com.selvolio.mobile.widget.ProgressLayout;

import java.io.InputStream;

public class InfoContentFragment extends HomeFragment
{
	/**
	 * 数据查询
	 */
	private static final int MT_INFO_CONTENT_QUERY = 1;

	/**
	 * 信息文章模板，以吻合当前界面风格
	 */
	private static String template = null;

	/**
	 * 显示信息文章的视图
	 */
	private WebView infoContentView = null;

	/**
	 * 信息文章读取进度
	 */
	private ProgressLayout contentProgress = null;

	/**
	 * 信息文章的序列号，用以表示要读取的信息
	 */
	private String serialId = null;

	/**
	 * 所要获取、显示的信息文章的标题，用以在WebView中显示标题
	 */
	private String title = null;

	/**
	 * Set to the reply packet only after a JSON reply; while it stays null, each onResume sends
	 * the request again.
	 */
	private Object result = null;

	/**
	 * The latest request; onDataRecv compares its packet id with incoming replies.
	 */
	private InfoContentQueryPacket infoContentQueryPacket = null;

	/* (non-Javadoc)
	 * @see com.selvolio.mobile.application.fragments.HomeFragment#createFragmentView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_info_content, container, false);

		contentProgress = ProgressLayout.class.cast(v.findViewById(R.id.info_content_progress));

		infoContentView = WebView.class.cast(v.findViewById(R.id.info_content_view));
		infoContentView.setWebChromeClient(new WebChromeClient());
		infoContentView.setWebViewClient(new WebViewClient());

		// The template is static, so the resource is read only by the first view created while it
		// is still null.
		if (template == null)
		{
			InputStream stream = null;
			try
			{
				// 获取信息文章模板
				stream = getActivity().getResources().openRawResource(R.raw.news_detail);
				// available() is taken as the whole resource size, and one read fills the buffer.
				byte[] buffer = new byte[stream.available()];
				stream.read(buffer);
				template = new String(buffer, "UTF-8");

				stream.close();
			}
			catch (Exception e)
			{
				// Fallback template: %1$s takes the title and %2$s the content, in the order
				// String.format passes them in handleMessage.
				template = "<div style=\"text-align:center;\"><h2>%1$s</h2></div>%2$s";
			}
			finally
			{
				IOUtils.closeQuietly(stream);
			}
		}

		return v;
	}

	/* (non-Javadoc)
	 * @see com.selvolio.mobile.application.fragments.HomeFragment#onViewCreated(android.view.View, android.os.Bundle)
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// These keys match those that InformationFragment.onItemClick puts in the bundle.
		serialId = getArguments().getString("WFATC_BUNDLE_INFO_SERIAL_ID");
		title = getArguments().getString("WFATC_BUNDLE_KEY_INFO_TITLE");

		setTitle(R.string.title_information_content);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// No request is sent once an article has loaded, so returning to this screen does not
		// reload it.
		if (result == null)
			requestContent();
	}

	/**
	 * 请求获取信息文章内容
	 */
	private void requestContent()
	{
		contentProgress.setCancelable(false);
		contentProgress.showProgress();

		infoContentQueryPacket = new InfoContentQueryPacket();
		infoContentQueryPacket.setSerialId(serialId);
		infoContentQueryPacket.setAsync(true);
		infoContentQueryPacket.setAsyncReceiver(this);
		infoContentQueryPacket.sendRequest();
	}

	/* (non-Javadoc)
	 * @see com.selvolio.mobile.application.fragments.HomeFragment#onDataRecv(com.selvolio.mobile.network.shares.msg.Message)
	 */
	@Override
	public boolean onDataRecv(Message data)
	{
		// Replies to other packets fail the id check and are dropped; the method returns false in
		// every case.
		if (data != null && infoContentQueryPacket != null && infoContentQueryPacket.getPacketId() == data.getPacketId())
		{
			// The reply is wrapped and passed to sendMessage, and handleMessage below takes it by
			// its what code.
			android.os.Message msg = new android.os.Message();
			msg.what = MT_INFO_CONTENT_QUERY;
			msg.obj = data;

			sendMessage(msg);
		}

		return false;
	}

	@Override
	public boolean handleMessage(android.os.Message msg)
	{
		if (super.handleMessage(msg))
			return true;

		if (msg.what == MT_INFO_CONTENT_QUERY)
		{
			// The progress is hidden for every outcome, including a timeout.
			contentProgress.hideProgress();

			// On a TimeoutMessage nothing is shown and result stays null, so the next onResume
			// retries.
			if (!TimeoutMessage.class.isInstance(msg.obj))
			{
				Message result = Message.class.cast(msg.obj);
				InfoContentQueryPacket packet = InfoContentQueryPacket.class.cast(result.getSource());
				if (JSONObject.class.isInstance(packet.getJson()))
				{
					this.result = packet;

					// For example, with the fallback template, title "A" and content "<p>x</p>"
					// give "<div style=\"text-align:center;\"><h2>A</h2></div><p>x</p>".
					JSONObject json = JSONObject.class.cast(packet.getJson());

					// 获取文章标题和文章内容
					String content = String.format(template, title, json.getString("content"));

					infoContentView.loadData(CommonUtils.encodeHtml(content), "text/html;charset=UTF-8", "UTF-8");
				}
				else
				{
					// A non-JSON reply shows its error text only when that text is non-empty.
					if (packet.getErrorInfo() != null && packet.getErrorInfo().length() > 0)
						Toast.makeText(getActivity(), packet.getErrorInfo(), Toast.LENGTH_SHORT).show();
				}
			}

			return true;
		}

		return false;
	}
}
