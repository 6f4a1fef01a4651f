/*
 * Shows the preference screen as a StackableFragment rooted at PreferenceFragment and routes push
 * messages to the message list they belong to. Like the home screen, it stores a launch message in
 * the application and redirects to SplashActivity until the application is past splash.
 * onNewIntent picks its action from the current fragment and from the message kind.
 */
package com.selvolio.mobile.application.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.StackableFragment;
import com.selvolio.mobile.application.fragments.preference.PreferenceFragment;
import com.selvolio.mobile.application.fragments.preference.RMessageFragment;
import com.selvolio.mobile.application.fragments.preference.WMessageFragment;
import com.selvolio.mobile.application.support.FragmentManager;
import com.selvolio.mobile.application.support.FragmentTransaction;
import com.selvolio.mobile.model.message.Messaging;

public class PreferenceActivity extends BaseActivity {

    private FragmentManager fragmentManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The message is stored before the splash check so it is kept when this launch only
		// redirects.
		Messaging messaging = Messaging.fromIntent(getIntent());
		if (messaging != null && messaging.validate())
			WfatcApplication.getInstance().addMessaging(messaging);

		if (!WfatcApplication.getInstance().isAfterSplash()) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SplashActivity.class);
			startActivity(intent);
			finish();
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_blank);
		
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		StackableFragment fragment = new StackableFragment();
		Bundle bundle = new Bundle();
		bundle.putString("WFATC_BUNDLE_FRAGMENT_CLASS", PreferenceFragment.class.getName());
    	fragment.setArguments(bundle);
    	// replace, not add, so only this stack occupies the container.
    	transaction.replace(R.id.fragment_container, fragment);

		transaction.commit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Messaging messaging = Messaging.fromIntent(intent);
		// From the preference root a W or R message fragment is pushed. An open list of the
		// matching kind refreshes or takes the intent. Any other case queues the message again and
		// goes back one step.
		if (messaging != null && messaging.validate()) {
			if (PreferenceFragment.class.isInstance(fragment)) {
				Bundle bundle = new Bundle();

				if (messaging.isWMsg())
					bundle.putString("WFATC_BUNDLE_FRAGMENT_CLASS", WMessageFragment.class.getName());
				else
					bundle.putString("WFATC_BUNDLE_FRAGMENT_CLASS", RMessageFragment.class.getName());

				fragment.addToStack(bundle);
			}
			else if (WMessageFragment.class.isInstance(fragment) && messaging.isWMsg()) {
                WMessageFragment.class.cast(fragment).refresh();
			}
			else if (RMessageFragment.class.isInstance(fragment) && messaging.isRMsg()) {
				RMessageFragment.class.cast(fragment).onNewIntent(intent);
			}
			else {
				WfatcApplication.getInstance().addMessaging(messaging);
				fragment.onBackPressed();
			}
		}
	}

}
