/*
 * For one security, shows a composite trend chart, a WdTickView and F10 text chosen with a radio
 * group. On resume it requests the trend (lead data for index codes) and, if no packet is held,
 * the F10 packet. Network answers reach onDataRecv, which wraps them in Android messages with
 * MT_F10_INFO_RESPONSE or MT_TREND and passes them through sendMessage to handleMessage, where the
 * views are updated. An F10 tab change shows text from the held packet or first requests it; a
 * trend answer redraws the chart, stores the hand unit in the arguments and is passed on to the
 * home activity.
 */
package com.selvolio.mobile.application.fragments.quote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.fragments.HomeFragment;
import com.selvolio.mobile.application.packet.common.F10InfoPacket;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.trend.AbstractTrend;
import com.selvolio.mobile.network.quote.tools.QuoteAsyManager;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.msg.TimeoutMessage;
import com.selvolio.mobile.view.CompTrendView;
import com.selvolio.mobile.widget.ProgressLayout;
import com.selvolio.mobile.wrapper.TrendDataWrapper;

public class QuoteCompositeFragment extends HomeFragment implements
		OnCheckedChangeListener {
	/**
	 * Both message ids come from the application's id generator when the class loads.
	 */
	private final static int MT_F10_INFO_RESPONSE = WfatcApplication.getInstance().generateId();
	private final static int MT_TREND = WfatcApplication.getInstance().generateId();

	private CompTrendView compTrendView = null;
	private WdTickView wdTickView = null;
	private CodeInfo codeInfo = null;

	private RadioGroup f10RadioGroup = null;
	private TextView f10Content = null;
	private F10InfoPacket f10Packet = null;
	private ProgressLayout f10Progress = null;
	private int f10CheckedId = 0;
	private int trendPacketId = 0;

	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String code = getArguments().getString("WFATC_BUNDLE_CODE");
		short codeType = getArguments().getShort("WFATC_BUNDLE_CODE_TYPE");
		this.codeInfo = new CodeInfo(code, codeType);

		View view = inflater.inflate(R.layout.comp_trend_view, container, false);
		wdTickView = new WdTickView(this, view, codeInfo);
		compTrendView = (CompTrendView) view.findViewById(R.id.comp_trend_view);
		compTrendView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		f10RadioGroup = (RadioGroup) view.findViewById(R.id.f10_radio_group);
		f10RadioGroup.setOnCheckedChangeListener(this);
		f10Content = (TextView) view.findViewById(R.id.f10_content);
		f10Progress = (ProgressLayout) view.findViewById(R.id.f10_progress);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Until a trend arrives, the chart is given a wrapper with no trend data.
		compTrendView.setTrendData(new TrendDataWrapper(codeInfo, null));
		compTrendView.postInvalidate();
	}

	@Override
	public void onResume() {
		super.onResume();
		requestTrend();

		// The F10 packet is requested only once; a timeout clears it, so the next resume or tab
		// check requests it again.
		if (this.f10Packet == null)
			requestF10();

	}

	private void requestF10() {
		f10Progress.showProgress();

		// The packet is stored before sending so that onDataRecv can match the answer by packet
		// id.
		this.f10Packet = new F10InfoPacket();
		f10Packet.setShareCode(codeInfo.getCode());
		f10Packet.setAsync(true);
		f10Packet.setAsyncReceiver(this);
		f10Packet.sendRequest();
	}

	@Override
	public boolean onDataRecv(Message data) {
		if (data == null)
			return false;

		if (f10Packet != null && f10Packet.getPacketId() == data.getPacketId())
			processF10InfoResponse(data);

		// A trend can answer before requestTrend has stored its id: handleMessage, on the main
		// thread, keeps the latest one only.
		if (data instanceof AbstractTrend || (trendPacketId > 0 && trendPacketId == data.getPacketId()))
			processTrendResponse(data);
		return false;
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {

		if (super.handleMessage(msg))
			return true;

		// On timeout the packet is dropped for a retry. With a tab already chosen, its text is
		// shown; otherwise checking the trade-info tab fires onCheckedChanged, which shows that
		// text.
		if (msg.what == MT_F10_INFO_RESPONSE) {
			f10Progress.hideProgress();

			if (msg.obj instanceof TimeoutMessage) {
				this.f10Packet = null;
				
			} else if (f10CheckedId > 0) {
				showF10Content(f10CheckedId);

			} else {
				View view = f10RadioGroup.findViewById(R.id.tab_f10_trade_info);
				if (view instanceof RadioButton)
					((RadioButton) view).setChecked(true);
			}
			return true;
		}

		// Only the answer to the latest trend request is applied; a reply with an older id falls
		// through to return false. A timeout still closes the progress dialog.
		if (msg.what == MT_TREND && ((Message) msg.obj).getPacketId() == trendPacketId) {
			getHomeActivity().dismissProgressDialog();
			if (!(msg.obj instanceof TimeoutMessage)) {
				AbstractTrend trend = (AbstractTrend) msg.obj;
				// The hand unit from the real-time part is written into this fragment's arguments.
				getArguments().putInt("WFATC_BUNDLE_HAND_UNIT", trend.getStockRealTime().getHand());
				compTrendView.setTrendData(new TrendDataWrapper(codeInfo, trend));
				compTrendView.postInvalidate();
				
				// If the WdTickView has nothing checked (0), its default item is selected.
				int checkedId = wdTickView.getCheckedId();
				if (checkedId == 0)
					wdTickView.check(R.id.quote_charts_wd);
				
				getHomeActivity().onDataRecv(trend);
			}
			return true;
		}

		return false;
	}

	private void processF10InfoResponse(Message data) {
		android.os.Message msg = new android.os.Message();
		msg.what = MT_F10_INFO_RESPONSE;
		msg.obj = data;
		sendMessage(msg);
	}

	private void processTrendResponse(Message data) {
		android.os.Message msg = new android.os.Message();
		msg.what = MT_TREND;
		msg.obj = data;
		sendMessage(msg);
	}

	/**
	 * Each call overwrites trendPacketId, so replies to earlier requests are ignored in
	 * handleMessage.
	 */
	private void requestTrend() {
		getHomeActivity().showProgressDialog();
		
		if (codeInfo.isIndex()) {
			trendPacketId = QuoteAsyManager.getLeadData(codeInfo, this);
		} else {
			trendPacketId = QuoteAsyManager.getTrendData(codeInfo, this);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The tab is remembered so that an F10 answer still on its way shows the tab in
		// handleMessage.
		this.f10CheckedId = checkedId;
		if (this.f10Packet == null) {
			requestF10();
		} else {
			showF10Content(checkedId);
		}
	}

	/**
	 * With no packet, nothing is shown. When the return code and error number are both 0, the text
	 * is looked up by the radio button's label; otherwise the packet's error info is shown. Each
	 * newline is then expanded, so "a\nb" becomes "a\n\r\nb".
	 */
	private void showF10Content(int checkedId) {
		if (f10Packet == null)
			return;

		RadioButton radio = (RadioButton)f10RadioGroup.findViewById(checkedId);
		String content;
		if (f10Packet.getReturnCode() == 0 && f10Packet.getErrorNo() == 0)
				content = f10Packet.getContentByName(radio.getText().toString());
		else
			content = f10Packet.getErrorInfo();

		content = content.replace("\n", "\n\r\n");
		f10Content.setText(content);
	}

	@Override
	public void onDestroy() {
		// Errors during teardown of the WdTickView are swallowed so that super.onDestroy always
		// runs.
		try {
			if (wdTickView != null)
				wdTickView.destroy();
		} catch (Throwable e) {
			// ignore
		}
		super.onDestroy();
	}
	
	@Override
	public boolean showFooter() {
		return false;
	}
}
