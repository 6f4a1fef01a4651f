package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.TradeLoginActivity;
import com.selvolio.mobile.application.packet.trade.AbstractTradePacket;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;

import standin.wf.AccountFunctions;

/**
 * After more than 15 idle minutes the app itself holds the next trade request back,
 * alerts the user and opens the login screen; the server never sees the request.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TradeIdleTimeoutTest {

    @Test
    public void idleSessionAsksForLogin() throws Exception {
        AppDriver driver = new AppDriver();
        Activity home = driver.launchToHome();
        AccountSteps.logIn(driver, AccountSteps.openLogin(driver), AccountFunctions.DEMO_ACCOUNT, AccountFunctions.DEMO_PASSWORD);
        AppDriver.settle(1000);

        // the last trade request went out 16 minutes ago (the app's idle clock is the wall clock)
        Field lastIo = AbstractTradePacket.class.getDeclaredField("lastIoTime");
        lastIo.setAccessible(true);
        lastIo.setLong(null, System.currentTimeMillis() - 16 * 60 * 1000L);

        AppDriver.click(home, R.id.tab_trade_hold);
        AppDriver.settle(200);
        String alert = AccountSteps.dialogTexts(5000);
        assertTrue(alert, alert.contains("Your trading session has expired. Please log in again."));
        assertEquals("", TradeSession.getInstance().getFundAccount());
        // held back locally: the server still holds the login
        assertEquals(AccountFunctions.DEMO_ACCOUNT, AccountSteps.serverSessionAccount());

        AccountSteps.okAlert();
        Activity login = driver.waitForStarted(5000);
        assertTrue("no login screen after the alert: " + login, login instanceof TradeLoginActivity);
    }
}
