/*
 * Edits the second demo account in the store so it is already signed to a ceb card. It makes a
 * 2000 cash-in and a 500 cash-out, and checks the net +1500 against the store. It then opens
 * today's cash-flow query and the past one from the more menu in turn. Each time it waits until
 * the list shows both transfers with their directions and amounts.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.application.fragments.trade.MenuItem;

import standin.wf.Account;
import standin.wf.AccountFunctions;

/**
 * The more menu's cash-flow queries (today's, past) list the transfers made; the transfers go
 * through a channel without SMS codes (ceb), straight from the Transfer button.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CashFlowQueryTest {

    @Test
    public void todaysAndPastCashFlowListTheTransfers() throws Exception {
        Account account = AppDriver.standIns().wf.store().find(AccountFunctions.DEMO2_ACCOUNT);
        // These fields are set before launch, so the transfer screen loads a signed ceb card and
        // the sign form is never needed.
        account.signFlag = "1";
        account.bankCode = "ceb";
        account.bankName = "Everbright Bank";
        account.bankCardNo = "6222000000000888";
        // The starting cash is read from the store, so the later check only depends on the net
        // change.
        double cash = account.enableBalance;
        AppDriver driver = new AppDriver();
        HomeActivity home = BankSteps.openBankTransfer(driver, AccountFunctions.DEMO2_ACCOUNT, AccountFunctions.DEMO_PASSWORD);

        BankSteps.fillTransfer(home, true, "2000", AccountFunctions.DEMO_PASSWORD);
        // On ceb no SMS popup shows; the answer alert follows the Transfer tap directly.
        String answer = BankSteps.alert(home);
        assertTrue(answer, answer.contains("The cash-in has been submitted."));
        BankSteps.dismissAlert();
        BankSteps.fillTransfer(home, false, "500", AccountFunctions.DEMO_PASSWORD);
        answer = BankSteps.alert(home);
        assertTrue(answer, answer.contains("The cash-out has been submitted."));
        BankSteps.dismissAlert();
        assertEquals(cash + 1500, account.enableBalance, 0.001);

        // Back leaves the transfer screen so the more menu can open the next query.
        home.onBackPressed();
        BankSteps.settle();
        AppDriver.openMoreMenu(home, MenuItem.CashTodayQuery);
        assertTrue(AppDriver.texts(home), AppDriver.idleUntil(() -> listsBoth(AppDriver.texts(home)), 10000));

        home.onBackPressed();
        BankSteps.settle();
        AppDriver.openMoreMenu(home, MenuItem.CashHistoryQuery);
        assertTrue(AppDriver.texts(home), AppDriver.idleUntil(() -> listsBoth(AppDriver.texts(home)), 10000));
    }

    /**
     * Both directions and both amounts, written with two decimals, must show; a list holding only
     * one of the transfers fails.
     */
    private static boolean listsBoth(String shown) {
        return shown.contains("Cash in") && shown.contains("2000.00")
                && shown.contains("Cash out") && shown.contains("500.00");
    }
}
