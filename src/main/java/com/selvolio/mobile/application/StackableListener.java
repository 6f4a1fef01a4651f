/*
 * Callbacks a StackableFragment makes to its hosting activity, plus a push method.
 */
package com.selvolio.mobile.application;

import android.os.Bundle;

public interface StackableListener {
    void onStackableResume(Stackable sender);
    void onStackableDestroyView();
    void addToStack(Bundle parameters, Object userToken);
    void onBackStackChanged();
}
