/*
 * Drives a trade-password change through the screens and checks it against the account store. The
 * demo account logs in and submits the change form from the more menu's user-info screen, and the
 * store must then hold the new password. After logout the old password is refused while the new
 * one logs in. The paused looper means nothing runs until a step idles it.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.TradeLoginActivity;
import com.selvolio.mobile.application.fragments.trade.MenuItem;

import standin.wf.AccountFunctions;

/**
 * The trade password changed on the more menu's account information screen takes effect
 * at the next login: the old one is refused, the new one logs in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PasswordChangeTest {

    @Test
    public void newPasswordAtNextLogin() throws Exception {
        AppDriver driver = new AppDriver();
        Activity home = driver.launchToHome();
        // openLogin returns the login screen, and logIn submits the demo credentials on it before
        // the more menu is opened.
        AccountSteps.logIn(driver, AccountSteps.openLogin(driver), AccountFunctions.DEMO_ACCOUNT, AccountFunctions.DEMO_PASSWORD);

        AppDriver.openMoreMenu(home, MenuItem.UserInfo);
        assertTrue(AppDriver.find(home, R.id.trade_edit_password_form).isShown());
        type(home, R.id.trade_current_password, AccountFunctions.DEMO_PASSWORD);
        type(home, R.id.trade_new_password, "777888");
        // Both new-password fields get the same value, so the form's repeat field matches.
        type(home, R.id.trade_repeat_new_password, "777888");
        AppDriver.click(home, R.id.btn_submit_edit_info);
        // The alert is waited for up to 5000 ms. It is matched against the app's own string
        // resource rather than fixed text.
        String alert = AccountSteps.dialogTexts(5000);
        assertTrue(alert, alert.contains(home.getString(R.string.msg_password_changed)));
        AccountSteps.okAlert();
        // Reading the store's record shows the change went through, not only that a message
        // appeared.
        assertEquals("777888", AppDriver.standIns().wf.store().find(AccountFunctions.DEMO_ACCOUNT).password);

        // Back leaves the user-info screen before Logout is picked, and the 500 ms settle lets
        // that finish.
        home.onBackPressed();
        AppDriver.settle(500);
        AppDriver.openMoreMenu(home, MenuItem.Logout);
        Activity login = driver.waitForStarted(5000);
        assertTrue(login instanceof TradeLoginActivity);
        AccountSteps.submitLogin(login, AccountFunctions.DEMO_ACCOUNT, AccountFunctions.DEMO_PASSWORD);
        alert = AccountSteps.dialogTexts(5000);
        // With the old password login fails with this alert, and the login screen stays open
        // rather than finishing.
        assertTrue(alert, alert.contains("The account or password is wrong"));
        AccountSteps.okAlert();
        assertFalse(login.isFinishing());

        AccountSteps.logIn(driver, login, AccountFunctions.DEMO_ACCOUNT, "777888");
        // Logging in with the new password lands Home on the tab at index 3.
        assertEquals(3, AccountSteps.currentTab(home));
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) AppDriver.find(activity, id)).setText(text);
    }
}
