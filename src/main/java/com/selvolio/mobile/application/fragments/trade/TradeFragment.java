/*
 * Hosts the trading screens: a radio group swaps one child fragment into trade_container, and a
 * slide layout reveals a side menu. The menu is built from a string array and bound through
 * process, which tags each row with its MenuItem. onItemClick reads that tag to log out or push
 * the item's arguments onto the parent stack. When a holding's code is picked, it is stored as a
 * Bundle on the radio group's tag and the redeem tab is checked. onCheckedChanged hands that
 * Bundle to the new RedeemFragment once, then clears it.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.StackableFragment;
import com.selvolio.mobile.application.fragments.BaseFragment;
import com.selvolio.mobile.application.fragments.HomeFragment;
import com.selvolio.mobile.application.packet.trade.LogoutPacket;
import com.selvolio.mobile.application.support.FragmentTransaction;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.SlideLayout;

import java.util.ArrayList;
import java.util.List;

public class TradeFragment extends HomeFragment implements
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		SlideLayout.OnScreenChangedListener,
		HoldFragment.OnItemClickListener, DataProcessor<MenuItem> {

	/**
	 * Key for the one-shot Bundle stored on the radio group and passed from the holdings tab to
	 * the redeem tab.
	 */
	private static final int TAG_KEY_FRAGMENT_ARGUMENTS = WfatcApplication
			.getInstance().generateId();

	/**
	 * The child fragment last placed in trade_container, or null when an unknown tab id was
	 * checked.
	 */
	private BaseFragment currentFragment = null;
	private RadioGroup tradeRadioGroup = null;
	private ListView moreMenuList = null;
	private CommonTableAdapter<MenuItem> moreMenuAdapter = null;
	private SlideLayout slideLayout = null;
	private StackableFragment stackable = null;

	@Override
	public View createFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The parent must be a StackableFragment, or the cast throws ClassCastException; menu
		// items are pushed onto its stack.
		stackable = StackableFragment.class.cast(getParentFragment());

		View view = inflater.inflate(R.layout.fragment_trade, container, false);
		slideLayout = SlideLayout.class.cast(view
				.findViewById(R.id.trade_slidelayout));
		slideLayout.setOnScreenChangedListener(this);
		view.findViewById(R.id.trade_more_menu).setOnClickListener(this);

		// Initialize more menu
		moreMenuList = ListView.class.cast(view
				.findViewById(R.id.trade_more_menu_list));
		int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
		// Integer division runs first. On a 1080-pixel-wide screen that gives 1080 / 6 * 5 = 900;
		// on a 1000-pixel screen it gives 166 * 5 = 830.
		moreMenuList.getLayoutParams().width = screenWidth / 6 * 5;
		String[] menuItemsString = inflater.getContext().getResources()
				.getStringArray(R.array.trade_more_menu);
		List<MenuItem> menuItems = new ArrayList<MenuItem>(
				menuItemsString.length);

		for (String item : menuItemsString) {
			// Each array entry must look like "name,text"; an entry with no comma makes
			// nameAndText[1] throw ArrayIndexOutOfBoundsException. Names that MenuItem.fromName
			// does not know are skipped.
			String[] nameAndText = item.split("\\,");
			MenuItem menuItem = MenuItem.fromName(nameAndText[0]);

			if (menuItem != null) {
				menuItem.setText(nameAndText[1]);
				menuItems.add(menuItem);
			}
		}

		moreMenuAdapter = new CommonTableAdapter<MenuItem>(inflater
				.getContext(), menuItems, R.layout.list_item_trade_more_menu);
		moreMenuAdapter.setDataProcessor(this);
		moreMenuList.setAdapter(moreMenuAdapter);
		moreMenuList.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Radio group
		tradeRadioGroup = RadioGroup.class.cast(view
				.findViewById(R.id.trade_radio_group));
		// The listener is set before the purchase button is checked, so that checking it runs
		// onCheckedChanged and places PurchaseFragment as the first screen.
		tradeRadioGroup.setOnCheckedChangeListener(this);
		RadioButton purchaseButton = RadioButton.class.cast(tradeRadioGroup
				.findViewById(R.id.tab_trade_purchase));

		if (purchaseButton != null) {
			purchaseButton.setChecked(true);
		}
	}

	@Override
	public boolean onBackPressed() {

		if (currentFragment != null) {
			// When a child is shown, its answer is final; super is asked only when no child is
			// present.
			return currentFragment.onBackPressed();
		}

		return super.onBackPressed();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		case R.id.tab_trade_business:
			currentFragment = new BusinessFragment();
			break;

		case R.id.tab_trade_hold:
			HoldFragment holdFragment = new HoldFragment();
			holdFragment.setOnItemClickListener(this);
			currentFragment = holdFragment;
			break;

		case R.id.tab_trade_purchase:
			currentFragment = new PurchaseFragment();
			break;

		case R.id.tab_trade_redeem:
			currentFragment = new RedeemFragment();
			// Arguments handed over from the hold list, used once
			Object tag = group.getTag(TAG_KEY_FRAGMENT_ARGUMENTS);

			if (Bundle.class.isInstance(tag)) {
				currentFragment.setArguments(Bundle.class.cast(tag));
			}

			group.setTag(TAG_KEY_FRAGMENT_ARGUMENTS, null);
			break;

		case R.id.tab_trade_withdraw:
			currentFragment = new WithdrawFragment();
			break;

		default:
			currentFragment = null;
			break;
		}

		// An unrecognized id leaves the previous child in place, while currentFragment becomes
		// null.
		if (currentFragment == null) {
			return;
		}

		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.trade_container, currentFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.trade_more_menu) {
			slideLayout.toggle();
		} else {
			super.onClick(view);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object tag = view.getTag();

		if (!MenuItem.class.isInstance(tag)) {
			return;
		}

		// The menu is closed 500 ms later if it is not on screen 0. The chosen item is acted on at
		// once.
		slideLayout.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (slideLayout.getCurrentScreen() != 0) {
					slideLayout.toggle();
				}
			}
		}, 500L);

		MenuItem item = MenuItem.class.cast(tag);

		if (item == MenuItem.Logout) {
			logout();
		} else {
			Bundle extras = item.getArguments();
			// Non-logout items pass their arguments Bundle to the parent stack with a null second
			// argument.
			stackable.addToStack(extras, null);
		}
	}

	public int getCurrentScreen() {
		return slideLayout.getCurrentScreen();
	}

	@Override
	public void onScreenChanged(int screen) {

		// On moving to screen 1, a visible keyboardview inside an EntrustFragment is hidden and
		// disabled. Other fragments, or a fragment with no view, are left alone.
		if (screen == 1 && EntrustFragment.class.isInstance(currentFragment)
				&& currentFragment.getView() != null) {
			View keyboardView = currentFragment.getView().findViewById(
					R.id.keyboardview);

			if (keyboardView != null && keyboardView.getVisibility() == View.VISIBLE) {
				keyboardView.setVisibility(View.GONE);
				keyboardView.setEnabled(false);
			}
		}
	}

	private void logout() {
		// The logout request is sent on an AsyncTask background thread. The redirect below does
		// not wait for the request's result.
		new AsyncTask<Object, Integer, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				new LogoutPacket().sendRequest();
				return null;
			}

		}.execute();

		if (slideLayout.getCurrentScreen() != 0) {
			slideLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					slideLayout.toggle();
				}
			}, 500L);
		}

		getHomeActivity().redirectToLoginActivity();
	}

	@Override
	public void onItemClick(String code) {

		// Only codes of exactly six characters open the redeem tab. The Bundle must be on the
		// group's tag before setChecked, because checking fires onCheckedChanged, which reads it.
		if (code != null && code.length() == 6) {
			RadioButton redeemButton = RadioButton.class.cast(tradeRadioGroup
					.findViewById(R.id.tab_trade_redeem));
			Bundle args = new Bundle();
			args.putString("WFATC_BUNDLE_CODE", code);
			tradeRadioGroup.setTag(TAG_KEY_FRAGMENT_ARGUMENTS, args);
			redeemButton.setChecked(true);
		}
	}

	@Override
	public IStyledText process(MenuItem entry, View view, int viewId,
			int position) {

		// The row root is tagged with its MenuItem, which onItemClick reads; the text and icon
		// views are set directly. The method always returns null.
		if (view.getId() == R.id.list_item_trade_more_menu) {
			view.setTag(entry);
		} else if (view.getId() == R.id.trade_more_menu_text) {
			TextView textView = TextView.class.cast(view);
			textView.setText(entry.getText());
		} else if (view.getId() == R.id.trade_more_menu_icon) {
			ImageView imageView = ImageView.class.cast(view);
			imageView.setImageResource(entry.getIcon());
		}

		return null;
	}

}
