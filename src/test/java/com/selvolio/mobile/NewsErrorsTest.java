/*
 * Removes the first banner's image from the HTTP server before News opens, then checks the pager's
 * pages and the hit count for that path. After that it deletes the third headline from the server
 * while its row stays on screen. Tapping that row must show a toast instead of loading content.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.http.HttpStandIn;
import standin.wf.NewsFunctions;

/**
 * News errors: a banner whose image the HTTP server does not have keeps its progress and is asked
 * for once (a reply ends the tries), the others show; an article withdrawn after the list was
 * shown opens no text and shows the server's error.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewsErrorsTest {

    @Test
    public void aMissingBannerImageAndAWithdrawnArticle() throws Exception {
        NewsFunctions news = NewsSteps.news();
        HttpStandIn http = AppDriver.standIns().http;
        String missing = news.banners().get(0).imagePath;
        http.remove(missing);
        HomeActivity home = NewsSteps.openNews(new AppDriver());
        ViewPager pager = (ViewPager) AppDriver.find(home, R.id.image_switcher);
        // At least two pages must exist so that page 1 can serve as the sign that images have been
        // fetched.
        assertTrue(AppDriver.idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() >= 2, 5000));
        ImageView second = NewsSteps.banner(pager, 1);
        // Page 1's image arriving and one hit on the missing path together mark that both fetches
        // have ended.
        assertTrue(AppDriver.idleUntil(() -> second.getDrawable() != null && http.hits(missing) == 1, 5000));
        // A fixed half-second wait gives any retry of the missing image time to happen before the
        // count is checked again.
        AppDriver.idleUntil(() -> false, 500);
        ImageView first = NewsSteps.banner(pager, 0);
        assertNull(first.getDrawable());
        // The progress view sits beside the image in the same parent, and it stays visible because
        // no image replaced it.
        assertEquals(View.VISIBLE, ((ViewGroup) first.getParent()).findViewById(R.id.download_progress).getVisibility());
        assertEquals(1, http.hits(missing));
        ListView list = NewsSteps.list(home);
        NewsFunctions.Article withdrawn = news.articles(NewsFunctions.SERVICE_HEADLINES).get(2);
        // The article is removed only on the server, so its row is still listed.
        news.remove(withdrawn.serialId);
        // Row 3 holds the third headline, get(2), because row 0 is the page header.
        NewsSteps.tapRow(list, 3);
        assertTrue(AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("No such article: " + withdrawn.serialId, ShadowToast.getTextOfLatestToast());
        WebView page = (WebView) AppDriver.find(home, R.id.info_content_view);
        assertNull(shadowOf(page).getLastLoadData());
    }
}
