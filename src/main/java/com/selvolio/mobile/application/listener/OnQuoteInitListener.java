/*
 * Callback interface with a single method, onQuoteInit.
 */
package com.selvolio.mobile.application.listener;

public interface OnQuoteInitListener {
    void onQuoteInit();
}
