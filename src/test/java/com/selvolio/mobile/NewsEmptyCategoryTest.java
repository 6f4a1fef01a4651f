/*
 * Checks that the Research service has no articles, then chooses it and expects only the first
 * page's header row.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.NewsFunctions;

/** News tab: a category with no articles shows an empty list, none of the previous category's headlines. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewsEmptyCategoryTest {

    @Test
    public void aCategoryWithNoArticlesShowsAnEmptyList() throws Exception {
        // This guards the premise: if the server's data gained research articles, the test would
        // no longer cover an empty category.
        assertTrue(NewsSteps.news().articles(NewsFunctions.SERVICE_RESEARCH).isEmpty());
        HomeActivity home = NewsSteps.openNews(new AppDriver());
        NewsSteps.tapCategory(home, "Research");
        ListView list = NewsSteps.list(home);
        assertTrue(AppDriver.idleUntil(() -> NewsSteps.rows(list).equals(Arrays.asList("# Page 1")), 5000));
        // The condition is never true, so this always waits the full half second; a late reply
        // still carrying headlines would then fail the next check.
        AppDriver.idleUntil(() -> false, 500);
        assertEquals(Arrays.asList("# Page 1"), NewsSteps.rows(list));
    }
}
