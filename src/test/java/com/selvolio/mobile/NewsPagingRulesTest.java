package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.NewsFunctions;

/**
 * Headline paging rules: a pull at the end of the last page asks for nothing more, and a pull
 * down at the top leaves the list as it is (only forward paging is handled).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewsPagingRulesTest {

    @Test
    public void stopsAtTheLastPageAndIgnoresAPullDown() throws Exception {
        HomeActivity home = NewsSteps.openNews(new AppDriver());
        ListView list = NewsSteps.list(home);
        int total = NewsSteps.news().articles(NewsFunctions.SERVICE_HEADLINES).size();

        NewsSteps.pullUpAtEnd(list);
        assertTrue(AppDriver.idleUntil(() -> NewsSteps.count(list) == 42, 5000));
        NewsSteps.pullUpAtEnd(list);
        // the last page: three sections, every headline of the store once
        assertTrue(AppDriver.idleUntil(() -> NewsSteps.count(list) == total + 3, 5000));
        List<String> last = NewsSteps.rows(list);
        assertEquals("# Page 3", last.get(42));
        assertEquals(NewsSteps.storeTitles(NewsFunctions.SERVICE_HEADLINES, 0, total), NewsSteps.titles(list));

        NewsSteps.pullUpAtEnd(list);
        AppDriver.idleUntil(() -> NewsSteps.count(list) != last.size(), 1000);
        assertEquals(last, NewsSteps.rows(list));

        NewsSteps.pullDownAtTop(list);
        AppDriver.idleUntil(() -> NewsSteps.count(list) != last.size(), 1000);
        assertEquals(last, NewsSteps.rows(list));
    }
}
