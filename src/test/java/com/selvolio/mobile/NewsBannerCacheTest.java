package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.http.HttpStandIn;
import standin.wf.NewsFunctions;

/**
 * Banner list cache: banners kept from an earlier run are shown at once when the tab first opens,
 * without asking the server; the server's list comes when the screen is shown again, kept or made anew.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewsBannerCacheTest {

    @Test
    public void showsTheKeptBannersFirstAndTheServersOnTheNextVisit() throws Exception {
        HttpStandIn http = AppDriver.standIns().http;
        NewsFunctions.Banner kept = NewsSteps.news().banners().get(1);
        File cache = new File(WfatcApplication.getInstance().getRuntimePath(), "bulletins.json");
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), ("[{\"img\":\"" + http.url(kept.imagePath) + "\",\"link\":\"" + http.url(kept.pagePath) + "\"}]")
                .getBytes(StandardCharsets.UTF_8));

        AppDriver driver = new AppDriver();
        HomeActivity home = NewsSteps.openNews(driver);
        ViewPager pager = (ViewPager) AppDriver.find(home, R.id.image_switcher);
        assertTrue(AppDriver.idleUntil(() -> pager.getAdapter() != null, 5000));
        AppDriver.idleUntil(() -> false, 500);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, ((ViewGroup) AppDriver.find(home, R.id.image_indicator)).getChildCount());

        // back from the settings the same pager takes the server's list and turns to its second banner
        int all = NewsSteps.news().banners().size();
        MessageSteps.openPreferences(driver).finish();
        driver.returnToParent();
        assertTrue(AppDriver.idleUntil(() -> ((ViewGroup) AppDriver.find(home, R.id.image_indicator)).getChildCount() == all, 5000));
        AppDriver.settle(8000);
        assertEquals(1, pager.getCurrentItem());

        NewsSteps.tapRow(NewsSteps.list(home), 1);
        home.onBackPressed();
        AppDriver.idle();
        ViewPager again = (ViewPager) AppDriver.find(home, R.id.image_switcher);
        assertTrue(AppDriver.idleUntil(() -> again.getAdapter() != null && again.getAdapter().getCount() == all, 5000));
        assertEquals(all, ((ViewGroup) AppDriver.find(home, R.id.image_indicator)).getChildCount());
    }
}
