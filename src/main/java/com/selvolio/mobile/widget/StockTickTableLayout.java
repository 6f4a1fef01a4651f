/*
 * Displays a stock's bid/ask levels and tick detail, updated from real-time pushes. Setting a
 * CodeInfo registers the table as an observer with RealTimeDataWrapper, and clearing or changing
 * it removes the registration. Each auto-pushed update is passed to a StockTickDataWrapper kept in
 * this view's tag, and WdTickView then redraws the table from it.
 */
package com.selvolio.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

import com.selvolio.mobile.Constants;
import com.selvolio.mobile.application.RealTimeDataObserver;
import com.selvolio.mobile.application.fragments.quote.WdTickView;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.wrapper.RealTimeDataWrapper;
import com.selvolio.mobile.wrapper.StockTickDataWrapper;

/**
 * 个股买卖档、明细行情
 */
public class StockTickTableLayout extends TableLayout implements RealTimeDataObserver {
	
	private CodeInfo codeInfo = null;
	/** 每手几股 */
	private int handUnit = 100;

	public StockTickTableLayout(Context context) {
		super(context);
	}

	public StockTickTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	public void setCodeInfo(final CodeInfo codeInfo) {
		// The old registration is dropped when the code is cleared or differs from the current
		// one; a non-null code is then registered again.
		if (codeInfo == null || !codeInfo.equals(this.codeInfo)) {
			RealTimeDataWrapper.removeObserver(StockTickTableLayout.this);
		}

		this.codeInfo = codeInfo;

		if (codeInfo != null)
			RealTimeDataWrapper.addObserver(StockTickTableLayout.this);
	}

	@Override
	public void onReceive(final RealTimeDataWrapper wrapper) {
		// The lot size is saved before the auto-push check, so getHandUnit reflects non-pushed
		// data as well.
		handUnit = wrapper.getHandUnit();
		
		// 不是自动推送的数据，不做刷新
		if (!wrapper.isAutoPush())
			return;

		// 实时刷新买卖档
		// 读取数据
		Object val = getTag(Constants.TAG_KEY_STOCK_TICK_DATA_WRAPPER);
		// Without a StockTickDataWrapper set under this tag key, updates are ignored.
		if (!(val instanceof StockTickDataWrapper))
			return;
		StockTickDataWrapper dataWrapper = (StockTickDataWrapper) val;
		dataWrapper.receiveRealTimeData(wrapper);
		WdTickView.updateStockTickView(dataWrapper, this, wrapper.getHandUnit());
	}
	
	public int getHandUnit() {
		return handUnit;
	}

}
