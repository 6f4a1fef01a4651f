package com.selvolio.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.NewsFunctions;

/** Steps of the News tab tests: open the tab, read the headline list, page it, pick a category. */
final class NewsSteps {

    private NewsSteps() {
    }

    static NewsFunctions news() {
        AppDriver.standIns();
        return NewsFunctions.instance();
    }

    /** Starts the app, opens the News tab and waits for the first page of headlines. */
    static HomeActivity openNews(AppDriver driver) throws Exception {
        HomeActivity home = driver.launchToHome();
        driver.tab(2);
        assertTrue("no headlines: " + AppDriver.texts(home),
                AppDriver.idleUntil(() -> count(list(home)) > 1, 10000));
        return home;
    }

    /** How many rows the list has (section headers included). */
    static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static ListView list(Activity activity) {
        return (ListView) AppDriver.find(activity, R.id.info_title_list);
    }

    /** The rows as the list draws them: "# header" for a section, else the headline. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView header = (TextView) row.findViewById(R.id.list_item_info_title_section);
            if (header != null) {
                rows.add("# " + header.getText());
            } else {
                rows.add(((TextView) row.findViewById(R.id.info_title)).getText().toString());
            }
        }
        return rows;
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (String row : rows(list)) {
            if (!row.startsWith("# ")) {
                titles.add(row);
            }
        }
        return titles;
    }

    /** The stand-in's headlines of a service, from index from (inclusive) to to (exclusive). */
    static List<String> storeTitles(String serviceNo, int from, int to) {
        List<String> titles = new ArrayList<>();
        List<NewsFunctions.Article> all = news().articles(serviceNo);
        for (int i = from; i < Math.min(to, all.size()); i++) {
            titles.add(all.get(i).title);
        }
        return titles;
    }

    /** Scrolls to the end of the list (by drags where a jump falls short), then pulls it further up to ask for more. */
    static void pullUpAtEnd(ListView list) {
        settle();
        list.setSelection(list.getCount() - 1);
        settle();
        for (int i = 0; i < 100 && !atEnd(list); i++) {
            drag(list, list.getHeight() * 3 / 4, list.getHeight() / 4);
            settle();
        }
        drag(list, list.getHeight() * 3 / 4, list.getHeight() / 4);
    }

    private static boolean atEnd(ListView list) {
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() == list.getCount() - 1 && last != null
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    /** Scrolls to the top of the list (by drags where a jump falls short), then pulls it down. */
    static void pullDownAtTop(ListView list) {
        settle();
        list.setSelection(0);
        settle();
        for (int i = 0; i < 100 && !(list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop()); i++) {
            drag(list, list.getHeight() / 4, list.getHeight() * 3 / 4);
            settle();
        }
        drag(list, list.getHeight() / 4, list.getHeight() * 3 / 4);
    }

    /** Lets the list finish what it has scheduled (a new page scrolls into view after 300 ms). */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void drag(ListView list, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, toY, 0));
        AppDriver.idle();
    }

    /** Taps the visible headline row at that adapter position. */
    static void tapRow(ListView list, int position) {
        settle();
        list.setSelection(position);
        settle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        AppDriver.idle();
    }

    /** Taps the category button with that text. */
    static void tapCategory(Activity activity, String name) {
        RadioGroup group = (RadioGroup) AppDriver.find(activity, R.id.info_type_selector);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (name.contentEquals(button.getText())) {
                button.performClick();
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no category " + name);
    }

    /** The banner image view of the pager's page at that position (the pages kept are the shown one and its neighbours). */
    static ImageView banner(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ViewPager.LayoutParams params = (ViewPager.LayoutParams) page.getLayoutParams();
            if (!params.isDecor && pageIndex(pager, page) == position) {
                return (ImageView) page.findViewById(R.id.information_banner);
            }
        }
        throw new AssertionError("no page " + position + " in the pager");
    }

    /** A ViewPager lays its pages side by side, one pager width apart. */
    private static int pageIndex(ViewPager pager, View page) {
        return Math.round(page.getLeft() / (float) pager.getWidth());
    }

    /** The HTML the article view was given (it is handed over percent-encoded). */
    static String decoded(String data) throws Exception {
        return URLDecoder.decode(data.replace("+", "%2B"), "UTF-8");
    }
}
