package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.TradeLoginActivity;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;

import standin.wf.AccountFunctions;

/**
 * Trade login refusals: a wrong password shows the server's error, clears the password and stays on
 * the login screen; so does an empty account (the login screen has no check of its own: the
 * server refuses it); no session is kept.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TradeLoginRefusedTest {

    @Test
    public void refusedLoginStaysOnLoginScreen() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launchToHome();
        TradeLoginActivity login = AccountSteps.openLogin(driver);

        AccountSteps.submitLogin(login, AccountFunctions.DEMO_ACCOUNT, "999999");
        String alert = AccountSteps.dialogTexts(5000);
        assertTrue(alert, alert.contains("Login") && alert.contains("The account or password is wrong"));
        assertEquals("", ((TextView) AppDriver.find(login, R.id.trade_login_password)).getText().toString());
        AccountSteps.okAlert();
        assertFalse(login.isFinishing());

        AccountSteps.submitLogin(login, "", AccountFunctions.DEMO_PASSWORD);
        alert = AccountSteps.dialogTexts(5000);
        assertTrue(alert, alert.contains("Login") && alert.contains("Please enter the account number"));
        AccountSteps.okAlert();
        assertFalse(login.isFinishing());

        assertNull(TradeSession.getInstance().getLoginInfo());
        assertEquals("", TradeSession.getInstance().getFundAccount());
        assertNull(AccountSteps.serverSessionAccount());
    }
}
