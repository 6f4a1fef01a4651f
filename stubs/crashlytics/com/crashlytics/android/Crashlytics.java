package com.crashlytics.android;

import android.content.Context;

/**
 * Stand-in for the Crashlytics crash-reporting SDK, which no package registry serves.
 * It reports nothing: {@link #start(Context)} does nothing.
 */
public final class Crashlytics {

    private Crashlytics() {
    }

    public static void start(Context context) {
    }
}
