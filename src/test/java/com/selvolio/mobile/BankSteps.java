package com.selvolio.mobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.application.fragments.trade.MenuItem;

import standin.wf.AccountFunctions;

/** Steps the bank tests share: the transfer screen, its SMS confirm popup, the sign form, alerts. */
final class BankSteps {

    private BankSteps() {
    }

    /** From the program's start: Home, trade login, then the more menu's Bank transfer, loaded. */
    static HomeActivity openBankTransfer(AppDriver driver, String account, String password) throws Exception {
        HomeActivity home = driver.launchToHome();
        driver.loginToTrade(account, password);
        settle();
        AppDriver.openMoreMenu(home, MenuItem.BankTransfer);
        waitForSignedBanks(home);
        return home;
    }

    /** Waits until the transfer screen shown has loaded the signed banks into its view. */
    static void waitForSignedBanks(HomeActivity home) {
        assertTrue("the signed banks did not load: " + AppDriver.texts(home), AppDriver.idleUntil(() -> {
            Spinner banks = (Spinner) home.findViewById(R.id.trade_bank_type);
            return banks != null && banks.isShown() && banks.getAdapter() != null;
        }, 10000));
    }

    static void settle() {
        AppDriver.settle(300);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Taps a picker field and chooses the option with that text on the wheel that pops up. */
    static void pick(HomeActivity home, int fieldId, String option) {
        AppDriver.click(home, fieldId);
        AppDriver.pickOnWheel(option);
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

    /** The SMS confirm popup of a czb transfer, or null if it does not show. */
    static View smsPopup() {
        PopupWindow popup = AppDriver.shownPopup();
        return popup != null && popup.getContentView().findViewById(R.id.btn_sms_verify) != null
                ? popup.getContentView() : null;
    }

    /**
     * On the SMS confirm popup of a czb transfer: taps Send, closes the "sent" alert, types the
     * code (the one the stand-in issued to the mobile when null) and confirms; returns the alert
     * that answers the transfer.
     */
    static String confirmWithSms(HomeActivity home, String mobile, String code) {
        View popup = smsPopup();
        assertNotNull("no SMS confirm popup", popup);
        popup.findViewById(R.id.btn_sms_verify).performClick();
        alert(home);
        dismissAlert();
        type(popup, R.id.sms_verify, code != null ? code : AccountFunctions.lastSmsCode(mobile));
        popup.findViewById(R.id.btn_confirm).performClick();
        return alert(home);
    }

    /** On the ceb sign screen: bank, province, city, branch from their pickers, then the card. */
    static void fillCebSign(HomeActivity home, String card) {
        pick(home, R.id.bank_code, "Everbright Bank");
        pick(home, R.id.bank_province, "Zhejiang");
        pick(home, R.id.bank_city, "Ningbo");
        pick(home, R.id.bank_branch, "Everbright Bank Ningbo East Branch");
        type(home.getWindow().getDecorView(), R.id.bank_account_no, card);
    }

    /** Waits for the alert dialog and returns the texts shown with it. */
    static String alert(HomeActivity home) {
        assertTrue("no alert shown", AppDriver.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && dialog.isShowing();
        }, 10000));
        AppDriver.settle(100);
        return AppDriver.texts(home);
    }

    /** Closes the shown alert. */
    static void dismissAlert() {
        ShadowDialog.getLatestDialog().dismiss();
        settle();
    }
}
