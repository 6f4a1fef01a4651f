package com.selvolio.mobile.application.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvolio.mobile.Constants;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.Stackable;
import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.application.activity.PreferenceActivity;
import com.selvolio.mobile.application.activity.SearchActivity;
import com.selvolio.mobile.application.support.Fragment;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;

import java.util.List;

/**
 * Base of the screens shown in HomeActivity's tabs. Besides BaseFragment's title bar it wires the
 * search button (SearchActivity; HomeActivity hands the chosen code to onNewCodeInfo of the
 * current screen) and the preference button, and shows or hides the tab bar as showFooter says.
 */
public class HomeFragment extends BaseFragment {

	private Boolean firstOfStack = null;

	/**
	 * The activity when it is a HomeActivity, otherwise null.
	 */
	public HomeActivity getHomeActivity() {
		if (getActivity() instanceof HomeActivity) {
			return (HomeActivity) getActivity();
		}
		return null;
	}

	/**
	 * Whether the tab bar shows with this screen.
	 */
	public boolean showFooter() {
		return true;
	}

	/**
	 * Screens inside another screen (tab pages, chart pages) get no title bar; the first screen of
	 * a tab gets the title and the preference button, the screens pushed on it a back button.
	 */
	@Override
	protected int getTitleBarLayout() {
		Fragment parent = getParentFragment();
		if (!(parent instanceof Stackable)) {
			return 0;
		}
		// Decided when the view is first made; later views (after going back, or a tab switch)
		// keep the same bar.
		if (firstOfStack == null) {
			firstOfStack = Boolean.valueOf(((Stackable) parent).getStackSize() == 0);
		}
		return firstOfStack.booleanValue() ? R.layout.title_text_pref : R.layout.title_back_text;
	}

	/**
	 * Subscribes the codes for real-time pushes.
	 */
	public void subscribe(List<CodeInfo> codeInfoList) {
		HomeActivity homeActivity = getHomeActivity();
		if (homeActivity != null) {
			homeActivity.subscribe(codeInfoList);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View search = view.findViewById(R.id.common_btn_search);
		if (search != null) {
			search.setOnClickListener(this);
		}
		View pref = view.findViewById(R.id.common_btn_pref);
		if (pref != null) {
			pref.setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		HomeActivity homeActivity = getHomeActivity();
		if (homeActivity != null) {
			if (showFooter()) {
				homeActivity.showFooter();
			} else {
				homeActivity.hideFooter();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.common_btn_search) {
			// Started by the activity, so HomeActivity.onActivityResult gets the chosen code.
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			getActivity().startActivityForResult(intent, Constants.REQUEST_CODE_SEARCH);
		} else if (id == R.id.common_btn_pref) {
			Intent intent = new Intent(getActivity(), PreferenceActivity.class);
			startActivity(intent);
		} else {
			super.onClick(v);
		}
	}
}
