/*
 * Puts a 300-share placement entitlement at 40.00 into the TradeBook before login, opens the
 * RationQuery screen, buys 100 through the row's popup, and checks the book and account
 * afterwards. The entitlement has to be in the book before the query screen loads, and the cash
 * balance is read before the purchase so the drop can be measured against it.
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

import standin.wf.Account;
import standin.wf.TradeBook;

/** The placement query lists an entitlement; buying against it adds shares and takes cash. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RationTest {

    @Test
    public void aPlacementIsListedAndBought() throws Exception {
        AppDriver.standIns();
        TradeBook.Ration ration = new TradeBook.Ration();
        ration.tgtslNo = "R700001";
        ration.code = "700001";
        ration.name = "Jade Vase";
        ration.price = 40.00;
        ration.remainAmount = 300;
        ration.status = "SL";
        // The map is keyed by the code, "700001", not by tgtslNo, and the row is found by its
        // tgtslNo text.
        TradeSteps.book().rations.put(ration.code, ration);
        AppDriver driver = new AppDriver();
        HomeActivity home = TradeSteps.login(driver);
        Account account = TradeSteps.account();
        // The Account object is read again after the purchase, so its balance is copied here
        // first.
        double cashBefore = account.enableBalance;

        TradeSteps.openMenu(home, "RationQuery");
        TradeSteps.waitFor(home, "R700001");
        assertTrue(AppDriver.texts(home).contains("40.00"));
        TradeSteps.clickRow(TradeSteps.list(home, R.id.ration_query_list, 1), 0);
        // The row click opens the buy form as a popup, and the application shadow hands back the
        // latest one.
        PopupWindow popup = shadowOf(AppDriver.app()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.ration_buy_amount)).setText("100");
        popup.getContentView().findViewById(R.id.btn_confirm_buy).performClick();
        // String.valueOf turns a missing toast (null) into "null", so the poll keeps waiting
        // instead of throwing; it gives up after 8000 ms.
        assertTrue(AppDriver.idleUntil(() -> "配售买入成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 8000));
        // 300 remaining minus the 100 bought leaves 200.
        assertEquals(200, ration.remainAmount);
        assertEquals(100, TradeSteps.book().position("700001").currentAmount);
        // 100 shares at 40.00 cost 4000.00; the 0.005 tolerance absorbs double rounding.
        assertEquals(cashBefore - 4000.00, account.enableBalance, 0.005);
    }
}
