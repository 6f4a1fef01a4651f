package com.selvolio.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.robolectric.shadows.ShadowDialog;

import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.application.fragments.trade.MenuItem;

import standin.wf.Account;
import standin.wf.AccountFunctions;
import standin.wf.TradeBook;
import standin.wf.TradeFunctions;

/** Steps the trade tests share: login, the order form, the more menu, lists, dialogs (keys and grid taps: QuoteSteps). */
final class TradeSteps {

    private TradeSteps() {
    }

    /** The demo account the trade stand-in keeps (its cash). */
    static Account account() {
        return AppDriver.standIns().wf.store().find(AccountFunctions.DEMO_ACCOUNT);
    }

    /** The demo account's positions, orders and records on the trade stand-in. */
    static TradeBook book() {
        return TradeFunctions.book(AppDriver.standIns().wf, account());
    }

    /** Today plus days, as the trade server writes dates (yyyyMMdd). */
    static String date(int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DATE, days);
        return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.ENGLISH).format(c.getTime());
    }

    /** From the program's start to the Trade tab, logged in with the demo account; the buy page shows. */
    static HomeActivity login(AppDriver driver) throws Exception {
        HomeActivity home = driver.launchToHome();
        driver.loginToTrade(AccountFunctions.DEMO_ACCOUNT, AccountFunctions.DEMO_PASSWORD);
        if (!AppDriver.idleUntil(() -> shownView(home, R.id.trade_entrust_submit) != null, 10000)) {
            throw new AssertionError("the buy page did not show: " + AppDriver.texts(home));
        }
        return home;
    }

    /** The shown view with that id (several screens of the tabs reuse ids); null if none. */
    static View shownView(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    private static View shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View view(Activity activity, int id) {
        View view = shownView(activity, id);
        if (view == null) {
            throw new AssertionError("no shown view " + activity.getResources().getResourceEntryName(id));
        }
        return view;
    }

    static void tap(Activity activity, int id) {
        view(activity, id).performClick();
        AppDriver.idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
        AppDriver.idle();
    }

    /** Waits until the screen (with its latest dialog) shows the text. */
    static void waitFor(Activity activity, String text) {
        if (!AppDriver.idleUntil(() -> AppDriver.texts(activity).contains(text), 8000)) {
            throw new AssertionError("\"" + text + "\" not shown:\n" + AppDriver.texts(activity));
        }
    }

    /** The dialog shown last, once it shows. */
    static Dialog dialog() {
        if (!AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 8000)) {
            throw new AssertionError("no dialog shows");
        }
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the alert shown last (AlertDialog.BUTTON_POSITIVE: Yes / OK). */
    static void answer(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        AppDriver.idle();
    }

    /** Taps the order form's code field, finds the code on the search screen, waits for its book and price. */
    static void pickCode(AppDriver driver, HomeActivity home, String code) {
        tap(home, R.id.trade_entrust_code);
        searchCode(driver, code);
        if (!AppDriver.idleUntil(() -> text(home, R.id.trade_entrust_code).equals(code)
                && text(home, R.id.trade_code_name).length() > 0
                && text(home, R.id.trade_entrust_price_text).length() > 0
                && !Constants.NAN_VALUE.equals(text(home, R.id.rise_limit)), 8000)) {
            throw new AssertionError("the form did not load " + code + ":\n" + AppDriver.texts(home));
        }
    }

    /** Taps the entry of the list dialog shown last (a long-press menu). */
    static void choose(int item) {
        android.widget.ListView items = ((AlertDialog) dialog()).getListView();
        items.performItemClick(row(items, item), item, item);
        AppDriver.idle();
    }

    /** The texts of a list's row, scrolled into view. */
    static String rowText(ListView list, int position) {
        StringBuilder out = new StringBuilder();
        collect(row(list, position), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the form's submit button and Yes on its confirmation; returns the result alert's texts. */
    static String submitAndConfirm(HomeActivity home) {
        tap(home, R.id.trade_entrust_submit);
        Dialog confirm = dialog();
        answer(AlertDialog.BUTTON_POSITIVE);
        // the result alert (the progress shown meanwhile has no buttons)
        if (!AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE, 8000)) {
            throw new AssertionError("no result shows: " + AppDriver.texts(home));
        }
        String result = AppDriver.texts(home);
        answer(AlertDialog.BUTTON_POSITIVE);
        return result.substring(result.indexOf("[dialog]"));
    }

    /** Opens the more menu and taps its entry for that MenuItem name; the entry's screen shows. */
    static void openMenu(HomeActivity home, String name) {
        AppDriver.openMoreMenu(home, MenuItem.valueOf(name));
    }

    /** Back, as the device's back key: the screen on top of the tab's stack goes. */
    static void back(HomeActivity home) {
        home.onBackPressed();
        AppDriver.idle();
    }

    /** The row view of a list for an adapter position, scrolled into view. */
    static View row(ListView list, int position) {
        list.setSelection(position);
        AppDriver.idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getPositionForView(list.getChildAt(i)) == position) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + position + " of " + list.getCount());
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        AppDriver.idle();
    }

    static void longClickRow(ListView list, int position) {
        AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
        l.onItemLongClick(list, row(list, position), position, list.getItemIdAtPosition(position));
        AppDriver.idle();
    }

    /** Waits until the list shows at least that many rows. */
    static ListView list(Activity activity, int id, int rows) {
        if (!AppDriver.idleUntil(() -> shownView(activity, id) != null && ((ListView) shownView(activity, id)).getCount() >= rows, 8000)) {
            throw new AssertionError("the list " + activity.getResources().getResourceEntryName(id) + " shows no "
                    + rows + " rows:\n" + AppDriver.texts(activity));
        }
        return (ListView) shownView(activity, id);
    }

    /**
     * On the code search screen the tapped field started: types the code on its keyboard, taps
     * the first match and returns to the screen that asked.
     */
    static void searchCode(AppDriver driver, String code) {
        Activity search = driver.waitForStarted(3000);
        if (search == null) {
            throw new AssertionError("the code search did not open");
        }
        AppDriver.find(search, R.id.search_text).requestFocus();
        QuoteSteps.type(search, code);
        ListView list = (ListView) AppDriver.find(search, R.id.search_list);
        if (!AppDriver.idleUntil(() -> list.getChildCount() > 0, 3000)) {
            throw new AssertionError("no match for " + code + ": " + AppDriver.texts(search));
        }
        clickRow(list, 0);
        driver.returnToParent();
    }
}
