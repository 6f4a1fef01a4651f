/*
 * Places a subscription through the Purchase screen, then finds it in three query screens. The
 * form is filled only after the code has resolved to its name and fee rate. The price shown on
 * screen is read before submitting, so it can be compared with the price the TradeBook recorded.
 * Submitting goes through two dialogs, a confirmation and then a success message, and each one is
 * answered positively. The applyNo, firstMatchNo and lucky amount that the book assigns are what
 * the SubscribeQuery, MatchInfo and LuckInfo screens must show.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.TradeBook;

/**
 * A subscription typed on the purchase screen is sent at the shown price; the subscription
 * query, the draw numbers and the draw results show it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SubscribeTest {

    @Test
    public void aSubscriptionIsPlacedAndShownInItsQueries() throws Exception {
        AppDriver driver = new AppDriver();
        HomeActivity home = TradeSteps.login(driver);

        TradeSteps.openMenu(home, "Purchase");
        TradeSteps.type(home, R.id.trade_entrust_code, "600005");
        // Both the name and the 0.003 fee rate must appear before typing on, as they are filled in
        // asynchronously.
        assertTrue(AppDriver.idleUntil(() -> "Plum Blossom".equals(TradeSteps.text(home, R.id.trade_code_name))
                && TradeSteps.text(home, R.id.pre_order_fee_rate).contains("0.003"), 8000));
        // One tap gives a volume of 100, the amount checked later.
        TradeSteps.tap(home, R.id.trade_entrust_volume_plus);
        String shownPrice = TradeSteps.text(home, R.id.trade_purchase_price);
        TradeSteps.tap(home, R.id.trade_purchase_submit);
        // The confirmation dialog names the code; it is answered before the success message can
        // appear.
        TradeSteps.waitFor(home, "600005");
        TradeSteps.answer(AlertDialog.BUTTON_POSITIVE);
        TradeSteps.waitFor(home, home.getString(R.string.msg_purchase_succeeded));
        TradeSteps.answer(AlertDialog.BUTTON_POSITIVE);
        // Exactly one purchase proves the double confirmation did not submit twice.
        assertEquals(1, TradeSteps.book().purchases.size());
        TradeBook.Purchase purchase = TradeSteps.book().purchases.get(0);
        assertEquals(100, purchase.amount);
        // the app sent the shown price, and a success clears the volume
        assertEquals(Double.parseDouble(shownPrice), purchase.price, 0.001);
        assertEquals("", TradeSteps.text(home, R.id.trade_entrust_volume_text));
        TradeSteps.back(home);

        TradeSteps.openMenu(home, "SubscribeQuery");
        TradeSteps.waitFor(home, purchase.applyNo);
        TradeSteps.back(home);
        TradeSteps.openMenu(home, "MatchInfo");
        TradeSteps.waitFor(home, String.valueOf(purchase.firstMatchNo));
        TradeSteps.back(home);
        TradeSteps.openMenu(home, "LuckInfo");
        TradeSteps.waitFor(home, "Plum Blossom");
        // The ENGLISH locale keeps a '.' decimal point whatever the default locale is; for
        // example, 500 lucky shares at 10.50 would be shown as 5250.00.
        assertTrue(AppDriver.texts(home).contains(String.format(java.util.Locale.ENGLISH, "%.2f", purchase.luckyAmount * purchase.price)));
    }
}
