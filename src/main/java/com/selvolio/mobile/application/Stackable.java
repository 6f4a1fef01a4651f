/*
 * Contract for a container that holds a back stack of child fragments which callers push, pop and
 * inspect.
 */
package com.selvolio.mobile.application;

import android.os.Bundle;

import com.selvolio.mobile.application.support.Fragment;

public interface  Stackable {
	void addToStack(Bundle parameters, Object userToken);
	void popFromStack(Object userToken);
	boolean canGoBack();
	int getStackSize();
	Fragment getCurrentFragment();
}
