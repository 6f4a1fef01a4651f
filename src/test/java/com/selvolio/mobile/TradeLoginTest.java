package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.TradeLoginActivity;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;

import standin.wf.Account;
import standin.wf.AccountFunctions;
import standin.wf.MessageFunctions;

/**
 * The Trade tab with no login opens the login screen; a good login keeps the session and
 * its token, registers the device for trade feedback, loads the cash accounts and opens the Trade
 * tab.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TradeLoginTest {

    @Test
    public void loginOpensTradeTab() throws Exception {
        AppDriver driver = new AppDriver();
        Activity home = driver.launchToHome();
        TradeLoginActivity login = AccountSteps.openLogin(driver);
        AccountSteps.logIn(driver, login, AccountFunctions.DEMO_ACCOUNT, AccountFunctions.DEMO_PASSWORD);

        assertTrue(driver.current == home);
        assertEquals(3, AccountSteps.currentTab(home));
        assertTrue(AppDriver.find(home, R.id.trade_radio_group).isShown());

        Account demo = AppDriver.standIns().wf.store().find(AccountFunctions.DEMO_ACCOUNT);
        TradeSession session = TradeSession.getInstance();
        assertEquals(AccountFunctions.DEMO_ACCOUNT, session.getFundAccount());
        assertEquals(demo.entrustToken, session.getEntrustToken());
        assertEquals(AccountFunctions.DEMO_ACCOUNT, AccountSteps.serverSessionAccount());
        assertTrue("cash accounts not loaded", AppDriver.idleUntil(
                () -> session.getCashAccounts() != null && !session.getCashAccounts().isEmpty(), 5000));
        assertEquals("100000.00", session.getCashAccounts().get(0).getEnableBalance());

        // "Remember account" and "Receive trade notices" start checked: the device is registered
        // for the account's trade feedback
        MessageFunctions.Registration registration = null;
        for (MessageFunctions.Registration r : MessageFunctions.registrations(AppDriver.standIns().wf)) {
            if (AccountFunctions.DEMO_ACCOUNT.equals(r.account)) {
                registration = r;
            }
        }
        assertNotNull("the device is not registered for the account", registration);
        assertEquals("1", registration.level);
    }
}
