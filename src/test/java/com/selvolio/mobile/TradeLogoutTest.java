/*
 * Logs in with the demo account, then logs out from the more menu. It checks that the local
 * session and the server's session are both gone. Back from the login screen returns to tab 0, and
 * Trade then asks for a login again.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.TradeLoginActivity;
import com.selvolio.mobile.application.fragments.trade.MenuItem;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;

import standin.wf.AccountFunctions;

/**
 * The more menu's Logout ends the session here and on the server and opens the login
 * screen; leaving it with Back returns to the tab shown before Trade, and Trade asks for a login
 * again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TradeLogoutTest {

    @Test
    public void logoutReturnsToLoginScreen() throws Exception {
        AppDriver driver = new AppDriver();
        Activity home = driver.launchToHome();
        AccountSteps.logIn(driver, AccountSteps.openLogin(driver), AccountFunctions.DEMO_ACCOUNT, AccountFunctions.DEMO_PASSWORD);
        assertEquals(3, AccountSteps.currentTab(home));

        AppDriver.openMoreMenu(home, MenuItem.Logout);
        Activity login = driver.waitForStarted(5000);
        assertTrue("Logout did not open the login screen: " + login, login instanceof TradeLoginActivity);
        assertNull(TradeSession.getInstance().getLoginInfo());
        assertEquals("", TradeSession.getInstance().getFundAccount());
        // The server's session ends some time after the login screen opens, so this polls instead
        // of asserting once.
        assertTrue("the server still holds the login",
                AppDriver.idleUntil(() -> AccountSteps.serverSessionAccount() == null, 5000));

        AppDriver.click(login, R.id.common_btn_back);
        assertTrue(login.isFinishing());
        // The login screen is finishing, so the driver goes back to the home activity before its
        // tab is read.
        driver.returnToParent();
        assertEquals(0, AccountSteps.currentTab(home));
        // Trade shows the login screen once more because no login survived the logout.
        AccountSteps.openLogin(driver);
    }
}
