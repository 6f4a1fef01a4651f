/*
 * Shows a candlestick chart for one code and period, loading it page by page. update reads the
 * code, type and period from a bundle and requests the first page; onScrollToHead asks for older
 * pages while the server still returns full pages. Replies arrive in onDataRecv, are reposted as
 * messages and handled in handleMessage, which accepts only the reply to the latest request,
 * clears pending and passes the data to the CandlestickView.
 */
package com.selvolio.mobile.application.fragments.quote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvolio.mobile.Constants;
import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.fragments.HomeFragment;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.QuoteConstants;
import com.selvolio.mobile.network.quote.protocol.kline.AnsDayData;
import com.selvolio.mobile.network.quote.tools.QuoteAsyManager;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.msg.TimeoutMessage;
import com.selvolio.mobile.view.CandlestickView;
import com.selvolio.mobile.wrapper.CandlestickDataWrapper;

public class QuoteCandlestickFragment extends HomeFragment implements CandlestickView.OnScrollToHeadListener {

	/**
	 * Message code for reposted replies, taken once from the application's generateId when the
	 * class loads.
	 */
	private final static int MT_ANS_DAY_DATA = WfatcApplication.getInstance().generateId();
	
	private CandlestickView candlestickView = null ;
	private CodeInfo codeInfo = null ;
	private short period = 0 ;
	/**
	 * True until a page comes back shorter than requestSize; after that, scrolling to the head
	 * requests nothing.
	 */
	private boolean remaining = true ;
	private int requestSize = Constants.REQUEST_CANDLESTICK_SIZE;
	private boolean pending = false ;
	private int begin = 0 ;
	/**
	 * Packet id of the latest request; replies carrying any other id are ignored.
	 */
	private int candlestickPacketId = 0 ;
	@Override
	public View createFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		final View convertView = inflater.inflate(R.layout.quote_candlestick_view, container, false);
		
		candlestickView = (CandlestickView) convertView.findViewById(R.id.kline_view);
		candlestickView.setOnScrollToHeadListener(this);
		// Landscape uses its own page size; requestSize is also the threshold handleMessage uses
		// to detect the last page.
		if(getHomeActivity().isLandscape() || getHomeActivity().isReverseLandscape()) {
			requestSize = Constants.REQUEST_CANDLESTICK_SIZE_LANDSCAPE;
		}else {
		requestSize = Constants.REQUEST_CANDLESTICK_SIZE;
		}
		return convertView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		update(getArguments());
		// The view starts with an empty wrapper for the code while the first request runs.
		candlestickView.setData(new CandlestickDataWrapper(codeInfo, (AnsDayData) null),false);
	}
	
	public void update(Bundle args) {
		String code = args.getString("WFATC_BUNDLE_CODE");
		// Without a code, or with type 0, nothing is requested and the current state stays. A
		// different bundle is merged into the fragment's arguments so the next onStart reloads the
		// same chart.
		if(code == null) return ;
		short codeType = args.getShort("WFATC_BUNDLE_CODE_TYPE");
		if(codeType == 0) return ;
		if(getArguments() != null && getArguments() != args) {
			getArguments().putAll(args);
		}
		codeInfo = new CodeInfo(code, codeType);
		period = args.getShort("WFATC_BUNDLE_CANDLESTICK_PERIOD", QuoteConstants.PERIOD_TYPE_DAY);
		// A new code starts over at offset 0 with paging enabled again.
		begin = 0;
		remaining = true ;
		requestData();
	}
	
	private void requestData() {
		// The progress dialog stays until handleMessage sees the reply with the id stored below, a
		// timeout included.
		getHomeActivity().showProgressDialog();
		pending = true ;
		candlestickPacketId = QuoteAsyManager.getCandlestickData(codeInfo, (short)requestSize, period, begin, this) ;
	}

	@Override
	public void onScrollToHead(int begin) {
		if(remaining) {
			this.begin = begin;
			requestData();
		}
	}
	
	@Override
	public boolean showFooter() {
		if(!getHomeActivity().isLandscape() && getHomeActivity().isReverseLandscape()) {
		}
		return false;
	}
	
	@Override
	public boolean isPending() {
		return pending ;
	}
	
	@Override
	public boolean onDataRecv(Message data) {
		if(super.onDataRecv(data)) {
			return true;
		}
		// The reply is handed to handleMessage through a message; it can come before requestData
		// has stored its id, so handleMessage, on the main thread, accepts the latest one only.
		if(AnsDayData.class.isInstance(data)) {
			final android.os.Message msg = new android.os.Message();
			msg.what = MT_ANS_DAY_DATA;
			msg.obj = data;
			sendMessage(msg);
			return true;
		}
		return false;
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		if(super.handleMessage(msg)) {
			return true;
		}
		if(msg.what == MT_ANS_DAY_DATA && ((Message) msg.obj).getPacketId() == candlestickPacketId) {
			// Only the latest request's reply ends the wait for data.
			pending = false ;
			getHomeActivity().dismissProgressDialog();
			// A timeout ends the wait but leaves remaining and the chart unchanged, so a later
			// scroll to the head requests the page again.
			if(TimeoutMessage.class.isInstance(msg.obj)) {
				return true;
			}
			AnsDayData response = AnsDayData.class.cast(msg.obj);
			final CandlestickDataWrapper cdw = new CandlestickDataWrapper(codeInfo,response);
			// Example: with requestSize 100, a page of 40 stops further paging. The data's flag is
			// true for any page requested at an offset above 0, and an empty page leaves the chart
			// as it was.
			if(cdw.getDataSize() < requestSize) {
				remaining = false ;
			}
			if(cdw.getDataSize() > 0) {
				candlestickView.setData(cdw, begin > 0);
				candlestickView.postInvalidate();
			}
			return true;
		}
		return false;
	}
}
