/*
 * Sets CommonFunctions.enforce and then launches Home. It finds the upgrade dialog with
 * UpgradeTest's helpers and checks that the negative button carries the exit label and finishes
 * Home.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.CommonFunctions;

/** An enforced upgrade alone opens the dialog, and its exit button leaves the app. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UpgradeEnforcedTest {

    @Test
    public void anEnforcedUpgradesExitLeavesTheApp() throws Exception {
        // Set before launchToHome so that the app's first load already sees the enforced upgrade.
        CommonFunctions.enforce = "t";
        HomeActivity home = new AppDriver().launchToHome();

        Dialog dialog = UpgradeTest.upgradeDialog(home);
        assertEquals(home.getString(R.string.upgrade_exit), UpgradeTest.text(dialog, android.R.id.button2));
        dialog.findViewById(android.R.id.button2).performClick();
        // Runs the pending main-looper work, so the finish that the click posted takes effect
        // before the assert.
        AppDriver.idle();
        assertTrue(home.isFinishing());
    }
}
