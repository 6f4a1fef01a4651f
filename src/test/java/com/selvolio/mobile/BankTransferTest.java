package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.Account;
import standin.wf.AccountFunctions;

/** The more menu's Bank transfer moves cash in from the bank and out to it (czb, with SMS codes). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BankTransferTest {

    @Test
    public void cashInRaisesAndCashOutLowersTheFundBalance() throws Exception {
        AppDriver driver = new AppDriver();
        HomeActivity home = BankSteps.openBankTransfer(driver, AccountFunctions.DEMO_ACCOUNT, AccountFunctions.DEMO_PASSWORD);
        Account account = AppDriver.standIns().wf.store().find(AccountFunctions.DEMO_ACCOUNT);
        String shown = AppDriver.texts(home);
        assertTrue(shown, shown.contains("<czb>Zheshang Bank") && shown.contains("6222000000000001"));

        BankSteps.fillTransfer(home, true, "1000", AccountFunctions.DEMO_PASSWORD);
        // the cash-in form shown by its tab fills the screen's width, as the cash-out one did
        View amount = AppDriver.find(home, R.id.cash_in_balance);
        // A third of the window's width is the bound, so a form laid out at zero or a narrow width
        // fails.
        assertTrue(amount.getWidth() > home.getWindow().getDecorView().getWidth() / 3);
        String answer = BankSteps.confirmWithSms(home, AccountFunctions.DEMO_MOBILE, null);
        assertTrue(answer, answer.contains("The cash-in has been submitted."));
        assertEquals(AccountFunctions.DEMO_CASH + 1000, account.enableBalance, 0.001);
        assertEquals(AccountFunctions.DEMO_BANK - 1000, account.bankBalance, 0.001);
        BankSteps.dismissAlert();

        BankSteps.fillTransfer(home, false, "300", AccountFunctions.DEMO_PASSWORD);
        answer = BankSteps.confirmWithSms(home, AccountFunctions.DEMO_MOBILE, null);
        assertTrue(answer, answer.contains("The cash-out has been submitted."));
        // Only cash is rechecked after the cash-out; the bank balance is last checked after the
        // cash-in.
        assertEquals(AccountFunctions.DEMO_CASH + 700, account.enableBalance, 0.001);
        BankSteps.dismissAlert();

        // the Holdings tab shows the fund balance the transfers left
        home.onBackPressed();
        BankSteps.settle();
        AppDriver.click(home, R.id.tab_trade_hold);
        TextView enable = (TextView) AppDriver.find(home, R.id.trade_hold_enable_balance);
        // The Holdings text is matched by its leading digits only, so whatever formatting follows
        // them does not matter. The wait allows up to 10 s for the tab to show the new balance.
        assertTrue(enable.getText().toString(), AppDriver.idleUntil(() -> enable.getText().toString().startsWith("100700"), 10000));
    }
}
