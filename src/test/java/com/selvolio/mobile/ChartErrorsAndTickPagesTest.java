/*
 * Drives the home screen through one chart. A shareinfo function on the wf server always throws a
 * WfError, and the test waits for that error's message to replace the F10 text. It then opens the
 * tick tab's full trade list and swipes that view up and down with touch events built by swipe and
 * send, checking the page label after each swipe. The function is registered before the app is
 * launched, so the F10 request made on tapping the row already meets it.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.view.grid.GridView;

import standin.wf.WfError;
import standin.wf.WfFunction;
import standin.wf.WfRequest;

/**
 * Rules under the chart screen: an F10 refusal shows the server's reason in place of the text;
 * the full trade list pages by vertical swipes and stops at its first page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChartErrorsAndTickPagesTest {

    @Test
    public void f10RefusalShowsTheReasonAndTradePagesStopAtTheFirst() throws Exception {
        // Registered under 101 and shareinfo, it answers every call by throwing, with a message
        // built from the request's shareCode; for 600001 that is exactly the text asserted below.
        AppDriver.standIns().wf.register(101, "shareinfo", new WfFunction() {
            @Override
            public Object call(WfRequest req) throws WfError {
                throw new WfError("-1", "F10 data of " + req.get("shareCode") + " is not available");
            }
        });
        AppDriver driver = new AppDriver();
        HomeActivity home = QuoteSteps.launchWithStillMarket(driver);
        GridView grid = (GridView) AppDriver.find(home, R.id.quote_grid);
        QuoteSteps.tapRow(grid, QuoteSteps.codes(grid).indexOf("600001"));

        TextView f10 = (TextView) AppDriver.find(home, R.id.f10_content);
        assertTrue(AppDriver.idleUntil(() -> f10.getText().toString().equals("F10 data of 600001 is not available"), 5000));

        AppDriver.click(home, R.id.quote_charts_tick);
        AppDriver.click(home, R.id.btn_view_more);
        // The list is loaded once the label shows page 1, so waiting on that prefix makes the page
        // count readable next.
        assertTrue(AppDriver.idleUntil(() -> text(home, R.id.page_index).startsWith("第1/"), 5000));
        // Each run of non-digits becomes a space, so a label such as 第1/5页 turns into "1 5" after
        // trim, and index 1 gives the page count, 5.
        String pages = text(home, R.id.page_index).replaceAll("\\D+", " ").trim().split(" ")[1];
        // At least two pages are needed, or the swipes below could not show a page change.
        assertTrue(Integer.parseInt(pages) > 1);
        View page = AppDriver.find(home, R.id.tick_full_view);
        // A dy of -200 moves the finger up and turns to page 2; 200 turns back, and a second 200
        // on page 1 leaves the label unchanged.
        swipe(page, -200);
        assertEquals("第2/" + pages + "页", text(home, R.id.page_index));
        swipe(page, 200);
        assertEquals("第1/" + pages + "页", text(home, R.id.page_index));
        swipe(page, 200);
        assertEquals("第1/" + pages + "页", text(home, R.id.page_index));
    }

    /** A quick vertical swipe by dy pixels (negative: up). */
    private static void swipe(View view, float dy) {
        float x = view.getWidth() / 2f;
        // The start sits dy/2 off centre so the stroke is centred: with height 800 and dy -200 the
        // finger starts at 500 and ends at 300.
        float y = view.getHeight() / 2f - dy / 2;
        long down = SystemClock.uptimeMillis();
        send(view, down, down, MotionEvent.ACTION_DOWN, x, y);
        // Four moves 10 ms apart each cover a quarter of dy; all events share the down time, which
        // marks them as one gesture.
        for (int i = 1; i <= 4; i++) {
            send(view, down, down + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4);
        }
        send(view, down, down + 50, MotionEvent.ACTION_UP, x, y + dy);
        // Runs the work the gesture posted before the caller reads the label.
        AppDriver.idle();
    }

    private static void send(View view, long down, long time, int action, float x, float y) {
        // The event is taken from MotionEvent's pool with meta state 0 and returned by recycle
        // once dispatched.
        MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) AppDriver.find(activity, id)).getText().toString();
    }
}
