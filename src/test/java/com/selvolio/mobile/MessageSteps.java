package com.selvolio.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.selvolio.mobile.application.activity.PreferenceActivity;
import com.selvolio.mobile.application.service.MessageService;

import standin.wf.MessageFunctions;
import standin.wf.WfServer;

/** Steps the message tests share: the service Home starts, the stand-in's pushes, notifications. */
final class MessageSteps {

    private MessageSteps() {
    }

    static WfServer wf() {
        return AppDriver.standIns().wf;
    }

    /** Creates and starts the service Home asked for, as Android does, and waits for the device's registration. */
    static MessageService startMessageService() {
        Intent started = shadowOf(AppDriver.app()).getNextStartedService();
        if (started == null || !MessageService.class.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("Home did not start the message service: " + started);
        }
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, started).create().startCommand(0, 1);
        if (!AppDriver.idleUntil(() -> !MessageFunctions.registrations(wf()).isEmpty(), 10000)) {
            throw new AssertionError("the app did not register the device with the message server");
        }
        return service.get();
    }

    /** Taps Home's preferences button and returns the preferences screen it opens. */
    static Activity openPreferences(AppDriver driver) {
        AppDriver.click(driver.current, R.id.common_btn_pref);
        Activity prefs = driver.waitForStarted(5000);
        if (!(prefs instanceof PreferenceActivity)) {
            throw new AssertionError("the preferences button opened " + prefs);
        }
        return prefs;
    }

    /** Leaves the screen on top of the preferences stack with its back button, as a user does. */
    static void back(Activity activity) {
        activity.onBackPressed();
        AppDriver.idle();
    }

    /** The stand-in's delivery of that message to the app's device. */
    static MessageFunctions.Delivery delivery(long msgId) {
        for (MessageFunctions.Registration r : MessageFunctions.registrations(wf())) {
            String store = r.account != null ? r.account : "device:" + r.deviceToken;
            for (MessageFunctions.Delivery d : MessageFunctions.messages(wf(), store)) {
                if (d.msgId == msgId) {
                    return d;
                }
            }
        }
        throw new AssertionError("the stand-in holds no message " + msgId);
    }

    static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** Waits for the notification of a push and returns it. */
    static Notification awaitNotification(String text) {
        final Notification[] found = new Notification[1];
        AppDriver.passUntil(() -> {
            for (Notification n : notifications()) {
                if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                    found[0] = n;
                    return true;
                }
            }
            return false;
        }, 10000);
        if (found[0] == null) {
            throw new AssertionError("no notification \"" + text + "\", got " + notifications());
        }
        return found[0];
    }

    /**
     * Taps the notification: its intent goes to a new activity, or, for the activity on top that it
     * names with SINGLE_TOP, to that activity's onNewIntent between pause and resume, as Android does.
     */
    static Activity open(AppDriver driver, Notification notification) throws Exception {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        if (driver.current.getClass().getName().equals(intent.getComponent().getClassName())
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            Activity top = driver.current;
            ReflectionHelpers.callInstanceMethod(Activity.class, top, "performPause");
            ReflectionHelpers.callInstanceMethod(Activity.class, top, "onNewIntent", ClassParameter.from(Intent.class, intent));
            ReflectionHelpers.callInstanceMethod(Activity.class, top, "performResume",
                    ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "notification"));
            AppDriver.idle();
            return top;
        }
        notification.contentIntent.send();
        return driver.waitForStarted(5000);
    }
}
