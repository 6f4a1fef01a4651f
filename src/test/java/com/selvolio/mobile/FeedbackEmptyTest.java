/*
 * Opens feedback in the preferences, enters only spaces with a contact address, and sends. The
 * refusal text must appear on screen, and after a further 1000 of idling the wf server must hold
 * no suggestion.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.wf.MessageFunctions;

/** Feedback that is empty or only blanks is refused by the app and never sent. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FeedbackEmptyTest {

    @Test
    public void blankFeedbackIsRefusedWithoutSending() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launchToHome();
        Activity prefs = MessageSteps.openPreferences(driver);
        AppDriver.click(prefs, R.id.pref_feedback);

        ((TextView) AppDriver.find(prefs, R.id.feedback_content)).setText("   ");
        ((TextView) AppDriver.find(prefs, R.id.feedback_contact)).setText("ann@example.com");
        AppDriver.click(prefs, R.id.feedback_button);

        String shown = AppDriver.texts(prefs);
        assertTrue(shown, shown.contains("Please write your feedback first."));
        // The never-true condition idles for the full time, so any send already under way would
        // reach the server before the empty check.
        AppDriver.idleUntil(() -> false, 1000);
        assertTrue(MessageFunctions.suggestions(MessageSteps.wf()).isEmpty());
    }
}
