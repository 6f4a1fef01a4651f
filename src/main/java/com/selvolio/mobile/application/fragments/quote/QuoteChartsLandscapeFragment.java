/*
 * Landscape form of the charts screen: it adds a real-time header, a title, a WdTickView and a
 * sliding drawer to the base tab handling. Tab changes run the base fragment switch, schedule the
 * drawer to close, and show the WdTickView only on the trend tab for codes that are not indexes.
 * Turning to portrait, or a pending price-alert message on resume, makes the screen back out. On
 * destroy it writes the checked tab into the activity intent, where getCheckedId in both forms
 * looks for a starting tab.
 */
package com.selvolio.mobile.application.fragments.quote;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.selvolio.mobile.AppStorage;
import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.fragments.RotatableFragment;
import com.selvolio.mobile.model.message.Messaging;
import com.selvolio.mobile.network.quote.protocol.init.StockInitInfo;
import com.selvolio.mobile.widget.CustomSlidingDrawer;
import com.selvolio.mobile.widget.RealtimeLinearLayout;

public class QuoteChartsLandscapeFragment extends QuoteChartsBaseFragment
		implements OnCheckedChangeListener {
	private RealtimeLinearLayout headerContent = null;
	private CustomSlidingDrawer drawer = null;
	private WdTickView wdTickView = null;
	
	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup)inflater.inflate(R.layout.fragment_quote_charts_landscape, container, false);
		wdTickView = new WdTickView(this, view, codeInfo);
		
		// Set header view
		headerContent = (RealtimeLinearLayout)view.findViewById(R.id.charts_view_header_landscape);
		headerContent.setCodeInfo(codeInfo);
		
		// set title
		String codeName = getArguments().getString("WFATC_BUNDLE_CODE_NAME");
		// The name comes from the arguments and falls back to the stored init info; if neither has
		// one, the title text is set to null.
		if (codeName == null || codeName.length() == 0) {
			StockInitInfo stockInitInfo = AppStorage.Manager.getInstance().getInitInfo(codeInfo);
			if (stockInitInfo != null)
				codeName = stockInitInfo.getStockName();
		}
		((TextView)view.findViewById(R.id.quote_code)).setText(codeInfo.getCode());
		((TextView)view.findViewById(R.id.quote_name)).setText(codeName);

		// set drawer
		this.drawer = (CustomSlidingDrawer) view.findViewById(R.id.charts_drawer);
		// The listeners are set before toggle, so the handle image matches the state that toggle
		// produces.
		setDrawerEvents();
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This runs after the base has checked the starting tab; if the WdTickView has nothing
		// checked (0), its default item is selected.
		int checkedId = wdTickView.getCheckedId();
		if (checkedId == 0)
			wdTickView.check(R.id.quote_charts_wd);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		WfatcApplication app = WfatcApplication.getInstance();
		Messaging messaging = app.peekMessaging();
		// A valid pending price-alert message makes the screen back out instead of forcing
		// landscape again.
		if (messaging != null && messaging.validate() && messaging.isQuotePriceAlert()) {
			onBackPressed();
		} else {
			getHomeActivity().forceLandscape();
		}
	}

	private void setDrawerEvents() {
		final ImageView drawerHandle = (ImageView) drawer
				.findViewById(R.id.charts_drawer_handle);
		drawer.setOnDrawerOpenListener(new CustomSlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				drawerHandle.setImageResource(R.drawable.drawer_handle_vertical_opened);
			}
		});

		drawer.setOnDrawerCloseListener(new CustomSlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				drawerHandle.setImageResource(R.drawable.drawer_handle_vertical_closed);
			}
		});
		drawer.toggle();
	}
	
	@Override
	public RotatableFragment.Task onOrientationChanged(int orientation) {
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			getHomeActivity().forceLandscape();
		} else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
			getHomeActivity().forceReverseLandscape();
		} else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
			onBackPressed();
		}
		return null;
	}
	
	@Override
	public void onDestroy() {
		// The header's code is cleared and the WdTickView is destroyed before the base teardown.
		headerContent.setCodeInfo(null);
		wdTickView.destroy();
		super.onDestroy();
		
		// The checked tab, or 0 if there is no group, is stored in the activity intent so the next
		// getCheckedId can read it from the extras.
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			intent.putExtra("WFATC_BUNDLE_CHECKED_ID", getCheckedRadioButtonId());
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The drawer close is scheduled before the fragment switch.
		playDrawerAnimation();
		super.onCheckedChanged(group, checkedId);
		if (checkedId == R.id.tab_trend) {
			if (this.wdTickView != null) {
				if (codeInfo.isIndex())
					this.wdTickView.hide();
				else
					this.wdTickView.show();
			}
		} else if (this.wdTickView != null)
			this.wdTickView.hide();
	}
	
	/**
	 * Each tab change posts one more delayed task and none is cancelled. After 3000 ms, each task
	 * closes the drawer only if it is still open.
	 */
	private void playDrawerAnimation() {
		android.os.Handler handler = new android.os.Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (drawer.isOpened())
					drawer.animateClose();
			}
		}, 3000);
	}
	
	@Override
	public int getCheckedId() {
		int checkedId = getArguments().getInt("WFATC_BUNDLE_CHECKED_ID", 0);
		if (checkedId == 0 || checkedId == R.id.tab_composite) {
			Intent intent = getActivity().getIntent();
			if (intent != null && intent.getExtras() != null) {
				checkedId = intent.getExtras().getInt("WFATC_BUNDLE_CHECKED_ID", 0);
			}
		}
		
		if (checkedId == 0 || checkedId == R.id.tab_composite)
			return R.id.tab_trend;
		
		return checkedId;
	}
	
	@Override
	protected boolean isLandscape() {
		return true;
	}
}
