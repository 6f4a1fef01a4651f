/*
 * Pushes a price alert for 600003 while Home is on tab 2 and opens its notification. The same Home
 * instance must come forward on tab 0 with the code's chart, showing its name, code and intraday
 * label. The message's delivery status must then become read.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.MessageFunctions;

/** A price alert's notification opens Home on the chart of the alert's code. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PriceAlertTest {

    @Test
    public void priceAlertOpensTheChartOfItsCode() throws Exception {
        AppDriver driver = new AppDriver();
        HomeActivity home = driver.launchToHome();
        // The message service is started before the push. Tab 2 is chosen so that opening the
        // alert has to switch tabs.
        MessageSteps.startMessageService();
        driver.tab(2);

        // The returned message id is used at the end to check the delivery status.
        long msgId = MessageFunctions.pushPriceAlert(MessageSteps.wf(), null, "600003", "River Town rose above 26.00");
        Notification n = MessageSteps.awaitNotification("River Town rose above 26.00");
        Activity opened = MessageSteps.open(driver, n);
        // Opening the notification brings back the existing Home, not a new instance.
        assertSame(home, opened);
        // the Markets tab shows the chart of 600003
        assertTrue(AppDriver.passUntil(() -> AppDriver.texts(home).contains("River Town"), 10000));
        // The tab host is on tab 0 after the alert is opened.
        assertEquals(0, ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());
        String shown = AppDriver.texts(home);
        assertTrue(shown, shown.contains("600003") && shown.contains("Intraday"));
        // opening it told the server the message was read
        assertTrue(AppDriver.passUntil(() -> MessageSteps.delivery(msgId).status == MessageFunctions.STATUS_READ, 5000));
    }
}
