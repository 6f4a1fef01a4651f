package com.selvolio.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.application.activity.SearchActivity;
import com.selvolio.mobile.application.fragments.quote.RealTimeDataWrapperAdapter;
import com.selvolio.mobile.network.quote.protocol.init.StockInitInfo;
import com.selvolio.mobile.view.WfatcKeyboardView;
import com.selvolio.mobile.view.grid.GridAdapter;
import com.selvolio.mobile.view.grid.GridView;
import com.selvolio.mobile.wrapper.RealTimeDataWrapper;
import org.robolectric.util.ReflectionHelpers;

/** Steps the quote tests share: taps at a point, typing on the search keyboard, reading a quote grid. */
final class QuoteSteps {

    private QuoteSteps() {
    }

    /**
     * A finger taps the view at (x, y) of the view; waits out the double-tap time. The view is
     * drawn first, as on a screen, since views that draw themselves lay out their parts there.
     */
    static void tap(View view, float x, float y) {
        draw(view);
        long down = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        e = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Taps the title bar's search button; returns the search screen. */
    static Activity openSearch(AppDriver driver, Activity home) {
        AppDriver.click(driver.current, R.id.common_btn_search);
        Activity search = driver.waitForStarted(3000);
        if (!(search instanceof SearchActivity)) {
            throw new AssertionError("search did not open: " + search);
        }
        return search;
    }

    /** The codes the search screen lists. */
    static List<String> found(Activity search) {
        ListView list = (ListView) AppDriver.find(search, R.id.search_list);
        List<String> ret = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            ret.add(((StockInitInfo) list.getAdapter().getItem(i)).getCodeInfo().getCode());
        }
        return ret;
    }

    /** Taps the n-th row of the search list. */
    static void pick(Activity search, int n) {
        ListView list = (ListView) AppDriver.find(search, R.id.search_list);
        AppDriver.idle();
        View row = list.getChildAt(n - list.getFirstVisiblePosition());
        list.performItemClick(row, n, list.getAdapter().getItemId(n));
        AppDriver.idle();
    }

    /** The search row's add-to-portfolio button, for the n-th row. */
    static View addButton(Activity search, int n) {
        ListView list = (ListView) AppDriver.find(search, R.id.search_list);
        AppDriver.idle();
        return list.getChildAt(n - list.getFirstVisiblePosition()).findViewById(R.id.btn_portfolio);
    }

    /** Clears the search text with the digit keyboard's Clear key. */
    static void clear(Activity search) {
        type(search, CLEAR);
    }

    private static final String CLEAR = "\u0000";

    /** Types the text on the search screen's own keyboard, switching between digits and letters. */
    static void type(Activity activity, String text) {
        WfatcKeyboardView keyboard = (WfatcKeyboardView) AppDriver.find(activity, R.id.keyboardview);
        for (char c : text.toUpperCase().toCharArray()) {
            String label = text.equals(CLEAR) ? "Clear" : String.valueOf(c);
            Keyboard.Key key = key(keyboard, label);
            if (key == null) {
                // the other keyboard: its switch key is "ABC" on the digits, "123" on the letters
                Keyboard.Key sw = key(keyboard, "ABC");
                tapKey(keyboard, sw != null ? sw : key(keyboard, "123"));
                key = key(keyboard, label);
            }
            if (key == null) {
                throw new AssertionError("no key " + c);
            }
            tapKey(keyboard, key);
        }
    }

    private static Keyboard.Key key(WfatcKeyboardView view, String label) {
        for (Keyboard.Key k : ReflectionHelpers.<Keyboard>getField(view, "keyboard").getKeys()) {
            if (k.label != null && label.contentEquals(k.label)) {
                return k;
            }
        }
        return null;
    }

    private static void tapKey(WfatcKeyboardView view, Keyboard.Key key) {
        float x = key.x + key.width / 2f;
        float y = key.y + key.height / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        e = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        AppDriver.idle();
    }

    /**
     * Starts the stand-ins with their market standing still (prices move only when a test calls
     * Market.tick), then the app up to Home; waits until the Markets grid shows its prices.
     */
    static HomeActivity launchWithStillMarket(AppDriver driver) throws Exception {
        System.setProperty("standin.quote.tickMillis", "0");
        HomeActivity home = driver.launchToHome();
        final GridView grid = (GridView) AppDriver.find(home, R.id.quote_grid);
        if (!AppDriver.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0
                && !Constants.NAN_VALUE.equals(cell(grid, grid.getAdapter().getCount() - 1, R.id.quote_new_price)), 10000)) {
            throw new AssertionError("the market list shows no prices");
        }
        return home;
    }

    /** The text the grid draws in that row and column. */
    static String cell(GridView grid, int row, int columnId) {
        RealTimeDataWrapperAdapter adapter = (RealTimeDataWrapperAdapter) grid.getAdapter();
        IStyledText text = adapter.getStyledText(adapter.getItem(row), grid, columnId, null);
        return text == null ? null : text.getText();
    }

    /** Taps the title of the grid's n-th scrolling column (0: the first after the name). */
    static void tapColumnTitle(GridView grid, int n) {
        float d = grid.getResources().getDisplayMetrics().density;
        // quote_grid.xml: a frozen name column of 110dp plus the 16dp arrow strip, three columns shown
        float frozen = 126 * d;
        float column = (grid.getWidth() - frozen - 16 * d) / 3;
        tap(grid, frozen + column * n + column / 2, 18 * d);
    }

    /** Taps the grid's n-th row (title 36dp, rows 52dp high). */
    static void tapRow(GridView grid, int n) {
        float d = grid.getResources().getDisplayMetrics().density;
        tap(grid, 40 * d, 36 * d + 52 * d * n + 26 * d);
        // the row's pressed state clears, then the click is reported
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** How many pixels of exactly that colour the view draws (needs native graphics). */
    static int pixels(View view, int color) {
        Bitmap bitmap = draw(view);
        int[] all = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(all, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int n = 0;
        for (int p : all) {
            if (p == color) {
                n++;
            }
        }
        return n;
    }

    /** A hash of the view's drawing, to tell two drawings apart. */
    static int picture(View view) {
        Bitmap bitmap = draw(view);
        int[] all = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(all, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return java.util.Arrays.hashCode(all);
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The entries a spinner offers. */
    static List<String> entries(AdapterView<?> spinner) {
        List<String> ret = new ArrayList<String>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            ret.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return ret;
    }

    /** The codes of the grid's rows, top to bottom. */
    static List<String> codes(GridView grid) {
        List<String> ret = new ArrayList<String>();
        GridAdapter<?> adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            ret.add(((RealTimeDataWrapper) adapter.getItem(i)).getCodeInfo().getCode());
        }
        return ret;
    }
}
