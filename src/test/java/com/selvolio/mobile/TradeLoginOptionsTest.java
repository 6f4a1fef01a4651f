/*
 * Walks the demo account through two login and logout rounds to check that the "Remember account"
 * box controls both the prefilled account and the device registration. The first login keeps the
 * default boxes, so the account is remembered and registered. Unchecking "Remember account" before
 * the second login also clears and disables the notices box, the registration then loses its
 * account, and the next login screen starts empty.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.fragments.trade.MenuItem;

import standin.wf.AccountFunctions;
import standin.wf.MessageFunctions;

/**
 * The login screen's boxes: a remembered account fills the next login screen; unchecking
 * "Remember account" forgets it, unchecks and disables trade notices, and the device is then
 * registered without the account.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TradeLoginOptionsTest {

    @Test
    public void rememberAccountAndNotices() throws Exception {
        AppDriver driver = new AppDriver();
        Activity home = driver.launchToHome();
        Activity login = AccountSteps.openLogin(driver);
        assertEquals("", text(login, R.id.trade_login_account));
        AccountSteps.logIn(driver, login, AccountFunctions.DEMO_ACCOUNT, AccountFunctions.DEMO_PASSWORD);
        // Checked straight after the first login, with no wait, so the registration is already in
        // place when logIn returns.
        assertEquals(AccountFunctions.DEMO_ACCOUNT, registeredAccount());

        AppDriver.openMoreMenu(home, MenuItem.Logout);
        login = driver.waitForStarted(5000);
        assertEquals(AccountFunctions.DEMO_ACCOUNT, text(login, R.id.trade_login_account));
        CheckBox remember = (CheckBox) AppDriver.find(login, R.id.cbx_save_account);
        CheckBox notices = (CheckBox) AppDriver.find(login, R.id.cbx_trade_feedback);
        assertTrue(remember.isChecked() && notices.isChecked());

        // performClick toggles the box, and idle lets its listener update the notices box before
        // the asserts.
        remember.performClick();
        AppDriver.idle();
        assertFalse(notices.isChecked());
        assertFalse(notices.isEnabled());
        AccountSteps.logIn(driver, login, AccountFunctions.DEMO_ACCOUNT, AccountFunctions.DEMO_PASSWORD);
        assertEquals(3, AccountSteps.currentTab(home));
        // The re-registration without an account comes after the login, so this polls for up to
        // 5000 ms instead of asserting once.
        assertTrue("the device is still registered for the account",
                AppDriver.idleUntil(() -> registeredAccount() == null, 5000));

        AppDriver.openMoreMenu(home, MenuItem.Logout);
        login = driver.waitForStarted(5000);
        assertEquals("", text(login, R.id.trade_login_account));
        assertNull(AccountSteps.serverSessionAccount());
    }

    private static String registeredAccount() {
        String account = null;
        for (MessageFunctions.Registration r : MessageFunctions.registrations(AppDriver.standIns().wf)) {
            account = r.account;
        }
        return account;
    }

    private static String text(Activity activity, int id) {
        return AccountSteps.text(activity, id);
    }
}
