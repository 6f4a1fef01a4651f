package com.selvolio.mobile.application.fragments.quote;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.fragments.HomeFragment;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.trend.AbstractTrend;
import com.selvolio.mobile.network.quote.tools.QuoteAsyManager;
import com.selvolio.mobile.network.shares.msg.TimeoutMessage;
import com.selvolio.mobile.view.TrendView;
import com.selvolio.mobile.wrapper.TrendDataWrapper;

/**
 * Shows the intraday trend chart for the code and code type passed in the arguments.
 */
public class QuoteTrendFragment extends HomeFragment {
	
	private TrendView trendView = null;
	
	private static final int MT_TREND = WfatcApplication.getInstance().generateId();
	private CodeInfo codeInfo = null;
	private int trendPacketId = 0;

	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.quote_trend_view, container, false);
		trendView = (TrendView)view.findViewById(R.id.trend_view);
		String code = getArguments().getString("WFATC_BUNDLE_CODE");
		short codeType = getArguments().getShort("WFATC_BUNDLE_CODE_TYPE");
		codeInfo = new CodeInfo(code, codeType);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// An empty trend is set first so the chart shows the code while the request is pending.
		trendView.setTrendData(new TrendDataWrapper(codeInfo, (AbstractTrend) null));
		trendView.postInvalidate();

		getHomeActivity().showProgressDialog(); // 显示上图信息提示框
		// The request is sent again on every start. Only the latest packet id is kept.
		trendPacketId = QuoteAsyManager.getTrendData(codeInfo, this);
	}

	@Override
	public boolean showFooter() {
		if (!getHomeActivity().isLandscape() && getHomeActivity().isReverseLandscape()) {
		
		}
		
		return false; // 分时图窗口不显示预览和功能按钮窗口
	}
	
	@Override
	public boolean handleMessage(android.os.Message msg) {
		if (super.handleMessage(msg))
			return true;
		
		// Only the reply to this fragment's latest request is drawn; its id is stored by now.
		if (msg.what == MT_TREND
				&& ((com.selvolio.mobile.network.shares.msg.Message) msg.obj).getPacketId() == trendPacketId) {
			getHomeActivity().dismissProgressDialog();
			// A timeout only dismisses the dialog and leaves the empty chart in place.
			if (!TimeoutMessage.class.isInstance(msg.obj)) {
				AbstractTrend atd = AbstractTrend.class.cast(msg.obj);
				trendView.setTrendData(new TrendDataWrapper(codeInfo, atd));
				trendView.postInvalidate();
				
				if (atd != null) { // refresh data
					// The trend is forwarded to the activity so other receivers also get the
					// refreshed data.
					getHomeActivity().onDataRecv(atd);
				}
			}
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean onDataRecv(com.selvolio.mobile.network.shares.msg.Message data) {
		// Returns false even after queuing, so the packet still reaches other receivers.
		// A trend can answer before onStart has stored its id, so every trend is queued;
		// handleMessage keeps only the one that answers this fragment's latest request.
		if (data instanceof AbstractTrend || (trendPacketId > 0 && trendPacketId == data.getPacketId())) {
			android.os.Message msg = new android.os.Message();
			msg.what = MT_TREND;
			msg.obj = data;
			sendMessage(msg);
		}
		
		return false;
	}

}
