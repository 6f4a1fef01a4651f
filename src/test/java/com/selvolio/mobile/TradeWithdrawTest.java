package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.Account;
import standin.wf.TradeBook;

/** Job 31: a buy below the market rests with its cash frozen; cancelling it gives the cash back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TradeWithdrawTest {

    @Test
    public void aRestingBuyIsCancelledAndItsCashComesBack() throws Exception {
        AppDriver driver = new AppDriver();
        HomeActivity home = TradeSteps.login(driver);
        Account account = TradeSteps.account();
        double cashBefore = account.enableBalance;

        TradeSteps.pickCode(driver, home, "600004");
        // the fall limit is below any bid: the order rests
        TradeSteps.tap(home, R.id.fall_limit);
        TradeSteps.tap(home, R.id.trade_entrust_volume_plus);
        String result = TradeSteps.submitAndConfirm(home);
        TradeBook.Order order = TradeSteps.book().orders.get(TradeSteps.book().orders.size() - 1);
        assertTrue(result, result.contains(order.entrustNo));
        assertEquals(TradeBook.STATUS_REPORTED, order.status);
        assertEquals(order.price * 100, account.frozenBalance, 0.005);
        assertEquals(cashBefore - order.price * 100, account.enableBalance, 0.005);

        TradeSteps.tap(home, R.id.tab_trade_withdraw);
        ListView list = TradeSteps.list(home, R.id.trade_withdraw_list, 1);
        TradeSteps.waitFor(home, "Bamboo Grove");
        assertFalse(TradeSteps.view(home, R.id.btn_submit_withdraw).isEnabled());
        TradeSteps.clickRow(list, 0);
        assertTrue(TradeSteps.view(home, R.id.btn_submit_withdraw).isEnabled());
        TradeSteps.tap(home, R.id.btn_submit_withdraw);
        TradeSteps.answer(AlertDialog.BUTTON_POSITIVE);
        // the withdraw dialog reports the order's outcome
        assertTrue(AppDriver.idleUntil(() -> order.status == TradeBook.STATUS_CANCELLED, 8000));
        TradeSteps.waitFor(home, order.entrustNo);
        assertEquals(0, account.frozenBalance, 0.005);
        assertEquals(cashBefore, account.enableBalance, 0.005);
        // closing the report lists the open orders again: none is left
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_withdraw_btn_ok).performClick();
        assertTrue(AppDriver.idleUntil(() -> !AppDriver.texts(home).contains("Bamboo Grove"), 8000));
    }
}
