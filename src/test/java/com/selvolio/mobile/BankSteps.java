package com.selvolio.mobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.application.fragments.trade.MenuItem;
import com.selvolio.mobile.widget.WheelPicker;

/** Steps the bank tests share: the Trade tab's more menu, the bank screens' popups and alerts. */
final class BankSteps {

    private BankSteps() {
    }

    /** From the program's start: Home, trade login, then the more menu's Bank transfer, loaded. */
    static HomeActivity openBankTransfer(AppDriver driver, String account, String password) throws Exception {
        HomeActivity home = driver.launchToHome();
        driver.loginToTrade(account, password);
        settle();
        openMoreMenuItem(home, MenuItem.BankTransfer);
        Spinner banks = (Spinner) AppDriver.find(home, R.id.trade_bank_type);
        assertTrue("the signed banks did not load: " + AppDriver.texts(home),
                AppDriver.idleUntil(() -> banks.getAdapter() != null, 10000));
        return home;
    }

    /** Slides out the Trade tab's more menu and taps the entry, scrolled into view as a user would. */
    static void openMoreMenuItem(HomeActivity home, MenuItem item) {
        AppDriver.click(home, R.id.trade_more_menu);
        settle(500);
        ListView list = (ListView) AppDriver.find(home, R.id.trade_more_menu_list);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == item) {
                position = i;
            }
        }
        assertTrue("no " + item + " in the more menu", position >= 0);
        list.setSelection(position);
        settle(100);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue(row != null && row.isShown());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle(600);
    }

    /** Runs the main looper and lets the clock move on for delayed messages and scrolls. */
    static void settle(long millis) {
        AppDriver.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void settle() {
        settle(300);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The topmost window: a shown popup (confirm, wheel picker) over the activity. */
    static View topWindow() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        return windows.getRootView(names[names.length - 1]);
    }

    /** On the wheel picker shown, turns to the option with that text and taps OK. */
    @SuppressWarnings("unchecked")
    static void pick(String option) {
        assertTrue("no wheel picker shown", AppDriver.idleUntil(() -> topWindow().findViewById(R.id.wheel_view) != null, 10000));
        View popup = topWindow();
        WheelPicker<Object> wheel = (WheelPicker<Object>) popup.findViewById(R.id.wheel_view);
        int position = -1;
        for (int i = 0; i < wheel.getData().size(); i++) {
            if (option.equals(wheel.getData().get(i).toString())) {
                position = i;
            }
        }
        assertTrue("no " + option + " in " + wheel.getData(), position >= 0);
        wheel.setSelectedItemPosition(position, false);
        popup.findViewById(R.id.btn_ok).performClick();
        settle();
    }

    /**
     * Fills the shown transfer form (direction tab, amount, fund password) and taps Transfer, as a
     * user would.
     */
    static void fillTransfer(HomeActivity home, boolean cashIn, String amount, String password) {
        AppDriver.click(home, cashIn ? R.id.tab_cash_in : R.id.tab_cash_out);
        type(home.getWindow().getDecorView(), cashIn ? R.id.cash_in_balance : R.id.cash_out_balance, amount);
        type(home.getWindow().getDecorView(), R.id.trade_input_password, password);
        AppDriver.click(home, R.id.btn_submit_cash_transfer);
    }

    /**
     * On the SMS confirm popup of a czb transfer: taps Send, closes the "sent" alert, types the
     * code (the one the stand-in issued to the mobile when null) and confirms; returns the alert
     * that answers the transfer.
     */
    static String confirmWithSms(HomeActivity home, String mobile, String code) {
        View popup = topWindow();
        assertNotNull("no SMS confirm popup", popup.findViewById(R.id.btn_sms_verify));
        popup.findViewById(R.id.btn_sms_verify).performClick();
        alert(home);
        dismissAlert();
        type(popup, R.id.sms_verify, code != null ? code : standin.wf.AccountFunctions.lastSmsCode(mobile));
        popup.findViewById(R.id.btn_confirm).performClick();
        return alert(home);
    }

    /** On the ceb sign screen: bank, province, city, branch from their pickers, then the card. */
    static void fillCebSign(HomeActivity home, String card) {
        AppDriver.click(home, R.id.bank_code);
        pick("Everbright Bank");
        AppDriver.click(home, R.id.bank_province);
        pick("Zhejiang");
        AppDriver.click(home, R.id.bank_city);
        pick("Ningbo");
        AppDriver.click(home, R.id.bank_branch);
        pick("Everbright Bank Ningbo East Branch");
        type(home.getWindow().getDecorView(), R.id.bank_account_no, card);
    }

    /** Waits for the alert dialog and returns the texts shown with it. */
    static String alert(HomeActivity home) {
        assertTrue("no alert shown", AppDriver.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && dialog.isShowing();
        }, 10000));
        settle(100);
        return AppDriver.texts(home);
    }

    /** Closes the shown alert with its button. */
    static void dismissAlert() {
        ShadowDialog.getLatestDialog().dismiss();
        settle();
    }
}
