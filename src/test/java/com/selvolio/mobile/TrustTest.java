/*
 * Drives a custody apply and cancel through the app's screens and checks the book that TradeSteps
 * holds after each step. It logs in and picks the only position from the TrustApply list, then
 * types two amounts into the same popup. The first amount, 1500, is over the 1000 free shares: the
 * book must stay without trusts and the popup must stay open. The second amount, 400, is recorded.
 * The TrustQuery step then finds that trust by the id the apply step produced and cancels it, so
 * the two steps must run in this order.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.TradeBook;

/**
 * Custody. More shares than are free are refused with the server's error; an apply
 * within them is recorded, listed in the custody records and cancelled there.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TrustTest {

    @Test
    public void custodyIsAppliedForListedAndCancelled() throws Exception {
        AppDriver.standIns();
        // The 1000 shares here are the free amount that the later asserts count down from and back
        // to.
        TradeBook.Position position = TradeSteps.book().addPosition("700002", "Tea Set", 1000, 1000 * 3.90);
        AppDriver driver = new AppDriver();
        HomeActivity home = TradeSteps.login(driver);

        TradeSteps.openMenu(home, "TrustApply");
        TradeSteps.waitFor(home, "Tea Set");
        // Clicking the first row opens the amount popup, which the next line fetches as the
        // application's latest popup window.
        TradeSteps.clickRow(TradeSteps.list(home, R.id.query_list, 1), 0);
        PopupWindow popup = shadowOf(AppDriver.app()).getLatestPopupWindow();
        EditText amount = (EditText) popup.getContentView().findViewById(R.id.trust_apply_amount);
        amount.setText("1500");
        popup.getContentView().findViewById(R.id.btn_confirm_pick_up).performClick();
        TradeSteps.waitFor(home, "Not enough shares: 1000 available");
        // The error dialog is dismissed but the popup stays up, so the same EditText can take the
        // second amount.
        TradeSteps.answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(popup.isShowing());
        assertTrue(TradeSteps.book().trusts.isEmpty());
        amount.setText("400");
        popup.getContentView().findViewById(R.id.btn_confirm_pick_up).performClick();
        TradeSteps.waitFor(home, "托管申请成功");
        TradeSteps.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, TradeSteps.book().trusts.size());
        TradeBook.Trust trust = TradeSteps.book().trusts.get(0);
        assertEquals(400, trust.amount);
        // 1000 free shares minus the 400 in custody leaves 600.
        assertEquals(600, position.enableAmount);
        // Returns to Home so the menu can be opened again.
        TradeSteps.back(home);

        TradeSteps.openMenu(home, "TrustQuery");
        // Seeing the trust's id shows that the query list has loaded the record created above.
        TradeSteps.waitFor(home, trust.id);
        TradeSteps.longClickRow(TradeSteps.list(home, R.id.query_list, 1), 0);
        TradeSteps.choose(0);
        TradeSteps.waitFor(home, "取消托管成功");
        // The cancel changes the same Trust object in the book and returns its 400 shares: 600 +
        // 400 = 1000 free.
        assertEquals("Cancelled", trust.status);
        assertEquals(1000, position.enableAmount);
    }
}
