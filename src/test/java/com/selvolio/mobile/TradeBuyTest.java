/*
 * Logs in, buys 200 of 600003 at the rise limit, and checks the TradeBook, the account and two
 * screens. The order must be filled, and the cash must fall by the fill price, not by the limit
 * price. The holdings tab must then show the new balance and the stock, and the LatestEntrust
 * query must list the order as filled.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.Account;
import standin.wf.TradeBook;

/** A buy at or above the ask fills; funds, holdings and today's orders show it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TradeBuyTest {

    @Test
    public void aBuyAtTheRiseLimitFillsAndShowsInOrdersFundsAndHoldings() throws Exception {
        AppDriver driver = new AppDriver();
        HomeActivity home = TradeSteps.login(driver);
        Account account = TradeSteps.account();
        double cashBefore = account.enableBalance;

        // The name appears only once the code has been picked, so it is checked right after.
        TradeSteps.pickCode(driver, home, "600003");
        assertEquals("River Town", TradeSteps.text(home, R.id.trade_code_name));
        // the rise limit is at or above any ask: the order fills at the market's price
        TradeSteps.tap(home, R.id.rise_limit);
        // Tapping the rise-limit label copies its value into the price field.
        assertEquals(TradeSteps.text(home, R.id.rise_limit), TradeSteps.text(home, R.id.trade_entrust_price_text));
        // Each tap adds one lot of 100, so two taps give 200.
        TradeSteps.tap(home, R.id.trade_entrust_volume_plus);
        TradeSteps.tap(home, R.id.trade_entrust_volume_plus);
        assertEquals("200", TradeSteps.text(home, R.id.trade_entrust_volume_text));
        String result = TradeSteps.submitAndConfirm(home);

        // The order just placed is the last one in the book.
        TradeBook.Order order = TradeSteps.book().orders.get(TradeSteps.book().orders.size() - 1);
        assertTrue(result, result.contains("Order placed. Entrust no.: " + order.entrustNo));
        assertEquals(TradeBook.STATUS_FILLED, order.status);
        assertEquals("600003", order.code);
        assertEquals(200, order.amount);
        // The order fills at businessPrice, which can be below the limit, so cash is checked
        // against that price multiplied by 200.
        assertEquals(cashBefore - order.businessPrice * 200, account.enableBalance, 0.005);
        assertEquals(200, TradeSteps.book().position("600003").currentAmount);

        // funds and holdings
        TradeSteps.tap(home, R.id.tab_trade_hold);
        // The balance is formatted the way the screen shows it, with two decimals and a '.' point.
        TradeSteps.waitFor(home, String.format(java.util.Locale.ENGLISH, "%.2f", account.enableBalance));
        TradeSteps.waitFor(home, "River Town");
        // today's orders: the order, filled
        TradeSteps.openMenu(home, "LatestEntrust");
        TradeSteps.waitFor(home, order.entrustNo);
        String orders = AppDriver.texts(home);
        // The status text of the filled order must appear on the today's orders screen.
        assertTrue(orders, orders.contains("Today's orders") && orders.contains("已成"));
    }
}
