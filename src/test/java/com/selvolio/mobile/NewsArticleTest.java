package com.selvolio.mobile;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.quote.Instrument;
import standin.wf.NewsFunctions;

/** News tab: a headline opens its article, the server's text under the headline; back returns to the News screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewsArticleTest {

    @Test
    public void aHeadlineOpensItsArticle() throws Exception {
        HomeActivity home = NewsSteps.openNews(new AppDriver());
        // a market article: its text is written from the quote stand-in's prices when asked for
        NewsSteps.tapCategory(home, "Market watch");
        ListView list = NewsSteps.list(home);
        NewsFunctions.Article article = NewsSteps.news().articles(NewsFunctions.SERVICE_MARKET).get(1);
        assertTrue(AppDriver.idleUntil(() -> NewsSteps.titles(list).contains(article.title), 5000));

        NewsSteps.tapRow(list, 2);
        WebView page = (WebView) AppDriver.find(home, R.id.info_content_view);
        assertTrue(AppDriver.idleUntil(() -> shadowOf(page).getLastLoadData() != null, 5000));
        assertTrue(AppDriver.texts(home).contains("Article"));
        String html = NewsSteps.decoded(shadowOf(page).getLastLoadData().data);
        assertTrue(html, html.contains("<h2>" + article.title + "</h2>"));
        Instrument instrument = AppDriver.standIns().market.instruments().get(1);
        assertTrue(html, html.contains(instrument.name + " (" + instrument.code + ") last traded at"));

        home.onBackPressed();
        AppDriver.idle();
        // the News screen is made again: its categories from the server, the first one chosen
        assertTrue(AppDriver.idleUntil(() -> NewsSteps.count(NewsSteps.list(home)) > 1, 5000));
        assertNull(home.findViewById(R.id.info_content_view));
    }
}
