/*
 * Compares the headline list's rows with the stored headlines page by page. On open it expects
 * twenty titles under a header, then twenty more under a second header after a pull at the end.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.NewsFunctions;

/** News tab: the first page of headlines, newest first, and the next page on a pull at the end. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewsHeadlinesTest {

    @Test
    public void showsTheFirstPageAndLoadsTheNextOnAPullAtTheEnd() throws Exception {
        HomeActivity home = NewsSteps.openNews(new AppDriver());
        ListView list = NewsSteps.list(home);

        List<String> expected = new ArrayList<>();
        expected.add("# Page 1");
        // storeTitles(…, 0, 20) gives the first twenty stored headlines, which the list must show
        // under its page header.
        expected.addAll(NewsSteps.storeTitles(NewsFunctions.SERVICE_HEADLINES, 0, 20));
        assertEquals(expected, NewsSteps.rows(list));
        // each row carries its date; the flagged headlines (the two newest) show the flag
        NewsFunctions.Article newest = NewsSteps.news().articles(NewsFunctions.SERVICE_HEADLINES).get(0);
        // Position 1 is the newest headline because position 0 is the header row; passing null
        // builds the row without a recycled view.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(newest.date, ((TextView) row.findViewById(R.id.info_date)).getText().toString());
        // Index 2 of the compound drawables is the right-hand one, where the flag sits.
        assertNotNull(((TextView) row.findViewById(R.id.info_title)).getCompoundDrawables()[2]);
        // Position 3 is the third headline, just past the two flagged ones.
        View plain = list.getAdapter().getView(3, null, list);
        assertNull(((TextView) plain.findViewById(R.id.info_title)).getCompoundDrawables()[2]);

        NewsSteps.pullUpAtEnd(list);
        // 42 rows are two headers plus forty titles.
        assertTrue(AppDriver.idleUntil(() -> NewsSteps.count(list) == 42, 5000));
        expected.add("# Page 2");
        expected.addAll(NewsSteps.storeTitles(NewsFunctions.SERVICE_HEADLINES, 20, 40));
        assertEquals(expected, NewsSteps.rows(list));
    }
}
