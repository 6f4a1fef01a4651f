/*
 * Shows the charts area for one security and swaps a child fragment (trend, composite or
 * candlestick) into a container whenever a tab in a radio group is checked. onCreate builds the
 * CodeInfo from the arguments, and every later method reads it. onViewCreated wires the back
 * button and the scrolling tab strip, then checks the starting tab, which leads through
 * onCheckedChanged to showFragment. The quote subscription opens on resume, opens again on quote
 * init and is cancelled by code type on pause. Real-time answers are kept in ansRealTime and
 * passed to the home activity, and subclasses change the starting tab and landscape handling
 * through getCheckedId and isLandscape.
 */
package com.selvolio.mobile.application.fragments.quote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.selvolio.mobile.R;
import com.selvolio.mobile.application.fragments.RotatableFragment;
import com.selvolio.mobile.application.support.Fragment;
import com.selvolio.mobile.application.support.FragmentTransaction;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.realtime.AnsRealTime;
import com.selvolio.mobile.network.quote.tools.QuoteAsyManager;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.widget.BaseHScrollView;
import com.selvolio.mobile.widget.BaseHScrollView.OnScrollListener;

public abstract class QuoteChartsBaseFragment extends RotatableFragment implements
		OnCheckedChangeListener {
	protected CodeInfo codeInfo = null;
	protected Fragment currentFragment = null;
	
	private RadioGroup radioGroup = null;
	protected AnsRealTime ansRealTime = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String code = getArguments().getString("WFATC_BUNDLE_CODE");
		short codeType = getArguments().getShort("WFATC_BUNDLE_CODE_TYPE");
		codeInfo = new CodeInfo(code, codeType);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View backBtn = view.findViewById(R.id.common_btn_back);
		if (backBtn != null) {
			// Some layouts may have no back button, so a missing view is allowed.
			backBtn.setOnClickListener(this);
		}
		
		Context context = view.getContext();
		float tabWidth = context.getResources().getDimension(R.dimen.charts_tab_width);
		// The dimension is cut to whole pixels; each arrow press scrolls the strip by one tab
		// width.
		setRadioGroup(view, (int)tabWidth);
		// This must follow setRadioGroup, because resetCheckedButton does nothing while radioGroup
		// is null.
		resetCheckedButton();
	}
	
	/**
	 * Checking a RadioButton that is already checked fires no change callback, so that case calls
	 * onCheckedChanged directly; otherwise setChecked reaches it through the group listener. If
	 * the id does not find a RadioButton in the group, no child fragment is shown.
	 */
	protected void resetCheckedButton() {
		if (radioGroup != null) {
			View view = radioGroup.findViewById(getCheckedId());
			if (RadioButton.class.isInstance(view)) {				
				RadioButton radio = RadioButton.class.cast(view);
				if (radio.isChecked()) {
					onCheckedChanged(radioGroup, radio.getId());
				} else
					radio.setChecked(true);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume subscribes again, matching the cancel in onPause.
		getHomeActivity().subscribe(new CodeInfo[]{codeInfo});
	}

	@Override
	public void onQuoteInit() {
		super.onQuoteInit();
		getHomeActivity().subscribe(new CodeInfo[]{codeInfo});
		// After quote init, the real-time snapshot is fetched as well as the subscription.
		requestRealTime();
	}

	@Override
	public void onPause() {
		super.onPause();
		QuoteAsyManager.cancelSubscribeCode(codeInfo.getCodeType());
	}

	/**
	 * Picks the starting tab in this order: trend for index codes or landscape; then a non-zero id
	 * from the fragment arguments; then one from the activity intent extras; otherwise composite.
	 * Zero means unset, so an argument id of 0 with an intent extra naming the trend tab gives the
	 * trend tab.
	 */
	public int getCheckedId() {
		if (codeInfo.isIndex() || isLandscape())
			return R.id.tab_trend;
		
		final String CHECKED_ID = "WFATC_BUNDLE_CHECKED_ID";
		int checkedId = getArguments().getInt(CHECKED_ID, 0);
		if (checkedId != 0)
			return checkedId;
		
		Intent intent = getActivity().getIntent();
		if (intent != null && intent.getExtras() != null) {
			checkedId = intent.getExtras().getInt(CHECKED_ID, 0);
		}
		if (checkedId != 0)
			return checkedId;
		
		return R.id.tab_composite;
	}
	
	protected int getCheckedRadioButtonId() {
		// Returns 0 before the group exists, the same value getCheckedId treats as unset.
		if (this.radioGroup == null)
			return 0;
		
		return this.radioGroup.getCheckedRadioButtonId();
	}
	
	protected void setRadioGroup(View view, final int tabWidth) {
		radioGroup = (RadioGroup)view.findViewById(R.id.charts_tab_group);
		radioGroup.setOnCheckedChangeListener(this);
		
		final BaseHScrollView scrollView = (BaseHScrollView)view.findViewById(R.id.charts_tab_scroller);
		final View larrow = view.findViewById(R.id.quote_charts_larrow);
		// The strip starts at its head, so the left arrow starts disabled.
		larrow.setEnabled(false);
		larrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView.scrollTo(scrollView.getScrollX()-tabWidth, 0);
			}
		});
		larrow.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				scrollView.scrollTo(scrollView.getScrollX()-tabWidth, 0);
				return true;
			}
		});
		final View rarrow = view.findViewById(R.id.quote_charts_rarrow);
		rarrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView.scrollTo(scrollView.getScrollX()+tabWidth, 0);
			}
		});
		// Any scroll enables both arrows, and reaching the head or the tail disables the arrow
		// that points past it.
		scrollView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollToTail() {
				rarrow.setEnabled(false);
			}
			
			@Override
			public void onScrollToHead() {
				larrow.setEnabled(false);
			}
			
			@Override
			public void onScrollTo(int l, int t) {
				rarrow.setEnabled(true);
				larrow.setEnabled(true);
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Class<? extends Fragment> clazz = null;
		// Every child fragment gets the code and code type in its arguments.
		final Bundle bundle = new Bundle();
		bundle.putString("WFATC_BUNDLE_CODE", codeInfo.getCode());
		bundle.putShort("WFATC_BUNDLE_CODE_TYPE", codeInfo.getCodeType());
		switch (checkedId) {
			case R.id.tab_trend:
				clazz = QuoteTrendFragment.class;
				break;
	
			case R.id.tab_composite:
				clazz = QuoteCompositeFragment.class;
				break;
	
			// Any tab other than trend and composite counts as a candlestick tab, and its tag
			// holds the period, so a tag of "5" puts period 5 in the bundle. A tag that cannot be
			// parsed leaves the period out, but the candlestick chart is still shown.
			default:
				// In landscape, the real-time snapshot is requested the first time a candlestick
				// tab is chosen if none has arrived yet.
				if (ansRealTime == null && isLandscape())
					requestRealTime();
				
				clazz = QuoteCandlestickFragment.class;
				View button = group.findViewById(checkedId);
				Object tag = button.getTag();
				if (tag != null) {
					try {
						bundle.putShort("WFATC_BUNDLE_CANDLESTICK_PERIOD", Short.parseShort(tag.toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		}
		showFragment(clazz, bundle);
	}

	/**
	 * A null class does nothing. When moving from one candlestick tab to another, the existing
	 * candlestick fragment is updated with the new bundle rather than replaced. In every other
	 * case, a new instance made with the no-argument constructor replaces the container's content.
	 */
	public void showFragment(Class<? extends Fragment> cls, Bundle bundle) {
		if (cls == null) {
			return;
		} else if (QuoteCandlestickFragment.class.equals(cls)) {
			if (currentFragment instanceof QuoteCandlestickFragment) {
				((QuoteCandlestickFragment) currentFragment).update(bundle);
				return;
			}
		}

		try {
			// If creation fails, currentFragment is not reassigned and the container is left
			// unchanged.
			currentFragment = cls.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		currentFragment.setArguments(bundle);
		transaction.replace(R.id.quote_charts_view_container, currentFragment);
		transaction.commit();
	}

	protected void requestRealTime() {
		QuoteAsyManager.getRealTimeData(codeInfo, this);
	}
	
	@Override
	public boolean onDataRecv(Message data) {
		// Only real-time answers are kept; every message returns false.
		if (data instanceof AnsRealTime) {
			this.ansRealTime = (AnsRealTime) data;
			getHomeActivity().onDataRecv(data);
		}
		return false;
	}
	
	/**
	 * The base form is portrait; the landscape subclass returns true.
	 */
	protected boolean isLandscape() {
		return false;
	}
}
