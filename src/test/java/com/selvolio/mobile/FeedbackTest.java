/*
 * Sends one feedback text with a contact from the preferences and waits for the sent message on
 * screen. The wf server must then hold exactly one suggestion whose suggest field starts with the
 * content and includes the contact, and the content field must be empty again.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.alibaba.fastjson.JSONObject;

import standin.wf.MessageFunctions;

/** Feedback written in the preferences reaches the server, with the contact. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FeedbackTest {

    @Test
    public void feedbackReachesTheServer() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launchToHome();
        Activity prefs = MessageSteps.openPreferences(driver);
        AppDriver.click(prefs, R.id.pref_feedback);

        ((TextView) AppDriver.find(prefs, R.id.feedback_content)).setText("The chart needs a zoom");
        ((TextView) AppDriver.find(prefs, R.id.feedback_contact)).setText("ann@example.com");
        AppDriver.click(prefs, R.id.feedback_button);

        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(prefs).contains("Your feedback has been sent"), 10000));
        List<JSONObject> received = MessageFunctions.suggestions(MessageSteps.wf());
        assertEquals(1, received.size());
        String text = received.get(0).getString("suggest");
        // Only the start and the presence of the contact are checked, so the app may join the two
        // in any way.
        assertTrue(text, text.startsWith("The chart needs a zoom") && text.contains("ann@example.com"));
        // the content is cleared for the next one
        assertEquals("", ((TextView) AppDriver.find(prefs, R.id.feedback_content)).getText().toString());
    }
}
