package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.application.activity.SearchActivity;

import standin.quote.Instrument;
import standin.wf.Account;
import standin.wf.TradeBook;
import standin.wf.TradeFunctions;

/**
 * Buys below the market rest with their cash frozen; the Cancel tab withdraws the ticked
 * ones, and its report gives each order's outcome: a resting one is withdrawn and its cash comes
 * back, one that filled meanwhile is refused with the server's error.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TradeWithdrawTest {

    @Test
    public void restingBuysAreWithdrawnAndTheirCashComesBack() throws Exception {
        // prices move only when this test moves them
        System.setProperty("standin.quote.tickMillis", "0");
        AppDriver driver = new AppDriver();
        HomeActivity home = TradeSteps.login(driver);
        Account account = TradeSteps.account();
        double cashBefore = account.enableBalance;

        TradeSteps.pickCode(driver, home, "600004");
        // at the fall limit and one step above: below the market, both rest
        TradeSteps.tap(home, R.id.fall_limit);
        TradeSteps.tap(home, R.id.trade_entrust_volume_plus);
        TradeSteps.submitAndConfirm(home);
        TradeSteps.tap(home, R.id.trade_entrust_price_plus);
        TradeSteps.tap(home, R.id.trade_entrust_volume_plus);
        TradeSteps.submitAndConfirm(home);
        TradeBook.Order low = TradeSteps.book().orders.get(0);
        TradeBook.Order high = TradeSteps.book().orders.get(1);
        assertEquals(TradeBook.STATUS_REPORTED, low.status);
        assertEquals(TradeBook.STATUS_REPORTED, high.status);
        assertEquals(low.price + 0.01, high.price, 1e-6);
        assertEquals((low.price + high.price) * 100, account.frozenBalance, 0.005);
        assertEquals(cashBefore - (low.price + high.price) * 100, account.enableBalance, 0.005);

        TradeSteps.tap(home, R.id.tab_trade_withdraw);
        ListView list = TradeSteps.list(home, R.id.trade_withdraw_list, 2);
        assertFalse(TradeSteps.view(home, R.id.btn_submit_withdraw).isEnabled());
        TradeSteps.clickRow(list, 0);
        TradeSteps.clickRow(list, 1);
        assertTrue(TradeSteps.view(home, R.id.btn_submit_withdraw).isEnabled());
        TradeSteps.tap(home, R.id.btn_submit_withdraw);
        // meanwhile the market falls to the higher order's price, which fills
        Instrument bamboo = AppDriver.standIns().market.find("600004");
        bamboo.price = high.price;
        TradeFunctions.match(AppDriver.standIns().wf, TradeSteps.book());
        assertEquals(TradeBook.STATUS_FILLED, high.status);
        TradeSteps.answer(AlertDialog.BUTTON_POSITIVE);

        TradeSteps.waitFor(home, "Withdrawn (entrust no. " + low.entrustNo + ")");
        TradeSteps.waitFor(home, "Order " + high.entrustNo + " can no longer be withdrawn");
        assertEquals(TradeBook.STATUS_CANCELLED, low.status);
        assertEquals(0, account.frozenBalance, 0.005);
        assertEquals(cashBefore - high.price * 100, account.enableBalance, 0.005);
        // another screen covers Home a while (as the home key or a call would), then Home comes back:
        // the report sends no withdraw again
        Dialog report = ShadowDialog.getLatestDialog();
        driver.show(new Intent(home, SearchActivity.class));
        driver.returnToParent();
        assertTrue(AppDriver.idleUntil(() -> !AccountSteps.dialogTexts(0).contains("Withdrawing…"), 8000));
        String shown = AccountSteps.dialogTexts(0);
        assertTrue(shown, shown.contains("Withdrawn (entrust no. " + low.entrustNo + ")"));
        // closing the report lists the open orders again: none is left
        report.findViewById(R.id.dialog_withdraw_btn_ok).performClick();
        assertTrue(AppDriver.idleUntil(() -> !AppDriver.texts(home).contains("Bamboo Grove"), 8000));
    }
}
