/*
 * Main settings screen. A switch stores whether charts may turn to landscape, and three rows push
 * the about, feedback and clear-cache screens. On resume it also consumes a pending notification
 * queued in the application and opens the matching message list.
 */
package com.selvolio.mobile.application.fragments.preference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.PreferenceManager;
import com.selvolio.mobile.application.fragments.BaseFragment;
import com.selvolio.mobile.model.message.Messaging;
import com.selvolio.mobile.widget.Switch;

public class PreferenceFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_preference, container, false);
		boolean isChartsLandscapeAllowed = PreferenceManager.isChartsLandscapeAllowed();
		Switch chartSwitch = Switch.class.cast(view.findViewById(R.id.charts_landscape_switch));
		// The stored value is applied before the listener is attached, so setting the initial
		// state does not write it back through onCheckedChanged.
		chartSwitch.setChecked(isChartsLandscapeAllowed);
		chartSwitch.setOnCheckedChangeListener(this);
		view.findViewById(R.id.pref_about_us).setOnClickListener(this);
		view.findViewById(R.id.pref_feedback).setOnClickListener(this);
		view.findViewById(R.id.pref_clear_cache).setOnClickListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(R.string.title_preference);
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		 
		// Each row pushes a screen by passing the fragment class name under the bundle key that
		// addToStack reads. Other ids do nothing here, and every non-null click still reaches
		// super.onClick.
		switch (v.getId()) {
		case R.id.pref_about_us:
			Bundle bundle = new Bundle();
			bundle.putString("WFATC_BUNDLE_FRAGMENT_CLASS", AboutUsFragment.class.getName());
			addToStack(bundle);
			break;
		case R.id.pref_clear_cache:
			Bundle bundle2 = new Bundle();
			bundle2.putString("WFATC_BUNDLE_FRAGMENT_CLASS", ClearCacheFragment.class.getName());
			addToStack(bundle2);
			break;
		case R.id.pref_feedback:
			Bundle bundle3 = new Bundle();
			bundle3.putString("WFATC_BUNDLE_FRAGMENT_CLASS", FeedbackFragment.class.getName());
			addToStack(bundle3);
			break;
		default:
			break;
		}
		
		super.onClick(v);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.charts_landscape_switch) {
			PreferenceManager.setChartsLandscapeAllowed(isChecked);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Open the message screen that matches a pending notification, if any
		Messaging messaging = WfatcApplication.getInstance().peekMessaging();
		// A missing or invalid entry returns before any poll, so an invalid entry stays queued.
		if (messaging == null || !messaging.validate()) {
			return;
		}
		
		// W messages open WMessageFragment. R messages open RMessageFragment and pass the message
		// along only for trade feedback, which that screen shows as a detail dialog on resume. Any
		// other kind is polled and dropped.
		if (messaging.isWMsg()) {
			WfatcApplication.getInstance().pollMessaging();
			Bundle bundle = new Bundle();
			bundle.putString("WFATC_BUNDLE_FRAGMENT_CLASS", WMessageFragment.class.getName());
			addToStack(bundle);
		}
		else if (messaging.isRMsg()) {
			WfatcApplication.getInstance().pollMessaging();
			Bundle bundle = new Bundle();
			bundle.putString("WFATC_BUNDLE_FRAGMENT_CLASS", RMessageFragment.class.getName());
			if (messaging.isTradeFeedback()) {
				bundle.putSerializable("WFATC_BUNDLE_MESSAGING", messaging);
			}
			addToStack(bundle);
		}
		else {
			WfatcApplication.getInstance().pollMessaging();
		}
	}
}
