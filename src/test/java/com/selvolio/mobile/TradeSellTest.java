package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.Account;
import standin.wf.TradeBook;

/**
 * A holdings row opens the sell page with its code; a sell larger than the
 * holding is refused with the server's error; a sell within it fills.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TradeSellTest {

    @Test
    public void aHoldingsRowOpensSellAndTooLargeASellIsRefused() throws Exception {
        AppDriver.standIns();
        // Cost is 500 × 8.00 = 4000.00 for the seeded holding.
        TradeSteps.book().addPosition("600002", "Autumn Hills", 500, 500 * 8.00);
        AppDriver driver = new AppDriver();
        HomeActivity home = TradeSteps.login(driver);
        Account account = TradeSteps.account();

        TradeSteps.tap(home, R.id.tab_trade_hold);
        // Waits for at least one row; row 0 is the seeded holding.
        TradeSteps.clickRow(TradeSteps.list(home, R.id.trade_hold_list, 1), 0);
        assertTrue(((RadioButton) TradeSteps.view(home, R.id.tab_trade_redeem)).isChecked());
        assertTrue(AppDriver.idleUntil(() -> "600002".equals(TradeSteps.text(home, R.id.trade_entrust_code))
                && "Autumn Hills".equals(TradeSteps.text(home, R.id.trade_code_name))
                && "500".equals(TradeSteps.text(home, R.id.trade_entrust_available_volume)), 8000));

        // the fall limit is at or below any bid
        AppDriver.idleUntil(() -> !Constants.NAN_VALUE.equals(TradeSteps.text(home, R.id.fall_limit)), 8000);
        // Pricing at the fall limit makes the later 200-share sell meet a bid and fill at once.
        TradeSteps.tap(home, R.id.fall_limit);
        TradeSteps.type(home, R.id.trade_entrust_volume_text, "1000");
        // The refused sell must add no order, and the filled one lands at this index, read back
        // below.
        int orders = TradeSteps.book().orders.size();
        String refused = TradeSteps.submitAndConfirm(home);
        assertTrue(refused, refused.contains("Insufficient shares: 500 available"));
        assertEquals(orders, TradeSteps.book().orders.size());
        assertEquals(500, TradeSteps.book().position("600002").enableAmount);

        double cashBefore = account.enableBalance;
        TradeSteps.type(home, R.id.trade_entrust_volume_text, "200");
        String result = TradeSteps.submitAndConfirm(home);
        TradeBook.Order order = TradeSteps.book().orders.get(orders);
        assertTrue(result, result.contains("Order placed. Entrust no.: " + order.entrustNo));
        assertEquals(2, order.bs);
        assertEquals(TradeBook.STATUS_FILLED, order.status);
        assertEquals(300, TradeSteps.book().position("600002").currentAmount);
        // The credit is fill price × 200, within half a cent; a fill at 8.00 would add 1600.00.
        assertEquals(cashBefore + order.businessPrice * 200, account.enableBalance, 0.005);
        // The form's available volume refreshes from 500 to 300 only after the fill, hence the
        // wait.
        assertTrue(AppDriver.idleUntil(() -> "300".equals(TradeSteps.text(home, R.id.trade_entrust_available_volume)), 8000));
    }
}
