/*
 * Launches the app and expects the feature tour first. It checks the tour's pages and its dot
 * indicator, finishes the tour, and returns to the splash, which goes on to Home.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.FeatureActivity;
import com.selvolio.mobile.application.activity.HomeActivity;

/** The first-run tour: the feature pages, then back to the splash, which goes on to Home. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TourTest {

    @Test
    public void tourShowsTheFeaturePagesAndReturnsToTheSplash() throws Exception {
        AppDriver driver = new AppDriver();
        // This is called after the driver is built and before launch, so the splash has servers to
        // reach.
        AppDriver.standIns();
        driver.launch();
        FeatureActivity tour = (FeatureActivity) driver.waitForStarted(10000);
        ViewPager pager = (ViewPager) AppDriver.find(tour, R.id.feature_switcher);
        // There is one pager page for each entry in R.array.features.
        assertEquals(AppDriver.app().getResources().obtainTypedArray(R.array.features).length(), pager.getAdapter().getCount());
        // The launch button stays hidden on the first page.
        assertEquals(View.GONE, AppDriver.find(tour, R.id.launch_app).getVisibility());
        // the current page's dot is white, the others black, before and after paging
        AppDriver.assertCurrentDot(tour, R.id.feature_indicator, 0);
        // Passing false changes the page without animation; the idle that follows lets the
        // indicator redraw before it is checked.
        pager.setCurrentItem(1, false);
        AppDriver.idle();
        AppDriver.assertCurrentDot(tour, R.id.feature_indicator, 1);
        driver.finishTour(tour);
        assertTrue(tour.isFinishing());
        driver.returnToParent();
        // The 40000 ms wait leaves room for the splash's own wait before Home starts.
        assertTrue(driver.waitForStarted(40000) instanceof HomeActivity);
    }
}
