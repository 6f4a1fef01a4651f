/*
 * Builds a three-code portfolio from search, then edits it on the Portfolio tab and checks the
 * order at each step. Codes are added from search rows, and the grid must list them in the order
 * added. On the edit list a drag, a move-to-top and a removal each give a known order, read from
 * the list's adapter. Back then shows the grid with the final order. The same ListView is read
 * throughout, and every helper idles the looper before reading it.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.model.OrderedCodeInfo;
import com.selvolio.mobile.shadows.ShadowPointerInjection;
import com.selvolio.mobile.view.grid.GridView;

/**
 * Codes added from search show on the Portfolio tab in the order added; the edit
 * screen reorders them by dragging, moves one to the top, and removes the ticked ones.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowPointerInjection.class)
public class PortfolioEditTest {

    @Test
    public void addsFromSearchThenReordersMovesToTopAndRemoves() throws Exception {
        AppDriver driver = new AppDriver();
        // The market stands still, so prices change only when a test ticks it. The call returns
        // once the Markets grid shows prices.
        HomeActivity home = QuoteSteps.launchWithStillMarket(driver);

        Activity search = QuoteSteps.openSearch(driver, home);
        // "600" lists the 600-codes, and rows 0 to 2 are the three codes checked below.
        QuoteSteps.type(search, "600");
        for (int row : new int[] {0, 1, 2}) {
            View add = QuoteSteps.addButton(search, row);
            add.performClick();
            assertFalse(add.isShown());
            // Once added, a row hides its add button and shows the portfolio_exists marker beside
            // it.
            assertTrue(((View) add.getParent()).findViewById(R.id.portfolio_exists).isShown());
        }
        AppDriver.click(search, R.id.common_btn_back);
        // After search finishes, the driver goes back to Home.
        driver.returnToParent();

        driver.tab(1);
        final GridView grid = (GridView) AppDriver.find(home, R.id.quote_grid);
        // The grid is polled for up to 5000 ms until it shows the three codes in the order added.
        assertTrue(AppDriver.idleUntil(() -> QuoteSteps.codes(grid).equals(Arrays.asList("600001", "600002", "600003")), 5000));

        AppDriver.click(home, R.id.portfolio_btn_edit);
        ListView list = (ListView) AppDriver.find(home, R.id.portfolio_edit_list);
        View remove = AppDriver.find(home, R.id.portfolio_btn_del);
        assertEquals(Arrays.asList("600001", "600002", "600003"), codes(list));

        // drag the last row by its handle onto the first
        drag(list, 2, 0);
        // Moving 600003 from index 2 to 0 shifts the other two down one.
        assertEquals(Arrays.asList("600003", "600001", "600002"), codes(list));

        // "to top" plays the drag itself
        ShadowPointerInjection.into(home.getWindow().getDecorView());
        // Pointer injection is set up on the decor view just before this click. Row 2 is now
        // 600002, and moving it to top gives 600002, 600003, 600001, polled until the move
        // completes.
        row(list, 2).findViewById(R.id.portfolio_to_top).performClick();
        assertTrue(AppDriver.idleUntil(() -> codes(list).equals(Arrays.asList("600002", "600003", "600001")), 5000));

        // Remove works on ticked rows only
        assertFalse(remove.isEnabled());
        // Each tick toggles the row: the first enables Remove, and the second clears it again.
        tick(list, 1);
        assertTrue(remove.isEnabled());
        tick(list, 1);
        assertFalse(remove.isEnabled());
        // A third tick leaves row 1 (600003) ticked. Removing it leaves 600002, 600001, and Remove
        // is disabled since nothing is ticked.
        tick(list, 1);
        remove.performClick();
        AppDriver.idle();
        assertEquals(Arrays.asList("600002", "600001"), codes(list));
        assertFalse(remove.isEnabled());

        // Back leaves the edit screen. The grid is looked up again and polled until it shows the
        // edited order.
        home.onBackPressed();
        AppDriver.idle();
        final GridView shown = (GridView) AppDriver.find(home, R.id.quote_grid);
        assertTrue(AppDriver.idleUntil(() -> QuoteSteps.codes(shown).equals(Arrays.asList("600002", "600001")), 5000));
    }

    /**
     * Idles first so pending list updates land, then reads each adapter item's code in adapter
     * order.
     */
    private static List<String> codes(ListView list) {
        AppDriver.idle();
        List<String> ret = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ret.add(((OrderedCodeInfo) list.getAdapter().getItem(i)).getCode());
        }
        return ret;
    }

    /**
     * Child index is the position minus the first visible position. A row that is not on screen
     * gives null.
     */
    private static View row(ListView list, int position) {
        AppDriver.idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Reports a click with the row's own adapter id, toggling its tick.
     */
    private static void tick(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        AppDriver.idle();
    }

    /** A finger on the row's drag handle moves it onto the target row and lifts. */
    private static void drag(ListView list, int from, int to) {
        // Takes the centre of the row's drag handle in the list's own coordinates, since the
        // events are dispatched to the list.
        View row = row(list, from);
        View handle = row.findViewById(R.id.portfolio_drag_id);
        int[] handleAt = new int[2];
        int[] listAt = new int[2];
        handle.getLocationInWindow(handleAt);
        list.getLocationInWindow(listAt);
        float x = handleAt[0] - listAt[0] + handle.getWidth() / 2f;
        float y = handleAt[1] - listAt[1] + handle.getHeight() / 2f;
        // The target y shifts by the gap between the two row tops. For example, with row 2's top
        // at 200 and row 0's at 0, toY = y - 200.
        float toY = y + (row(list, to).getTop() - row.getTop());
        long down = SystemClock.uptimeMillis();
        send(list, down, MotionEvent.ACTION_DOWN, x, y);
        // Five moves 30 ms apart carry the finger there in equal steps, and the up follows at 200
        // ms.
        for (int i = 1; i <= 5; i++) {
            send(list, down + 30 * i, MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 5);
        }
        send(list, down + 200, MotionEvent.ACTION_UP, x, toY);
        AppDriver.idle();
    }

    /**
     * Each event is recycled once dispatched.
     */
    private static void send(View view, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, down, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
