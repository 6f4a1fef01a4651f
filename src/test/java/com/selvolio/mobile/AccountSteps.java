package com.selvolio.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.selvolio.mobile.application.activity.ReadLicenseActivity;
import com.selvolio.mobile.application.activity.RegisterActivity;
import com.selvolio.mobile.application.activity.TradeLoginActivity;
import com.selvolio.mobile.application.fragments.trade.MenuItem;
import com.selvolio.mobile.view.WfatcKeyboardView;
import com.selvolio.mobile.widget.WheelPicker;

import standin.wf.Account;
import standin.wf.WfSession;

/** Steps of the account area's tests: the login screen, the Trade more menu, dialogs and pickers. */
final class AccountSteps {

    private AccountSteps() {
    }

    /** Taps the Trade tab with no login; returns the login screen it opens. */
    static TradeLoginActivity openLogin(AppDriver driver) {
        driver.tab(3);
        Activity login = driver.waitForStarted(5000);
        assertTrue("the Trade tab did not open the login screen: " + login, login instanceof TradeLoginActivity);
        return (TradeLoginActivity) login;
    }

    /**
     * From the login screen, the risk disclosure (Next only once agreed to) leads to account
     * opening; returns that screen.
     */
    static Activity openRegister(AppDriver driver, Activity login) {
        AppDriver.click(login, R.id.register_label);
        Activity license = driver.waitForStarted(5000);
        assertTrue(license instanceof ReadLicenseActivity);
        assertFalse("Next before agreeing", AppDriver.find(license, R.id.next).isEnabled());
        ((CheckBox) AppDriver.find(license, R.id.check_box_agree)).setChecked(true);
        assertTrue(AppDriver.find(license, R.id.next).isEnabled());
        AppDriver.click(license, R.id.next);
        Activity register = driver.waitForStarted(5000);
        assertTrue(register instanceof RegisterActivity);
        AppDriver.settle(1000);
        return register;
    }

    /**
     * Types the account on the login screen's own digit keyboard (tapping the field, then the keys
     * by their shuffled labels) and the password in its field, then taps Log in.
     */
    static void submitLogin(Activity login, String account, String password) {
        if (AppDriver.find(login, R.id.btn_clear_account).isShown()) {
            AppDriver.click(login, R.id.btn_clear_account);
        }
        typeOnKeyboard(login, R.id.trade_login_account, account);
        ((EditText) AppDriver.find(login, R.id.trade_login_password)).setText(password);
        AppDriver.click(login, R.id.btn_trade_login);
    }

    /** Logs in on the login screen and returns to Home once it has finished. */
    static void logIn(AppDriver driver, Activity login, String account, String password) {
        submitLogin(login, account, password);
        assertTrue("login did not finish: " + AppDriver.texts(login), AppDriver.idleUntil(login::isFinishing, 10000));
        driver.returnToParent();
        AppDriver.settle(500);
    }

    /** Taps a field bound to the custom keyboard, then taps the keys that carry those labels. */
    static void typeOnKeyboard(Activity activity, int fieldId, String digits) {
        View field = AppDriver.find(activity, fieldId);
        field.requestFocus();
        field.performClick();
        AppDriver.settle(100);
        WfatcKeyboardView keyboard = (WfatcKeyboardView) AppDriver.find(activity, R.id.keyboardview);
        assertTrue("the digit keyboard is not shown", keyboard.isShown());
        for (char c : digits.toCharArray()) {
            Keyboard.Key key = null;
            for (Keyboard.Key k : ReflectionHelpers.<Keyboard>getField(keyboard, "keyboard").getKeys()) {
                if (k.label != null && k.label.toString().equals(String.valueOf(c))) {
                    key = k;
                }
            }
            assertNotNull("no key " + c + " on the keyboard", key);
            float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
            float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
            long t = SystemClock.uptimeMillis();
            keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            AppDriver.idle();
        }
    }

    static int currentTab(Activity home) {
        return ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab();
    }

    /** On the account information screen, switches to the contact tab and waits for the user's info. */
    static void showContactForm(Activity home) {
        AppDriver.find(home, R.id.tab_trade_edit_info).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.find(home, R.id.trade_edit_info_form).isShown());
        assertTrue("the user's info did not arrive",
                AppDriver.idleUntil(() -> text(home, R.id.trade_contact_address).length() > 0, 5000));
    }

    static String text(Activity activity, int id) {
        return ((TextView) AppDriver.find(activity, id)).getText().toString();
    }

    /**
     * Waits for a dialog with text to show (a progress dialog has none) and returns the texts of
     * every dialog that shows (a guide may cover an alert).
     */
    static String dialogTexts(long millis) {
        String[] texts = {""};
        AppDriver.idleUntil(() -> !(texts[0] = shownTexts()).isEmpty(), millis);
        return texts[0];
    }

    private static String shownTexts() {
        StringBuilder out = new StringBuilder();
        for (Dialog dialog : showing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /** The dialogs that show now. */
    static List<Dialog> showing() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Taps OK on the alert that shows. */
    static void okAlert() {
        AlertDialog alert = null;
        for (Dialog dialog : showing()) {
            if (dialog instanceof AlertDialog) {
                alert = (AlertDialog) dialog;
            }
        }
        assertTrue("no alert shows", alert != null);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    /** The account the trade stand-in has bound to a wire session, or null. */
    static String serverSessionAccount() {
        for (WfSession s : AppDriver.standIns().wf.sessions()) {
            Account a = s.account;
            if (a != null) {
                return a.fundAccount;
            }
        }
        return null;
    }
}
