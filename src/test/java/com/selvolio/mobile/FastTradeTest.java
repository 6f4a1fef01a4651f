/*
 * Taps code 600005 in the quote grid to open its chart, then presses fast buy while logged out and
 * expects a TradeLoginActivity. After logging in the demo account and returning, it sets the price
 * from the panel's rise limit, raises the volume with one tap to 100, commits and confirms the
 * dialog. The trade book on the wf server must then hold one filled buy order with that code,
 * amount and price, plus a position of 100, and the panel must be closed.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.application.activity.TradeLoginActivity;
import com.selvolio.mobile.view.grid.GridView;

import standin.wf.AccountFunctions;
import standin.wf.TradeBook;

/** The chart screen's fast buy asks for the trade login, then its panel places an order for the shown code. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FastTradeTest {

    @Test
    public void theFastBuyPanelPlacesAnOrderForTheChartsCode() throws Exception {
        AppDriver driver = new AppDriver();
        HomeActivity home = driver.launchToHome();
        GridView grid = (GridView) TradeSteps.view(home, R.id.quote_grid);
        assertTrue(AppDriver.idleUntil(() -> QuoteSteps.codes(grid).contains("600005"), 10000));
        QuoteSteps.tapRow(grid, QuoteSteps.codes(grid).indexOf("600005"));
        // Both the fast-buy button and the subtitle naming the code are awaited, since the chart's
        // views appear only after the grid tap is handled.
        assertTrue(AppDriver.idleUntil(() -> TradeSteps.shownView(home, R.id.btn_fast_buy) != null
                && "600005".equals(TradeSteps.text(home, R.id.sub_title_text)), 8000));

        // not logged in: fast buy asks for the trade login first
        TradeSteps.tap(home, R.id.btn_fast_buy);
        Activity login = driver.waitForStarted(5000);
        assertTrue(String.valueOf(login), login instanceof TradeLoginActivity);
        ((TextView) AppDriver.find(login, R.id.trade_login_account)).setText(AccountFunctions.DEMO_ACCOUNT);
        ((TextView) AppDriver.find(login, R.id.trade_login_password)).setText(AccountFunctions.DEMO_PASSWORD);
        AppDriver.click(login, R.id.btn_trade_login);
        // The login activity finishing itself is the sign that the login succeeded.
        assertTrue(AppDriver.idleUntil(login::isFinishing, 10000));
        // back on the chart, logged in: the buy panel opens for the account
        driver.returnToParent();
        assertTrue(TradeSteps.shownView(home, R.id.layout_fast_trade) != null);
        assertEquals(AccountFunctions.DEMO_ACCOUNT, TradeSteps.text(home, R.id.txt_current_account));
        // the panel's rise limit (the drawer has a label with the same id) sets the price
        View panel = TradeSteps.view(home, R.id.layout_fast_trade);
        // Looking up through panel keeps the lookup inside the fast trade layout.
        String riseLimit = ((TextView) panel.findViewById(R.id.rise_limit)).getText().toString();
        panel.findViewById(R.id.rise_limit).performClick();
        AppDriver.idle();
        assertEquals(riseLimit, ((TextView) panel.findViewById(R.id.trade_entrust_price_text)).getText().toString());
        TradeSteps.tap(home, R.id.trade_entrust_volume_plus);
        assertEquals("100", TradeSteps.text(home, R.id.trade_entrust_volume_text));
        TradeSteps.tap(home, R.id.btn_fast_commit);
        // The confirmation names the code in parentheses; its positive button sends the order.
        TradeSteps.waitFor(home, "(600005)");
        TradeSteps.answer(android.app.AlertDialog.BUTTON_POSITIVE);

        assertTrue(AppDriver.idleUntil(() -> TradeSteps.book().orders.size() == 1, 8000));
        TradeBook.Order order = TradeSteps.book().orders.get(0);
        TradeSteps.waitFor(home, "Order placed. Entrust no.: " + order.entrustNo);
        assertEquals("600005", order.code);
        // 1 is the value the book records for this buy.
        assertEquals(1, order.bs);
        assertEquals(100, order.amount);
        // The price parsed from the label must match within 0.001.
        assertEquals(Double.parseDouble(riseLimit), order.price, 0.001);
        assertEquals(TradeBook.STATUS_FILLED, order.status);
        assertEquals(100, TradeSteps.book().position("600005").currentAmount);
        // a result closes the panel
        assertTrue(TradeSteps.shownView(home, R.id.layout_fast_trade) == null);
    }
}
