package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.http.HttpStandIn;
import standin.wf.NewsFunctions;

/**
 * News tab: the server's banners, their images fetched over HTTP once and then taken from the
 * cache, one dot each, advancing every 8 seconds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewsBannersTest {

    @Test
    public void showsTheBannersImagesAndAdvances() throws Exception {
        AppDriver driver = new AppDriver();
        HomeActivity home = NewsSteps.openNews(driver);
        List<NewsFunctions.Banner> banners = NewsSteps.news().banners();
        HttpStandIn http = AppDriver.standIns().http;
        ViewPager pager = (ViewPager) AppDriver.find(home, R.id.image_switcher);
        assertTrue(AppDriver.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == banners.size(), 5000));
        assertEquals(banners.size(), ((ViewGroup) AppDriver.find(home, R.id.image_indicator)).getChildCount());
        assertShows(pager, 0, banners.get(0));
        AppDriver.assertCurrentDot(home, R.id.image_indicator, 0);

        // every 8 s the next banner; its image is fetched when its page is made
        for (int i = 1; i < banners.size(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
            assertEquals(i, pager.getCurrentItem());
            assertShows(pager, i, banners.get(i));
            AppDriver.assertCurrentDot(home, R.id.image_indicator, i);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(0, pager.getCurrentItem());

        // the list is kept for the next start
        String saved = new String(Files.readAllBytes(new File(WfatcApplication.getInstance().getRuntimePath(), "bulletins.json").toPath()), StandardCharsets.UTF_8);
        for (NewsFunctions.Banner banner : banners) {
            assertTrue(saved, saved.contains(http.url(banner.imagePath)));
        }

        // the screen made again (back from an article) shows the images from the cache
        NewsSteps.tapRow(NewsSteps.list(home), 1);
        home.onBackPressed();
        AppDriver.idle();
        ViewPager again = (ViewPager) AppDriver.find(home, R.id.image_switcher);
        assertTrue(AppDriver.idleUntil(() -> again.getAdapter() != null && again.getChildCount() > 0, 5000));
        assertShows(again, 0, banners.get(0));
        for (NewsFunctions.Banner banner : banners) {
            assertEquals(banner.imagePath, 1, http.hits(banner.imagePath));
        }
    }

    /** The page shows the banner's image: its size and colour, as the HTTP server serves it. */
    private static void assertShows(ViewPager pager, int position, NewsFunctions.Banner banner) {
        ImageView view = NewsSteps.banner(pager, position);
        assertTrue("no image on page " + position,
                AppDriver.idleUntil(() -> view.getDrawable() instanceof BitmapDrawable, 5000));
        Bitmap image = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertNotNull(image);
        assertEquals(480, image.getWidth());
        assertEquals(banner.rgb, image.getPixel(10, 10) & 0xFFFFFF);
    }
}
