package com.selvolio.mobile.application.support;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

/**
 * Activity hosting the project's fragments. Its lifecycle drives the fragments of
 * getSupportFragmentManager(), and results of activities started by a fragment are routed back to
 * that fragment.
 */
public class FragmentActivity extends Activity {

	private static final String TAG = "FragmentActivity";

	private final FragmentManager fragments = new FragmentManager();

	private boolean created = false;
	private boolean resumed = false;
	boolean stateSaved = false;

	/**
	 * Who ids of fragments waiting for an activity result, by request index.
	 */
	private final SparseArray<String> pendingFragmentResults = new SparseArray<String>();
	private int nextRequestIndex = 0;

	public FragmentActivity() {
		fragments.attach(this, new FragmentContainer() {
			@Override
			public View findViewById(int id) {
				return FragmentActivity.this.findViewById(id);
			}
		}, null);
	}

	public FragmentManager getSupportFragmentManager() {
		return fragments;
	}

	/**
	 * True between onResume and onPause.
	 */
	public boolean getIsResumed() {
		return resumed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stateSaved = false;
		fragments.dispatchCreate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		stateSaved = false;
		if (!created) {
			created = true;
			fragments.dispatchActivityCreated();
		}
		fragments.execPendingActions();
		fragments.dispatchStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		stateSaved = false;
		fragments.execPendingActions();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		onResumeFragments();
		fragments.execPendingActions();
	}

	/**
	 * Resumes the fragments. Called after the activity itself resumed, so overriding activities
	 * that call super first see their fragments resumed.
	 */
	protected void onResumeFragments() {
		fragments.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		fragments.dispatchPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		stateSaved = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		fragments.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fragments.dispatchDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		fragments.dispatchConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		if (!fragments.popBackStackImmediate()) {
			super.onBackPressed();
		}
	}

	/**
	 * Starts an activity for a fragment: the request index is kept in the upper 16 bits of the
	 * request code so that onActivityResult can hand the result to that fragment.
	 */
	void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
		if (requestCode == -1) {
			startActivityForResult(intent, -1);
			return;
		}
		if ((requestCode & 0xffff0000) != 0) {
			throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
		}
		int index = nextRequestIndex;
		nextRequestIndex = (nextRequestIndex + 1) % 0x7ffe;
		pendingFragmentResults.put(index, fragment.who);
		startActivityForResult(intent, ((index + 1) << 16) + (requestCode & 0xffff));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int index = requestCode >> 16;
		if (index != 0) {
			index--;
			String who = pendingFragmentResults.get(index);
			pendingFragmentResults.remove(index);
			Fragment fragment = who == null ? null : fragments.findFragmentByWho(who);
			if (fragment == null) {
				Log.w(TAG, "Activity result no fragment exists for index: 0x" + Integer.toHexString(requestCode));
			} else {
				fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
