/*
 * Adds one trade dated today and one dated two days earlier to the TradeBook before login. It then
 * opens the Trades tab and checks that only today's trade is listed.
 */
package com.selvolio.mobile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.TradeBook;

/** The Trades tab lists today's trades, not earlier ones. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TradeBusinessTest {

    @Test
    public void theTradesTabListsTodaysTrades() throws Exception {
        AppDriver.standIns();
        TradeBook book = TradeSteps.book();
        // 300 shares at 16.50 make 4950.00, the amount the tab must show.
        TradeBook.Deal today = book.addDeal(TradeSteps.date(0), "10:15:00", 1, "600005", "Plum Blossom", 16.50, 300);
        TradeBook.Deal earlier = book.addDeal(TradeSteps.date(-2), "10:15:00", 2, "700001", "Jade Vase", 48.00, 100);
        AppDriver driver = new AppDriver();
        HomeActivity home = TradeSteps.login(driver);

        TradeSteps.tap(home, R.id.tab_trade_business);
        // Waiting for today's serial number makes sure the list has loaded before the absence of
        // the earlier trade is checked.
        TradeSteps.waitFor(home, today.serialNo);
        String shown = AppDriver.texts(home);
        // The shown text is the failure message, so a failing run shows what was actually on
        // screen.
        org.junit.Assert.assertTrue(shown, shown.contains("Plum Blossom") && shown.contains("16.50") && shown.contains("4950.00"));
        org.junit.Assert.assertFalse(shown, shown.contains("Jade Vase") || shown.contains(earlier.serialNo));
    }
}
