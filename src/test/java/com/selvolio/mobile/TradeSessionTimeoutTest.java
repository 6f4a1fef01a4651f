package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.TradeLoginActivity;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;

import standin.wf.AccountFunctions;
import standin.wf.WfSession;

/**
 * A session the server has ended answers with the time-out error; the Trade screen then
 * alerts the user, drops the local session and opens the login screen; a new login opens Trade.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TradeSessionTimeoutTest {

    @Test
    public void expiredSessionAsksForLogin() throws Exception {
        AppDriver driver = new AppDriver();
        Activity home = driver.launchToHome();
        AccountSteps.logIn(driver, AccountSteps.openLogin(driver), AccountFunctions.DEMO_ACCOUNT, AccountFunctions.DEMO_PASSWORD);

        for (WfSession s : AppDriver.standIns().wf.sessions()) {
            s.account = null;
        }
        AppDriver.click(home, R.id.tab_trade_hold);
        AppDriver.settle(200);
        // the app shows the alert 100 ms after the expired reply: the looper's clock must move on
        assertTrue(AppDriver.passUntil(() -> AccountSteps.dialogTexts(0)
                .contains("Your trading session has expired. Please log in again."), 5000));
        assertEquals("", TradeSession.getInstance().getFundAccount());

        AccountSteps.okAlert();
        Activity login = driver.waitForStarted(5000);
        assertTrue("no login screen after the alert: " + login, login instanceof TradeLoginActivity);
        AccountSteps.logIn(driver, login, AccountFunctions.DEMO_ACCOUNT, AccountFunctions.DEMO_PASSWORD);
        assertEquals(3, AccountSteps.currentTab(home));
        assertEquals(AccountFunctions.DEMO_ACCOUNT, AccountSteps.serverSessionAccount());
    }
}
