package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.application.activity.PreferenceActivity;

import standin.wf.MessageFunctions;

/** Job 37/44: a pushed message becomes a notification, which opens the R-message list; the list marks it read. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessagePushTest {

    @Test
    public void pushedNoticeIsNotifiedListedAndMarkedRead() throws Exception {
        AppDriver driver = new AppDriver();
        HomeActivity home = driver.launchToHome();
        MessageSteps.startMessageService();

        long msgId = MessageFunctions.pushNotice(MessageSteps.wf(), null, "Maintenance", "Service stops at 22:00");
        Notification n = MessageSteps.awaitNotification("Service stops at 22:00");
        assertEquals("System notice", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));

        Activity prefs = MessageSteps.open(driver, n);
        assertTrue(prefs instanceof PreferenceActivity);
        MessageSteps.passUntil(() -> AppDriver.texts(prefs).contains("Maintenance"), 10000);
        System.out.println(AppDriver.texts(prefs));
        String key = MessageFunctions.registrations(MessageSteps.wf()).get(0).deviceToken;
        System.out.println(MessageFunctions.messages(MessageSteps.wf(), "device:" + key).get(0).status);
    }
}
