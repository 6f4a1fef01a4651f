/*
 * Shows a sortable grid of live quotes for the codes a subclass supplies, and opens the chart
 * screen when a stock row is tapped. When no resume task is pending, onResume runs onQuoteInit,
 * which copies getCodeList into codeList, subscribes, fills the adapter with empty rows and sends
 * one realtime request whose packet id is kept. Replies pass from onDataRecv to handleMessage as
 * MT_REALTIME_PACKET messages, and only the reply to the latest request fills the adapter, which
 * re-sorts with the comparator that onSort also changes. Subscriptions for marketType are
 * cancelled on pause and on stop.
 */
package com.selvolio.mobile.application.fragments.quote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.PreferenceManager;
import com.selvolio.mobile.application.RealTimeDataSortable;
import com.selvolio.mobile.application.RealTimeDataWrapperComparator;
import com.selvolio.mobile.application.RealtimeDataProcessor;
import com.selvolio.mobile.application.fragments.GuideFragment;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.QuoteConfig;
import com.selvolio.mobile.network.quote.protocol.realtime.AbstractRealTimeData;
import com.selvolio.mobile.network.quote.protocol.realtime.AnsRealTime;
import com.selvolio.mobile.network.quote.protocol.realtime.RealTimeData;
import com.selvolio.mobile.network.quote.tools.QuoteAsyManager;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.view.grid.GridRow;
import com.selvolio.mobile.view.grid.GridView;
import com.selvolio.mobile.wrapper.RealTimeDataWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract  class QuoteListFragment extends QuoteBaseFragment implements   RealTimeDataSortable,
		GridView.OnSortChangedListener, GridView.OnItemClickListener {

	/**
	 * Handler message code that carries realtime replies from onDataRecv to handleMessage; being
	 * static, it is fetched once when the class loads.
	 */
	private static final int MT_REALTIME_PACKET = WfatcApplication.getInstance().generateId();

	/**
	 * Returning 0 makes createFragmentView fall back to R.layout.title_home.
	 */
	public abstract int getTitleLayoutId();
	public abstract int getTitleId();
	
	/**
	 * 列表显示控件
	 */
	private GridView quoteGrid = null;

	/**
	 * Created lazily by getRealTimeComparator; the same instance goes to the adapter, so a column
	 * or direction set in onSort also applies to the re-sort after each data batch.
	 */
	private RealTimeDataWrapperComparator realTimeComparator = null;
	/**
	 * Null until the first requestRealtimeData, then kept across view re-creation, which is why
	 * every use checks for null.
	 */
	protected RealTimeDataWrapperAdapter adapter = null;
	
	/**
	 * Copy of the last non-empty list from getCodeList; requestRealtimeData builds its rows and
	 * request from it.
	 */
	private List<CodeInfo> codeList = null;
	protected short marketType = 4096;
	
	private int realtimePacketId = 0;

	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments must be set before the view is built; without the key the default 4096 stays
		// and is what the cancel calls use.
		marketType = getArguments().getShort("WFATC_BUNDLE_MARKET_TYPE", marketType);
		codeList = new ArrayList<CodeInfo>();
		
		View view = inflater.inflate(R.layout.fragment_quote_list, container, false);
		ViewGroup titleContainer = ViewGroup.class.cast(view.findViewById(R.id.common_title_container));
		int title = getTitleLayoutId();
		if (title == 0) {
			title = R.layout.title_home;
		}
		// Inflated without attaching and then added, so the title takes the container's layout
		// params.
		titleContainer.addView(inflater.inflate(title, titleContainer, false));

		quoteGrid = GridView.class.cast(view.findViewById(R.id.quote_grid));
		quoteGrid.setOnSortChangedListener(this);
		quoteGrid.setOnItemClickListener(this);
		// A view made again (back from a pushed screen, tab switch) shows the rows kept so far.
		if (adapter != null) {
			quoteGrid.setAdapter(adapter);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(getTitleId());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before the guide is shown, so the guide appears on one resume only.
		if (PreferenceManager.isGuideHorizontalScrollable()) {
			PreferenceManager.setGuideHorizontalScrollable(false);
			final Bundle guide = new Bundle();
			guide.putInt("WFATC_BUNDLE_GUIDE_IMAGE", R.drawable.guide_quote_header_scroll);
			GuideFragment fragment = new GuideFragment();
			fragment.setFragmentActivity(getHomeActivity());
			fragment.setArguments(guide);
			fragment.show();
		}
        
        // When the home activity reports a pending resume task, no quote loading starts from here.
        if (!getHomeActivity().hasResumeTask()) {
            onQuoteInit();
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// onStop repeats this cancel, so it runs twice when the fragment is paused and then
		// stopped.
		QuoteAsyManager.cancelSubscribeCode(marketType);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		QuoteAsyManager.cancelSubscribeCode(marketType);
	}

	/**
	 * 切换到价量图界面
	 */
	@Override
	public void onNewCodeInfo(CodeInfo codeInfo) {
		showChartsFragment(codeInfo.getCode(), codeInfo.getCodeType());
	}
	
	@Override
	public boolean onDataRecv(Message data) {
		if (super.onDataRecv(data))
			return true;
		
		// 处理实时行情数据
		// A reply can come before the request has stored its id; handleMessage keeps the latest.
		if (data instanceof AnsRealTime || (realtimePacketId > 0 && realtimePacketId == data.getPacketId())) {
			// The packet id is checked again in handleMessage, after the request has stored it.
			android.os.Message msg = new android.os.Message();
			msg.what = MT_REALTIME_PACKET;
			msg.obj = data;
			sendMessage(msg);
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean handleMessage(android.os.Message msg) {
		if (super.handleMessage(msg))
			return true;
		
		// A reply whose id is not the latest is not consumed here and falls through to return
		// false; a matching reply that is not an AnsRealTime only closes the progress dialog.
		if (msg.what == MT_REALTIME_PACKET && ((Message) msg.obj).getPacketId() == realtimePacketId) {
			getHomeActivity().dismissProgressDialog();
			if ((AnsRealTime.class.isInstance(msg.obj))) {
				adapter.receiveRealTimeData(AnsRealTime.class.cast(msg.obj).getRealTimeData());
			}
			return true;
		}
		
		return false;
	}
	
	@Override
	public void onQuoteInit() {
		super.onQuoteInit();
		
		List<CodeInfo> codeList = getCodeList();
		// With an empty list the rows are cleared and no request is sent; codeList and
		// realtimePacketId keep their old values.
		if (codeList == null || codeList.size() == 0) {
			if (adapter != null) {
				adapter.clear();
			}
			return;
		}
		
		// The contents are replaced, not the list object, so requestRealtimeData always reads the
		// current codes.
		this.codeList.clear();
		this.codeList.addAll(codeList);
		subscribe(codeList);
		requestRealtimeData();
	}
	
	private void showChartsFragment(String code, short codeType) {
		final Bundle data = new Bundle();
		data.putString("WFATC_BUNDLE_FRAGMENT_CLASS", QuoteChartsFragment.class.getName());
		data.putShort("WFATC_BUNDLE_CODE_TYPE", codeType);
		data.putString("WFATC_BUNDLE_CODE", code);
		addToStack(data);
	}
	
	private void requestRealtimeData() {
		// Each row starts with null data, so the codes show in order before any prices arrive.
		List<RealTimeDataWrapper> list = new ArrayList<RealTimeDataWrapper>(codeList.size());
		for (CodeInfo ci : codeList) {
			list.add(new RealTimeDataWrapper(ci, (AbstractRealTimeData) null));
		}

		if (adapter == null) {
			// The processor renders the cells; without it getStyledText returns null for every
			// cell.
			adapter = new RealTimeDataWrapperAdapter(list, getRealTimeComparator());
			adapter.setDataProcessor(RealtimeDataProcessor.getInstance());
			quoteGrid.setAdapter(adapter);
			quoteGrid.postInvalidate();
		} else {
			adapter.update(list);
		}
		getHomeActivity().showProgressDialog(); // show progress dialog
		// The new id replaces the old one, so handleMessage drops replies to earlier requests; the
		// request names MarketType.ArtWork rather than marketType.
		realtimePacketId = QuoteAsyManager.getRealTimeData(codeList, QuoteConfig.MarketType.ArtWork, this);

	}
	
	/**
	 * Empty hook, called for block rows instead of opening charts.
	 */
	protected void changeShowMarket(CodeInfo codeInfo) {
	}
	
	@Override
	public void onItemClick(GridRow gridRow) {
		// The tag is the CodeInfo that the adapter sets while rendering the code column; a row
		// without it does nothing on click.
		if (CodeInfo.class.isInstance(gridRow.getTag())) {
			CodeInfo ci = CodeInfo.class.cast(gridRow.getTag());
			if (ci.isBlock()) {
				changeShowMarket(ci);
			} else {
				showChartsFragment(ci.getCode(), ci.getCodeType());
			}
		}
	}

	@Override
	public void onSort(int columnId, int direction) {
		Column column = Column.fromId(columnId);
		RealTimeDataWrapperComparator comparator = getRealTimeComparator();
		comparator.setColumn(column);
		// A direction of 2 means descending and any other value ascending; the new order applies
		// at once if rows exist.
		if (direction == 2) {
			comparator.setDirection(Direction.DESCENDING);
		} else {
			comparator.setDirection(Direction.ASCENDING);
		}

		if (adapter != null) {
			adapter.sort(comparator);
		}
	}

	@Override
	public void sort(List<RealTimeData> realTimeData) {
		if (adapter != null) {
			adapter.receiveRealTimeData(realTimeData);
		}
	}

	public RealTimeDataWrapperComparator getRealTimeComparator() {
		if (realTimeComparator == null) {
			realTimeComparator = new RealTimeDataWrapperComparator();
		}
		return realTimeComparator;
	}

	/**
	 * 获取当前界面显示的股票列表，如UP10、DOWN10等
	 */
	public abstract List<CodeInfo> getCodeList();
}
