/*
 * An empty announcement is planted before launch, and the test waits until CommonFunctions.loads
 * records a first load. For the next 2000 ms, times AppDriver's patience, each shown dialog
 * without a dialog_title is tapped away, and the test fails if a dialog with a title shows.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import standin.wf.CommonFunctions;

/** Home: a first-load answer with an empty announcement shows no announcement dialog. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AnnouncementAbsentTest {

    @Test
    public void anEmptyAnnouncementShowsNoDialog() throws Exception {
        CommonFunctions.announcement = "";
        new AppDriver().launchToHome();
        // Waiting for the load first makes the watch window start after the answer has arrived.
        assertTrue(AppDriver.idleUntil(() -> !CommonFunctions.loads.isEmpty(), 5000));
        // tap away the guides; no dialog with the announcement's title may come
        boolean announced = AppDriver.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog without dialog_title is taken as a guide; tapping the first child of its
            // content closes it.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_title) == null) {
                ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
            }
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_title) != null;
        }, 2000);
        // idleUntil returns false on timeout, so a timeout is the passing case.
        assertTrue("an announcement dialog showed", !announced);
    }
}
