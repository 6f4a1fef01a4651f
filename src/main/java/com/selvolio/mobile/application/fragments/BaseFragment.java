package com.selvolio.mobile.application.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.mobile.MessageHandler;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.Stackable;
import com.selvolio.mobile.application.StackableListener;
import com.selvolio.mobile.application.support.Fragment;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.logger.CLogger;

/**
 * Base of every screen pushed on a StackableFragment. Subclasses build their view in
 * createFragmentView; a view without a title bar of its own gets the one of getTitleBarLayout
 * above it. This class finds the title bar views (title_text, common_btn_back),
 * reports its lifecycle to the FragmentListener, pushes and pops screens on the enclosing stack,
 * and runs handleMessage on the main thread for messages sent from any thread (for example from
 * onDataRecv on a network thread).
 */
public class BaseFragment extends Fragment implements View.OnClickListener, IReceiver, MessageHandler {

	/**
	 * Lifecycle callbacks of the fragments, implemented by BaseActivity.
	 */
	public interface FragmentListener {
		void onActivityCreated(BaseFragment fragment, Bundle savedInstanceState);
		void onAttach(BaseFragment fragment, Activity activity);
		void onConfigurationChanged(BaseFragment fragment, Configuration newConfig);
		void onCreate(BaseFragment fragment, Bundle savedInstanceState);
		void onDestroy(BaseFragment fragment);
		void onDestroyView(BaseFragment fragment);
		void onDetach(BaseFragment fragment);
		void onPause(BaseFragment fragment);
		void onResume(BaseFragment fragment);
		void onStart(BaseFragment fragment);
		void onStop(BaseFragment fragment);
	}

	private FragmentListener listener = null;
	private MessageHandler messageHandler = this;
	private View fragmentView = null;

	/**
	 * The title text view of the title bar, null when the view has none.
	 */
	protected TextView title = null;

	private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// A fragment that is gone no longer handles its late messages.
			if (getActivity() == null) {
				CLogger.info("message " + msg.what + " dropped, " + BaseFragment.this + " is detached");
				return true;
			}
			return messageHandler.handleMessage(msg);
		}
	});

	public void setListener(FragmentListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets who handles the messages sent through sendMessage; this fragment by default.
	 */
	public void setMessageHandler(MessageHandler messageHandler) {
		this.messageHandler = messageHandler == null ? this : messageHandler;
	}

	/**
	 * Builds the screen's view. Overridden by subclasses; none by default.
	 */
	public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public View getFragmentView() {
		return fragmentView;
	}

	/**
	 * Whether this screen gets a back stack entry when pushed. A screen that is not cacheable is
	 * skipped when going back.
	 */
	public boolean isCacheable() {
		return true;
	}

	/**
	 * A code was chosen (search result, price alert) while this screen is current.
	 */
	public void onNewCodeInfo(CodeInfo codeInfo) {
	}

	// ---- messages ----

	/**
	 * Runs on the main thread for each message sent. Returns true when handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * Receives replies of the requests this fragment sent, on the sender's thread. Returns true
	 * when handled.
	 */
	@Override
	public boolean onDataRecv(com.selvolio.mobile.network.shares.msg.Message data) {
		return false;
	}

	public boolean sendMessage(Message msg) {
		return handler.sendMessage(msg);
	}

	public boolean sendEmptyMessage(int what) {
		return handler.sendEmptyMessage(what);
	}

	public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
		return handler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public boolean hasMessages(int what) {
		return handler.hasMessages(what);
	}

	public void removeMessages(int what) {
		handler.removeMessages(what);
	}

	// ---- title bar and stack ----

	public void setTitle(int resId) {
		if (title != null) {
			title.setText(resId);
		}
	}

	public void setTitle(CharSequence text) {
		if (title != null) {
			title.setText(text);
		}
	}

	/**
	 * Pushes the screen named by WFATC_BUNDLE_FRAGMENT_CLASS in the parameters on the nearest
	 * enclosing stack.
	 */
	public void addToStack(Bundle parameters) {
		Stackable stackable = findStackable();
		if (stackable != null) {
			stackable.addToStack(parameters, null);
		} else if (getActivity() instanceof StackableListener) {
			((StackableListener) getActivity()).addToStack(parameters, null);
		} else {
			CLogger.warn("no stack to push " + parameters + " on from " + this);
		}
	}

	/**
	 * Goes back one screen on the enclosing stack. Returns false when this is the first screen,
	 * so the activity handles the back press.
	 */
	public boolean onBackPressed() {
		Stackable stackable = findStackable();
		if (stackable != null && stackable.canGoBack()) {
			stackable.popFromStack(null);
			return true;
		}
		return false;
	}

	private Stackable findStackable() {
		for (Fragment parent = getParentFragment(); parent != null; parent = parent.getParentFragment()) {
			if (parent instanceof Stackable) {
				return (Stackable) parent;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v != null && v.getId() == R.id.common_btn_back) {
			// The same as the back key: the current screen decides, then the activity.
			if (getActivity() != null) {
				getActivity().onBackPressed();
			}
		}
	}

	// ---- lifecycle ----

	/**
	 * The title bar put above a view that brings no title bar of its own (no title_text,
	 * common_title_container or common_btn_back in it); 0 for none. A back button and the title by
	 * default.
	 */
	protected int getTitleBarLayout() {
		return R.layout.title_back_text;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = createFragmentView(inflater, container, savedInstanceState);
		fragmentView = content;
		int titleBar = getTitleBarLayout();
		if (content != null && titleBar != 0 && content.findViewById(R.id.title_text) == null
				&& content.findViewById(R.id.common_title_container) == null
				&& content.findViewById(R.id.common_btn_back) == null) {
			LinearLayout root = new LinearLayout(inflater.getContext());
			root.setOrientation(LinearLayout.VERTICAL);
			root.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			inflater.inflate(titleBar, root, true);
			root.addView(content, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
			fragmentView = root;
		}
		return fragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View titleView = view.findViewById(R.id.title_text);
		title = titleView instanceof TextView ? (TextView) titleView : null;
		View back = view.findViewById(R.id.common_btn_back);
		if (back != null) {
			back.setOnClickListener(this);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (listener != null) {
			listener.onAttach(this, activity);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (listener != null) {
			listener.onCreate(this, savedInstanceState);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (listener != null) {
			listener.onActivityCreated(this, savedInstanceState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (listener != null) {
			listener.onStart(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (listener != null) {
			listener.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (listener != null) {
			listener.onPause(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (listener != null) {
			listener.onStop(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (listener != null) {
			listener.onConfigurationChanged(this, newConfig);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// title and the fragment view stay set: listeners of the old view may still run after
		// it is gone (for example a global layout listener asking title for its window token).
		if (listener != null) {
			listener.onDestroyView(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (listener != null) {
			listener.onDestroy(this);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (listener != null) {
			listener.onDetach(this);
		}
	}
}
