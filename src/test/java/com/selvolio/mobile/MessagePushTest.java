/*
 * Drives a pushed notice end to end. Home is launched and the message service it requested is
 * started by hand, then a notice is pushed on the server. The test follows that notice through the
 * notification, the preferences button's icon, the tap on the notification and the server's
 * delivery status. Each check after the push polls with a timeout rather than asserting once.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.application.activity.PreferenceActivity;

import standin.wf.MessageFunctions;

/**
 * A pushed notice marks Home's preferences button and becomes a notification,
 * which opens the R-message list showing it; the list tells the server it was read.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessagePushTest {

    @Test
    public void pushedNoticeIsNotifiedListedAndMarkedRead() throws Exception {
        AppDriver driver = new AppDriver();
        HomeActivity home = driver.launchToHome();
        // This must come after launchToHome, because it takes the service start that Home
        // requested and fails if there is none.
        MessageSteps.startMessageService();
        ImageButton pref = (ImageButton) AppDriver.find(home, R.id.common_btn_pref);
        // The button must not show the has-message drawable yet, so the later change can only come
        // from the push.
        assertNotEquals(R.drawable.btn_preference_has_msg, shadowOf(pref.getDrawable()).getCreatedFromResId());

        long msgId = MessageFunctions.pushNotice(MessageSteps.wf(), null, "Maintenance", "Service stops at 22:00");
        // The match is on the body text, the notice's second string; the title checked next is
        // "System notice", not the pushed "Maintenance" subject.
        Notification n = MessageSteps.awaitNotification("Service stops at 22:00");
        assertEquals("System notice", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertTrue(AppDriver.passUntil(() -> shadowOf(pref.getDrawable()).getCreatedFromResId() == R.drawable.btn_preference_has_msg, 5000));
        // The server records the delivery as received before the list is ever opened; READ is only
        // expected at the end.
        assertTrue(AppDriver.passUntil(() -> MessageSteps.delivery(msgId).status == MessageFunctions.STATUS_RECEIVED, 5000));

        // The tap either sends the content intent or replays it through onNewIntent; either way
        // the result must be the preferences screen.
        Activity prefs = MessageSteps.open(driver, n);
        assertTrue(prefs instanceof PreferenceActivity);
        // The list fills after the screen appears, so the subject is polled for up to 10 s before
        // the full text is read once.
        assertTrue(AppDriver.passUntil(() -> AppDriver.texts(prefs).contains("Maintenance"), 10000));
        String shown = AppDriver.texts(prefs);
        // The shown text is the failure message, so a miss prints everything on screen.
        assertTrue(shown, shown.contains("Notices") && shown.contains("System notice"));
        // Showing the list is what moves the server's status to read.
        assertTrue(AppDriver.passUntil(() -> MessageSteps.delivery(msgId).status == MessageFunctions.STATUS_READ, 5000));
    }
}
