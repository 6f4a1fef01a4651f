package com.selvolio.mobile.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's ShadowTabHost (and its TabSpec shadow), which keep the tabs in a list of
 * their own and never put the tab indicators into the TabWidget. With these empty shadows the real
 * TabHost code runs, so HomeActivity's FragmentTabHost gets its indicator views
 * (getChildTabViewAt) and their click handling, as on a device.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
