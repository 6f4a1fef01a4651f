/*
 * A callback that receives an untyped event object.
 */
package com.selvolio.mobile.network.shares.listener;

public interface CommEventListener {
	abstract public void onEvent(Object obj);
}
