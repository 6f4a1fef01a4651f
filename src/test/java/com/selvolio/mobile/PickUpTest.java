/*
 * Files a pick-up of shares against a seeded 500-share position and follows it to its
 * cancellation. The Position Detail row opens a popup form, and confirming it records one pick-up
 * in the trade book and lowers the position's available amount. The Pick Up Query list then shows
 * the pick-up and cancels it, which restores the amount. The same Position and PickUp objects are
 * read after each step, so the checks see the book's current state.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.TradeBook;

/** Position detail files a pick-up of shares; the pick-up query lists and cancels it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PickUpTest {

    @Test
    public void aPickUpFiledFromPositionDetailIsListedAndCancelled() throws Exception {
        AppDriver.standIns();
        // The position is added before login, so the app finds it when it loads. It holds 500
        // shares at 33.00, a cost of 16500.
        TradeBook.Position position = TradeSteps.book().addPosition("600006", "Crane Scroll", 500, 500 * 33.00);
        AppDriver driver = new AppDriver();
        HomeActivity home = TradeSteps.login(driver);

        TradeSteps.openMenu(home, "PositionDetail");
        TradeSteps.waitFor(home, "CS600006");
        // The first row of the position list is clicked once its text has shown.
        TradeSteps.clickRow(TradeSteps.list(home, R.id.position_detail_list, 1), 0);
        // The pick-up form is a PopupWindow, taken as the application's latest popup.
        PopupWindow popup = shadowOf(AppDriver.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.pick_up_amount)).setText("200");
        ((EditText) popup.getContentView().findViewById(R.id.contacts)).setText("Li Wei");
        ((EditText) popup.getContentView().findViewById(R.id.contacts_address)).setText("1 River Road");
        ((EditText) popup.getContentView().findViewById(R.id.contacts_mobile)).setText("13800000000");
        popup.getContentView().findViewById(R.id.btn_confirm_pick_up).performClick();
        // The latest toast is polled for up to 8000 ms until it equals the expected text.
        assertTrue(AppDriver.idleUntil(() -> "提货申请提交成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 8000));
        assertEquals(1, TradeSteps.book().pickUps.size());
        TradeBook.PickUp pickUp = TradeSteps.book().pickUps.get(0);
        assertEquals(200, pickUp.amount);
        assertEquals("Li Wei", pickUp.contacts);
        // 500 held minus 200 filed leaves 300 available.
        assertEquals(300, position.enableAmount);
        TradeSteps.back(home);

        TradeSteps.openMenu(home, "PickUpQuery");
        // The query screen is waited on until it shows the pick-up's takeApplyId.
        TradeSteps.waitFor(home, pickUp.takeApplyId);
        android.widget.ListView list = TradeSteps.list(home, R.id.pick_up_query_list, 1);
        String row = TradeSteps.rowText(list, 0);
        // Amount, status and contact are each checked with a trailing "|".
        assertTrue(row, row.contains("200|") && row.contains("Applied|") && row.contains("Li Wei|"));
        TradeSteps.longClickRow(list, 0);
        // The long click offers choices, and the first one cancels the pick-up.
        TradeSteps.choose(0);
        assertTrue(AppDriver.idleUntil(() -> "提货撤消成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 8000));
        assertEquals("Cancelled", pickUp.status);
        // Cancelling returns the 200 shares: 300 + 200 = 500.
        assertEquals(500, position.enableAmount);
    }
}
