/*
 * A known HTML announcement is planted in CommonFunctions, Home is launched, and the test polls
 * for the first shown dialog that has a dialog_title, tapping guides away on the way. It then
 * checks the dialog's title, the HTML handed to its WebView, and that OK closes it.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import standin.wf.CommonFunctions;

/** Home: an announcement in the first-load answer shows as a dialog (after the guide), closed by OK. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AnnouncementTest {

    @Test
    public void homeShowsTheServersAnnouncement() throws Exception {
        // This exact string is compared with the data the WebView was given, so any change to it
        // on the way would fail the test.
        String announcement = "<p>Markets close at noon on Friday.</p>";
        CommonFunctions.announcement = announcement;
        new AppDriver().launchToHome();

        // the first start shows the quote list's guide first: a tap closes it, then the announcement comes
        final Dialog[] shown = new Dialog[1];
        assertTrue("no announcement", AppDriver.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) {
                return false;
            }
            // After tapping a guide the lambda returns false, so the announcement is looked for on
            // a later pass, after the looper has run again.
            if (dialog.findViewById(R.id.dialog_title) == null) {
                ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
                return false;
            }
            shown[0] = dialog;
            return true;
        }, 10000));

        Dialog dialog = shown[0];
        assertEquals("Announcement", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        WebView content = (WebView) dialog.findViewById(R.id.content);
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, and its data
        // must equal the announcement unchanged.
        assertEquals(announcement, shadowOf(content).getLastLoadDataWithBaseURL().data);
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        AppDriver.idle();
        // The dialog must be gone after OK and an idle.
        assertFalse(dialog.isShowing());
    }
}
