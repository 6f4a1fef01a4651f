/*
 * Sets the upgrade flag and a download URL on the local HTTP server before launching Home, then
 * finds the dialog by its title among all showing dialogs. The positive button must start a
 * browsable VIEW intent for that URL. The negative button must only close the dialog. The helpers
 * upgradeDialog and text are shared with UpgradeEnforcedTest.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.CommonFunctions;

/**
 * Home: an upgrade offered in the first-load answer shows the upgrade dialog; confirm opens the
 * download address in the browser, the ignore button closes the dialog and Home stays.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UpgradeTest {

    @Test
    public void anOfferedUpgradeOpensItsAddressInTheBrowser() throws Exception {
        CommonFunctions.upgrade = "t";
        // The URL points at the local HTTP server, so the browser intent can be compared with it
        // exactly.
        CommonFunctions.upgradeUrl = AppDriver.standIns().http.url("/AppUpdate/download");
        HomeActivity home = new AppDriver().launchToHome();

        Dialog dialog = upgradeDialog(home);
        assertEquals(home.getString(R.string.upgrade_message), text(dialog, android.R.id.message));
        assertEquals(home.getString(R.string.upgrade_ignore), text(dialog, android.R.id.button2));
        // button1 is the dialog's positive (confirm) button; the intent it starts is read from the
        // shadow application's queue of started activities.
        dialog.findViewById(android.R.id.button1).performClick();
        Intent browser = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(CommonFunctions.upgradeUrl, browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));

        // button2 is the ignore button; the dialog must close and Home must not finish.
        dialog.findViewById(android.R.id.button2).performClick();
        AppDriver.idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
    }

    /** The upgrade dialog, once Home shows it (the first start's guide may show beside it). */
    static Dialog upgradeDialog(HomeActivity home) {
        // A one-element array, because the lambda can only capture effectively final locals but
        // has to hand the dialog back.
        final Dialog[] shown = new Dialog[1];
        AppDriver.idleUntil(() -> {
            // Every showing dialog is checked, since another dialog can be up at the same time; if
            // several match, the last one wins.
            for (Dialog dialog : AccountSteps.showing()) {
                // The instanceof check also fails when the dialog has no title view (null), so
                // text() is never called on a missing view.
                if (dialog.findViewById(android.R.id.title) instanceof TextView
                        && home.getString(R.string.upgrade_title).equals(text(dialog, android.R.id.title))) {
                    shown[0] = dialog;
                }
            }
            return shown[0] != null;
        }, 10000);
        assertNotNull("no upgrade dialog", shown[0]);
        return shown[0];
    }

    static String text(Dialog dialog, int id) {
        // Fails with a ClassCastException or NullPointerException if the id is not a TextView in
        // this dialog.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
