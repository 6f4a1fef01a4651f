/*
 * A singleton receiver that remembers channel names. On each connectivity broadcast reporting a
 * connected network, it asks CommCenter again for every remembered channel that CommCenter lists
 * but reports unavailable.
 */
package com.selvolio.mobile.application.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvolio.mobile.network.shares.dispatch.BizChannel;
import com.selvolio.mobile.network.shares.logger.CLogger;
import com.selvolio.mobile.network.shares.sys.CommCenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 网络连接变化广播接收器. Each ConnManager registers its connection type (the channel's server
 * name). When connectivity returns, every registered channel that is still open in CommCenter but
 * has no usable session is connected again through CommCenter.getBizChannel. Registered
 * dynamically for CONNECTIVITY_ACTION (MessageService).
 */
public class ConnectivityChangeBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Created on the first getInstance call under the class lock, so registrations from every
	 * caller reach the same set.
	 */
	private static ConnectivityChangeBroadcastReceiver instance = null;

	/**
	 * An insertion-ordered set, so a name registered twice is held once; every access locks the
	 * set itself.
	 */
	private final Set<String> connectionTypes = new LinkedHashSet<String>();

	private ConnectivityChangeBroadcastReceiver() {
	}

	public static synchronized ConnectivityChangeBroadcastReceiver getInstance() {
		if (instance == null) {
			instance = new ConnectivityChangeBroadcastReceiver();
		}
		return instance;
	}

	public void addConnectionType(String connectionType) {
		if (connectionType == null) {
			return;
		}
		synchronized (connectionTypes) {
			connectionTypes.add(connectionType);
		}
	}

	public void removeConnectionType(String connectionType) {
		synchronized (connectionTypes) {
			connectionTypes.remove(connectionType);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		if (!isConnected(context, intent)) {
			return;
		}
		List<String> types;
		synchronized (connectionTypes) {
			// Copying under the lock lets the CommCenter walk and the reconnect calls below run
			// without holding it.
			types = new ArrayList<String>(connectionTypes);
		}
		// Only channels that are still open are brought back; a stopped channel stays stopped.
		List<String> reconnect = new ArrayList<String>();
		Iterator<Map.Entry<String, BizChannel>> it = CommCenter.iteratorBizChannel();
		while (it.hasNext()) {
			Map.Entry<String, BizChannel> e = it.next();
			if (types.contains(e.getKey()) && !e.getValue().isAvailable()) {
				reconnect.add(e.getKey());
			}
		}
		// Reconnects happen after the walk over CommCenter's channels ends, so nothing they do
		// runs during that iteration.
		for (String type : reconnect) {
			CLogger.info("connectivity restored, reconnecting " + type);
			CommCenter.getBizChannel(type);
		}
	}

	private boolean isConnected(Context context, Intent intent) {
		// The broadcast itself can say that no network is left, which settles the question without
		// asking the system.
		if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
			return false;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A missing manager and no active network both count as disconnected.
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Throwable e) {
			// If the lookup throws, the network counts as connected, so a reconnect is still
			// tried.
			return true;
		}
	}
}
