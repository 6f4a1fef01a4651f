/*
 * Opens the News tab and waits until the pager holds three banners. It then clicks the first page
 * and checks that the web view loaded that banner's page path, resolved to a full URL by the HTTP
 * server's url helper.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

/** News tab: tapping a banner opens its link page from the HTTP server under the News title. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewsBannerLinkTest {

    @Test
    public void aBannerOpensItsLinkPage() throws Exception {
        HomeActivity home = NewsSteps.openNews(new AppDriver());
        ViewPager pager = (ViewPager) AppDriver.find(home, R.id.image_switcher);
        // The test waits for a count of three, not just for an adapter, so page 0 has its banner
        // view before it is clicked.
        assertTrue(AppDriver.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 5000));

        View banner = NewsSteps.banner(pager, 0);
        banner.performClick();
        AppDriver.idle();
        WebView page = (WebView) AppDriver.find(home, R.id.info_content_view);
        String link = AppDriver.standIns().http.url(NewsSteps.news().banners().get(0).pagePath);
        // The comparison uses the full URL, so host and path must both match.
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        assertTrue(AppDriver.texts(home).contains("News"));
    }
}
