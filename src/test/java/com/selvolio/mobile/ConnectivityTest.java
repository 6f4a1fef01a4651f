/*
 * Starts the message service, checks that its ConnectivityChangeBroadcastReceiver is registered
 * for CONNECTIVITY_ACTION, then closes the wf server and waits for the channel keyed
 * artwork_common to report unavailable. A new WfServer then starts on the same two ports with the
 * common, news and message functions. A connectivity broadcast is sent, and the test waits for the
 * channel to recover, for the app to register for messages again and for a pushed notice to show.
 * common looks the channel up afresh from CommCenter on each call.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.Iterator;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;

import com.selvolio.mobile.application.broadcast.ConnectivityChangeBroadcastReceiver;
import com.selvolio.mobile.network.shares.dispatch.BizChannel;
import com.selvolio.mobile.network.shares.sys.CommCenter;

import standin.StandIns;
import standin.wf.CommonFunctions;
import standin.wf.MessageFunctions;
import standin.wf.NewsFunctions;
import standin.wf.WfServer;

/**
 * The message service listens for the network's changes; when the common
 * server has gone away, the network's return (CONNECTIVITY_ACTION) finds the channel back and
 * pushes reach the app again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ConnectivityTest {

    @Test
    public void networkReturnBringsTheCommonChannelBack() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launchToHome();
        MessageSteps.startMessageService();
        // the message service listens for the network's changes
        boolean listening = false;
        // OR-ing over every registered receiver passes if any one pairs this receiver class with
        // the connectivity action.
        for (ShadowApplication.Wrapper w : shadowOf(AppDriver.app()).getRegisteredReceivers()) {
            listening |= w.broadcastReceiver instanceof ConnectivityChangeBroadcastReceiver
                    && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(listening);
        StandIns standIns = AppDriver.standIns();
        // Both ports are read before close, so the new server can listen where the app's channels
        // already point.
        int tradePort = standIns.wf.port(0);
        int commonPort = standIns.wf.port(1);

        // the network goes: the channel loses its server and stops retrying
        standIns.wf.close();
        assertTrue(AppDriver.idleUntil(() -> !common().isAvailable(), 5000));
        // A condition that is never true just idles the full 1000; the channel must still be down
        // afterwards, so its recovery comes from the broadcast and not on its own.
        AppDriver.idleUntil(() -> false, 1000);
        assertFalse(common().isAvailable());
        // The new server gets the common, news and message functions over the same market and http
        // objects.
        WfServer back = new WfServer(standIns.market);
        CommonFunctions.register(back, standIns.http);
        NewsFunctions.register(back, standIns.http);
        MessageFunctions.register(back, standIns.http);
        back.start(tradePort, commonPort);
        try {
            // the network returns
            AppDriver.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertTrue(AppDriver.idleUntil(() -> common().isAvailable(), 10000));
            // Waits for the app to register with the new server before pushing, so the notice has
            // a receiver.
            assertTrue(AppDriver.idleUntil(() -> !MessageFunctions.registrations(back).isEmpty(), 10000));
            MessageFunctions.pushNotice(back, null, "Back online", "Pushes arrive again");
            MessageSteps.awaitNotification("Pushes arrive again");
        } finally {
            // Closes the new server even when an assertion fails, freeing both ports.
            back.close();
        }
    }

    private static BizChannel common() {
        Iterator<Map.Entry<String, BizChannel>> it = CommCenter.iteratorBizChannel();
        while (it.hasNext()) {
            Map.Entry<String, BizChannel> e = it.next();
            if ("artwork_common".equals(e.getKey())) {
                return e.getValue();
            }
        }
        // Fails the test instead of returning null when no entry is keyed artwork_common.
        throw new AssertionError("the app holds no common channel");
    }
}
