package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.Account;
import standin.wf.AccountFunctions;

/**
 * The transfer's refusals: an empty amount by the app's own check, a confirm without SMS code or
 * token by the popup, a wrong SMS code and a wrong fund password by the server, with its error.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BankTransferRefusalTest {

    @Test
    public void refusedTransfersMoveNoCash() throws Exception {
        AppDriver driver = new AppDriver();
        HomeActivity home = BankSteps.openBankTransfer(driver, AccountFunctions.DEMO_ACCOUNT, AccountFunctions.DEMO_PASSWORD);
        Account account = AppDriver.standIns().wf.store().find(AccountFunctions.DEMO_ACCOUNT);

        // empty amount: the app's alert, no SMS popup
        BankSteps.fillTransfer(home, false, "", AccountFunctions.DEMO_PASSWORD);
        assertTrue(BankSteps.alert(home).contains("Please enter a valid cash-out amount."));
        assertNull(BankSteps.smsPopup());
        BankSteps.dismissAlert();

        // the popup's confirm needs a typed code, then a code sent
        BankSteps.fillTransfer(home, true, "100", AccountFunctions.DEMO_PASSWORD);
        BankSteps.smsPopup().findViewById(R.id.btn_confirm).performClick();
        assertEquals("短信验证码不能为空", ShadowToast.getTextOfLatestToast());
        BankSteps.type(BankSteps.smsPopup(), R.id.sms_verify, "123456");
        BankSteps.smsPopup().findViewById(R.id.btn_confirm).performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        // a wrong code: the server's error
        String answer = BankSteps.confirmWithSms(home, AccountFunctions.DEMO_MOBILE, "000000");
        assertTrue(answer, answer.contains("The SMS verification code is wrong"));
        BankSteps.dismissAlert();

        // a wrong fund password with the right code: the server's error
        BankSteps.fillTransfer(home, true, "100", "999999");
        answer = BankSteps.confirmWithSms(home, AccountFunctions.DEMO_MOBILE, null);
        assertTrue(answer, answer.contains("The fund password is wrong"));

        assertEquals(AccountFunctions.DEMO_CASH, account.enableBalance, 0.001);
        assertEquals(AccountFunctions.DEMO_BANK, account.bankBalance, 0.001);
        assertTrue(account.transfers.isEmpty());
    }
}
