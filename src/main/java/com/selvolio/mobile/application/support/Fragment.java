package com.selvolio.mobile.application.support;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The project's own fragment. Its lifecycle is driven by the FragmentManager it was added to, and
 * that manager follows the host FragmentActivity (or, for child fragments, the parent fragment).
 * Every lifecycle callback must call through to super, otherwise SuperNotCalledException is
 * thrown.
 */
public class Fragment {

	static final int INITIALIZING = 0;     // Not yet attached.
	static final int CREATED = 1;          // Created, no view.
	static final int ACTIVITY_CREATED = 2; // View created and the activity's onCreate is done.
	static final int STOPPED = 3;          // Fully created, not started.
	static final int STARTED = 4;          // Started, not resumed.
	static final int RESUMED = 5;          // Resumed.

	private static int nextWho = 0;

	int state = INITIALIZING;
	final String who = "f" + (nextWho++);

	FragmentActivity activity;
	FragmentManager fragmentManager;
	FragmentManager childFragmentManager;
	Fragment parentFragment;

	Bundle arguments;
	String tag;
	int containerId;
	ViewGroup container;
	View view;

	boolean added;
	boolean removing;
	boolean detached;
	boolean called;
	/**
	 * Number of back stack entries that refer to this fragment. A fragment removed while still
	 * referred to keeps its instance (its view is destroyed) so that popping can bring it back.
	 */
	int backStackNesting;

	/**
	 * Creates a fragment of the given class with the given arguments. The class needs a public
	 * constructor without arguments.
	 */
	public static Fragment instantiate(android.content.Context context, String fname, Bundle args) {
		try {
			Fragment f = (Fragment) Class.forName(fname).newInstance();
			if (args != null) {
				args.setClassLoader(f.getClass().getClassLoader());
				f.setArguments(args);
			}
			return f;
		} catch (Exception e) {
			throw new RuntimeException("Unable to instantiate fragment " + fname
					+ ": make sure class name exists, is public, and has an empty constructor that is public", e);
		}
	}

	public void setArguments(Bundle args) {
		if (state > INITIALIZING) {
			throw new IllegalStateException("Fragment already active");
		}
		this.arguments = args;
	}

	public final Bundle getArguments() {
		return arguments;
	}

	public final String getTag() {
		return tag;
	}

	public final FragmentActivity getActivity() {
		return activity;
	}

	public final Resources getResources() {
		if (activity == null) {
			throw new IllegalStateException("Fragment " + this + " not attached to Activity");
		}
		return activity.getResources();
	}

	public final String getString(int resId) {
		return getResources().getString(resId);
	}

	/**
	 * The manager this fragment was added to.
	 */
	public final FragmentManager getFragmentManager() {
		return fragmentManager;
	}

	/**
	 * The manager for fragments placed inside this fragment. It follows this fragment's state and
	 * finds containers in this fragment's view.
	 */
	public final FragmentManager getChildFragmentManager() {
		if (childFragmentManager == null) {
			childFragmentManager = new FragmentManager();
			if (activity != null) {
				childFragmentManager.attach(activity, new ChildContainer(), this);
				childFragmentManager.moveToState(childState(), false);
			}
		}
		return childFragmentManager;
	}

	/**
	 * The state the child manager must be in for this fragment's state.
	 */
	private int childState() {
		if (state >= RESUMED) {
			return RESUMED;
		} else if (state >= STARTED) {
			return STARTED;
		} else if (state >= ACTIVITY_CREATED) {
			return ACTIVITY_CREATED;
		} else if (state >= CREATED) {
			return CREATED;
		}
		return INITIALIZING;
	}

	public final Fragment getParentFragment() {
		return parentFragment;
	}

	public final boolean isDetached() {
		return detached;
	}

	public View getView() {
		return view;
	}

	public void startActivity(Intent intent) {
		if (activity == null) {
			throw new IllegalStateException("Fragment " + this + " not attached to Activity");
		}
		activity.startActivity(intent);
	}

	/**
	 * The result comes back to this fragment's onActivityResult with the same request code
	 * (lower 16 bits only).
	 */
	public void startActivityForResult(Intent intent, int requestCode) {
		if (activity == null) {
			throw new IllegalStateException("Fragment " + this + " not attached to Activity");
		}
		activity.startActivityFromFragment(this, intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
		return activity.getLayoutInflater();
	}

	// ---- lifecycle callbacks ----

	public void onAttach(Activity activity) {
		called = true;
	}

	public void onCreate(Bundle savedInstanceState) {
		called = true;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		called = true;
	}

	public void onStart() {
		called = true;
	}

	public void onResume() {
		called = true;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		called = true;
	}

	public void onPause() {
		called = true;
	}

	public void onStop() {
		called = true;
	}

	public void onDestroyView() {
		called = true;
	}

	public void onDestroy() {
		called = true;
	}

	public void onDetach() {
		called = true;
	}

	// ---- driven by FragmentManager ----

	private void check(String callback) {
		if (!called) {
			throw new SuperNotCalledException("Fragment " + this + " did not call through to super." + callback + "()");
		}
	}

	void performAttach() {
		if (childFragmentManager != null && childFragmentManager.activity == null) {
			childFragmentManager.attach(activity, new ChildContainer(), this);
		}
		called = false;
		onAttach(activity);
		check("onAttach");
	}

	void performCreate(Bundle savedInstanceState) {
		state = CREATED;
		called = false;
		onCreate(savedInstanceState);
		check("onCreate");
		if (childFragmentManager != null) {
			childFragmentManager.dispatchCreate();
		}
	}

	View performCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(inflater, container, savedInstanceState);
	}

	void performActivityCreated(Bundle savedInstanceState) {
		state = ACTIVITY_CREATED;
		called = false;
		onActivityCreated(savedInstanceState);
		check("onActivityCreated");
		if (childFragmentManager != null) {
			childFragmentManager.dispatchActivityCreated();
		}
	}

	void performStart() {
		state = STARTED;
		called = false;
		onStart();
		check("onStart");
		if (childFragmentManager != null) {
			childFragmentManager.dispatchStart();
		}
	}

	void performResume() {
		state = RESUMED;
		called = false;
		onResume();
		check("onResume");
		if (childFragmentManager != null) {
			childFragmentManager.dispatchResume();
			childFragmentManager.execPendingActions();
		}
	}

	void performPause() {
		if (childFragmentManager != null) {
			childFragmentManager.dispatchPause();
		}
		state = STARTED;
		called = false;
		onPause();
		check("onPause");
	}

	void performStop() {
		if (childFragmentManager != null) {
			childFragmentManager.dispatchStop();
		}
		state = STOPPED;
		called = false;
		onStop();
		check("onStop");
	}

	void performDestroyView() {
		if (childFragmentManager != null) {
			childFragmentManager.dispatchDestroyView();
		}
		state = CREATED;
		called = false;
		onDestroyView();
		check("onDestroyView");
	}

	void performDestroy() {
		if (childFragmentManager != null) {
			childFragmentManager.dispatchDestroy();
		}
		state = INITIALIZING;
		called = false;
		onDestroy();
		check("onDestroy");
	}

	void performDetach() {
		called = false;
		onDetach();
		check("onDetach");
		childFragmentManager = null;
	}

	void performConfigurationChanged(Configuration newConfig) {
		onConfigurationChanged(newConfig);
		if (childFragmentManager != null) {
			childFragmentManager.dispatchConfigurationChanged(newConfig);
		}
	}

	/**
	 * Finds child containers in this fragment's view.
	 */
	private class ChildContainer implements FragmentContainer {
		@Override
		public View findViewById(int id) {
			return view == null ? null : view.findViewById(id);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(64);
		sb.append(getClass().getSimpleName()).append('{').append(Integer.toHexString(System.identityHashCode(this)));
		if (containerId != 0) {
			sb.append(" id=0x").append(Integer.toHexString(containerId));
		}
		if (tag != null) {
			sb.append(' ').append(tag);
		}
		sb.append('}');
		return sb.toString();
	}
}
