/*
 * Signs the second demo account, unsigned at start, to a card on its ceb channel. Before signing,
 * Transfer is disabled, and the sign form shows 光大银行 and no SMS field. After bank, location and
 * card are filled, confirm returns to the transfer screen with the success toast. The screen then
 * lists the signed bank and card, enables Transfer and hides the sign button, and the store's sign
 * flag is "1".
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.Account;
import standin.wf.AccountFunctions;

/** An unsigned account binds a card on its custody channel (ceb: no SMS code). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BankSignTest {

    @Test
    public void aSignedBankShowsInTheTransferScreen() throws Exception {
        AppDriver driver = new AppDriver();
        HomeActivity home = BankSteps.openBankTransfer(driver, AccountFunctions.DEMO2_ACCOUNT, AccountFunctions.DEMO_PASSWORD);
        // Without a signed card the transfer cannot be submitted.
        assertFalse(AppDriver.find(home, R.id.btn_submit_cash_transfer).isEnabled());

        AppDriver.click(home, R.id.btn_bank_sign);
        BankSteps.settle();
        String shown = AppDriver.texts(home);
        assertTrue(shown, shown.contains("光大银行"));
        // the ceb variant asks for no mobile, name or SMS code
        assertFalse(AppDriver.find(home, R.id.sms_verify).isShown());
        BankSteps.fillCebSign(home, "6222000000000777");
        AppDriver.click(home, R.id.btn_confirm_sign);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(home).contains("Bank transfer"), 10000));
        // Read right after the transfer screen returns, the latest toast is the sign's answer.
        assertEquals("签约成功", ShadowToast.getTextOfLatestToast());

        // The signed bank shows as its code in angle brackets followed by its name. The screen's
        // texts serve as the failure message.
        assertTrue(AppDriver.texts(home), AppDriver.idleUntil(() -> AppDriver.texts(home).contains("<ceb>Everbright Bank"), 10000));
        assertTrue(AppDriver.texts(home).contains("6222000000000777"));
        assertTrue(AppDriver.find(home, R.id.btn_submit_cash_transfer).isEnabled());
        assertFalse(AppDriver.find(home, R.id.btn_bank_sign).isShown());
        Account account = AppDriver.standIns().wf.store().find(AccountFunctions.DEMO2_ACCOUNT);
        assertEquals("1", account.signFlag);
    }
}
