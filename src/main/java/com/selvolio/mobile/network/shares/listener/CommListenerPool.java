/*
 * Keeps one process-wide registry that maps string keys to lists of event listeners. Registration
 * and lookup both lock the same instance, so they can be called from any thread.
 */
package com.selvolio.mobile.network.shares.listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommListenerPool {
	private static CommListenerPool instance;
	private Map<String, List<CommEventListener>> mMap;

	private CommListenerPool() {
		mMap = new HashMap<String, List<CommEventListener>>();
	}

	/**
	 * 得到单例
	 * 
	 * @return
	 */
	public static synchronized CommListenerPool getInstance() {
		// Lazy creation is done inside the class-level lock, so concurrent first calls still get
		// one shared instance.
		if (instance == null) {
			instance = new CommListenerPool();
		}
		return instance;
	}

	/**
	 * 获取key对应的监听器的List
	 * 
	 * @param key
	 * @return
	 */
	public synchronized List<CommEventListener> getListener(String key) {
		List<CommEventListener> list = mMap.get(key);
		// Returns a copy, so callers can iterate while other threads register. An unknown key
		// gives null, not an empty list.
		return list == null ? null : new ArrayList<CommEventListener>(list);
	}

	/**
	 * 对外提供的方法：注册key对应的监听器
	 * 
	 * @param key
	 * @param listener
	 */
	public synchronized void regiestListener(String key, CommEventListener listener) {
		List<CommEventListener> list = mMap.get(key);
		if (list == null) {
			list = new ArrayList<CommEventListener>();
			mMap.put(key, list);
		}
		// Duplicates are kept, so a listener registered twice under one key appears twice in the
		// list.
		list.add(listener);
	}

}
