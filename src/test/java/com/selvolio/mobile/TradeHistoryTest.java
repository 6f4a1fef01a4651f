package com.selvolio.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.TradeBook;

/**
 * The queries of past business: today's delivery note, past trades and past delivery
 * notes over the dates chosen (with a note's detail), and the cash flow screens open.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TradeHistoryTest {

    @Test
    public void historyQueriesShowTheTradesOfTheDatesChosen() throws Exception {
        AppDriver.standIns();
        TradeBook book = TradeSteps.book();
        TradeBook.Deal lastMonth = book.addDeal(TradeSteps.date(-30), "11:20:00", 2, "600003", "River Town", 25.00, 300);
        TradeBook.Deal lastWeek = book.addDeal(TradeSteps.date(-3), "14:02:00", 1, "600002", "Autumn Hills", 8.20, 200);
        TradeBook.Deal today = book.addDeal(TradeSteps.date(0), "09:31:00", 1, "600001", "Lotus Pond", 12.40, 100);
        AppDriver driver = new AppDriver();
        HomeActivity home = TradeSteps.login(driver);

        TradeSteps.openMenu(home, "TodayDelivery");
        TradeSteps.waitFor(home, "Lotus Pond");
        assertFalse(AppDriver.texts(home).contains("Autumn Hills"));
        // another tab, and back to Trade: the note shows its rows again
        driver.tab(0);
        driver.tab(3);
        TradeSteps.waitFor(home, "Lotus Pond");
        TradeSteps.back(home);

        // past trades: the last week by default, then from 40 days back
        TradeSteps.openMenu(home, "BusinessHistory");
        TradeSteps.waitFor(home, lastWeek.serialNo);
        assertTrue(AppDriver.texts(home).contains(today.serialNo));
        assertFalse(AppDriver.texts(home).contains(lastMonth.serialNo));
        TradeSteps.tap(home, R.id.date_range_from);
        pickDate(-40);
        TradeSteps.tap(home, R.id.btn_refresh);
        TradeSteps.waitFor(home, lastMonth.serialNo);
        // a range chosen backwards is put in order: from 50 days back to 40 days back, no trades
        TradeSteps.tap(home, R.id.date_range_to);
        pickDate(-50);
        TradeSteps.tap(home, R.id.btn_refresh);
        assertTrue(AppDriver.idleUntil(() -> !AppDriver.texts(home).contains(lastMonth.serialNo), 8000));
        assertTrue(TradeSteps.text(home, R.id.date_range_from).compareTo(TradeSteps.text(home, R.id.date_range_to)) < 0);
        TradeSteps.back(home);

        // past delivery notes, and a note's detail
        TradeSteps.openMenu(home, "HistoryDeliver");
        android.widget.ListView notes = TradeSteps.list(home, R.id.history_delivery_list, 2);
        assertTrue(AppDriver.idleUntil(() -> notes.getCount() == 2, 8000));
        String note = TradeSteps.rowText(notes, 1);
        assertTrue(note, note.contains("Autumn Hills|"));
        TradeSteps.clickRow(notes, 1);
        Dialog detail = TradeSteps.dialog();
        assertTrue(AppDriver.texts(home), AppDriver.texts(home).contains("Autumn Hills")
                && AppDriver.texts(home).contains(lastWeek.serialNo) && AppDriver.texts(home).contains("1640.00"));
        detail.dismiss();
        AppDriver.idle();
        TradeSteps.back(home);

        // the cash flow screens belong to the bank area: they open
        TradeSteps.openMenu(home, "CashTodayQuery");
        TradeSteps.waitFor(home, "Date / time");
        TradeSteps.back(home);
        TradeSteps.openMenu(home, "CashHistoryQuery");
        TradeSteps.waitFor(home, "Date / time");
        assertTrue(TradeSteps.shownView(home, R.id.date_range_from) != null);
    }

    /** Sets the date picker shown to today plus days and taps its OK. */
    private static void pickDate(int days) {
        DatePickerDialog picker = (DatePickerDialog) TradeSteps.dialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }
}
