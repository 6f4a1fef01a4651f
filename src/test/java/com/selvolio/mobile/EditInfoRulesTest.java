package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.fragments.trade.MenuItem;

import standin.wf.Account;
import standin.wf.AccountFunctions;

/**
 * The checks of the account information screen: the password form's own checks in their order,
 * the server's refusal of a wrong current password and of a bad email, and the password type
 * that picks the fund password instead of the trade password.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EditInfoRulesTest {

    @Test
    public void refusalsAndPasswordType() throws Exception {
        AppDriver driver = new AppDriver();
        Activity home = driver.launchToHome();
        AccountSteps.logIn(driver, AccountSteps.openLogin(driver), AccountFunctions.DEMO_ACCOUNT, AccountFunctions.DEMO_PASSWORD);
        Account demo = AppDriver.standIns().wf.store().find(AccountFunctions.DEMO_ACCOUNT);
        AppDriver.openMoreMenu(home, MenuItem.UserInfo);

        assertRefused(home, "", "", "", R.string.msg_please_input_current_password);
        assertRefused(home, "123456", " ", "", R.string.msg_please_input_new_password);
        assertRefused(home, "123456", "777888", "", R.string.msg_please_input_repeat_password);
        // a mismatch is told before a short password
        assertRefused(home, "123456", "12345", "12346", R.string.msg_repeat_password_not_match);
        assertRefused(home, "123456", "12345", "12345", R.string.msg_password_length);

        fill(home, "111111", "777888", "777888");
        String alert = AccountSteps.dialogTexts(5000);
        assertTrue(alert, alert.contains("The current password is wrong"));
        AccountSteps.okAlert();
        assertEquals(AccountFunctions.DEMO_PASSWORD, demo.password);

        // the second password type is the fund password; the trade password stays
        Spinner type = (Spinner) AppDriver.find(home, R.id.trade_password_type);
        type.setSelection(1);
        AppDriver.settle(100);
        fill(home, "123456", "555666", "555666");
        alert = AccountSteps.dialogTexts(5000);
        assertTrue(alert, alert.contains(home.getString(R.string.msg_password_changed)));
        AccountSteps.okAlert();
        assertEquals("555666", demo.fundPassword);
        assertEquals(AccountFunctions.DEMO_PASSWORD, demo.password);

        // contact details with a bad email: the server's error shows, nothing is saved
        AccountSteps.showContactForm(home);
        ((EditText) AppDriver.find(home, R.id.trade_email_address)).setText("no-at-sign");
        AppDriver.click(home, R.id.btn_submit_edit_info);
        alert = AccountSteps.dialogTexts(5000);
        assertTrue(alert, alert.contains("The email address is not valid"));
        AccountSteps.okAlert();
        assertEquals("demo@example.com", demo.profile.get("email"));
    }

    private static void fill(Activity home, String current, String neu, String repeat) {
        ((EditText) AppDriver.find(home, R.id.trade_current_password)).setText(current);
        ((EditText) AppDriver.find(home, R.id.trade_new_password)).setText(neu);
        ((EditText) AppDriver.find(home, R.id.trade_repeat_new_password)).setText(repeat);
        AppDriver.click(home, R.id.btn_submit_edit_info);
    }

    private static void assertRefused(Activity home, String current, String neu, String repeat, int message) {
        fill(home, current, neu, repeat);
        String alert = AccountSteps.dialogTexts(1000);
        assertTrue(alert, alert.contains(home.getString(message)));
        AccountSteps.okAlert();
        assertEquals(AccountFunctions.DEMO_PASSWORD, AppDriver.standIns().wf.store().find(AccountFunctions.DEMO_ACCOUNT).password);
    }
}
