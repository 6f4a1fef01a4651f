package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.TradeBook;

/**
 * The order form's own checks and steps: no code or no (zero) amount is refused before anything
 * is sent; amount and price steps keep within a lot and the day's limits; a best-five order
 * clears and locks the price and is sent as entrust_prop 2.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TradeEntryRulesTest {

    @Test
    public void theFormRefusesMissingCodeAndAmountKeepsToLimitsAndSendsBestFive() throws Exception {
        AppDriver driver = new AppDriver();
        HomeActivity home = TradeSteps.login(driver);

        TradeSteps.tap(home, R.id.trade_entrust_submit);
        TradeSteps.waitFor(home, home.getString(R.string.msg_irregular_code));
        TradeSteps.answer(AlertDialog.BUTTON_POSITIVE);

        TradeSteps.pickCode(driver, home, "600006");
        // amount: one lot up, never below one lot down; a zero amount shows as an empty field
        TradeSteps.tap(home, R.id.trade_entrust_volume_plus);
        TradeSteps.tap(home, R.id.trade_entrust_volume_minus);
        assertEquals("100", TradeSteps.text(home, R.id.trade_entrust_volume_text));
        TradeSteps.type(home, R.id.trade_entrust_volume_text, "0");
        TradeSteps.tap(home, R.id.trade_entrust_volume_minus);
        assertEquals("", TradeSteps.text(home, R.id.trade_entrust_volume_text));
        TradeSteps.tap(home, R.id.trade_entrust_submit);
        TradeSteps.waitFor(home, "Please enter an amount.");
        TradeSteps.answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(TradeSteps.book().orders.isEmpty());

        // price: steps of 0.01 that stop at the limits
        String up = TradeSteps.text(home, R.id.rise_limit);
        TradeSteps.tap(home, R.id.rise_limit);
        TradeSteps.tap(home, R.id.trade_entrust_price_plus);
        assertEquals(up, TradeSteps.text(home, R.id.trade_entrust_price_text));
        TradeSteps.tap(home, R.id.trade_entrust_price_minus);
        assertEquals(String.format(java.util.Locale.ENGLISH, "%.2f", Double.parseDouble(up) - 0.01),
                TradeSteps.text(home, R.id.trade_entrust_price_text));
        String down = TradeSteps.text(home, R.id.fall_limit);
        TradeSteps.tap(home, R.id.fall_limit);
        TradeSteps.tap(home, R.id.trade_entrust_price_minus);
        assertEquals(down, TradeSteps.text(home, R.id.trade_entrust_price_text));

        // best five, rest cancelled: no price of its own, filled at the market
        Spinner type = (Spinner) TradeSteps.view(home, R.id.trade_entrust_type);
        type.setSelection(1);
        AppDriver.idle();
        assertFalse(TradeSteps.view(home, R.id.trade_entrust_price_text).isEnabled());
        assertEquals("", TradeSteps.text(home, R.id.trade_entrust_price_text));
        TradeSteps.tap(home, R.id.trade_entrust_volume_plus);
        String result = TradeSteps.submitAndConfirm(home);
        assertEquals(1, TradeSteps.book().orders.size());
        TradeBook.Order order = TradeSteps.book().orders.get(0);
        assertTrue(result, result.contains(order.entrustNo));
        assertEquals("2", order.prop);
        assertEquals(TradeBook.STATUS_FILLED, order.status);
    }
}
