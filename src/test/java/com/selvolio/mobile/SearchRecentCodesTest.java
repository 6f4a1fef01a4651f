package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;

/**
 * The search screen's rules: the recent codes come newest first and once each, and show again
 * when the text is cleared; a code already in the portfolio shows its marker instead of the add
 * button.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchRecentCodesTest {

    @Test
    public void recentCodesNewestFirstOnceEachAndPortfolioMarker() throws Exception {
        AppDriver driver = new AppDriver();
        HomeActivity home = QuoteSteps.launchWithStillMarket(driver);

        for (String code : new String[] {"600001", "700002", "600001"}) {
            Activity search = QuoteSteps.openSearch(driver, home);
            QuoteSteps.type(search, code);
            QuoteSteps.pick(search, 0);
            driver.returnToParent();
            assertTrue(AppDriver.idleUntil(() -> code.equals(((TextView) AppDriver.find(home, R.id.sub_title_text)).getText().toString()), 5000));
        }

        Activity search = QuoteSteps.openSearch(driver, home);
        assertEquals(Arrays.asList("600001", "700002"), QuoteSteps.found(search));

        QuoteSteps.type(search, "7000");
        assertEquals(Arrays.asList("700001", "700002"), QuoteSteps.found(search));
        View add = QuoteSteps.addButton(search, 1);
        add.performClick();
        QuoteSteps.clear(search);
        assertEquals(Arrays.asList("600001", "700002"), QuoteSteps.found(search));

        // bound afresh, the row of a portfolio code shows the marker
        QuoteSteps.type(search, "700002");
        assertFalse(QuoteSteps.addButton(search, 0).isShown());
        assertTrue(AppDriver.texts(search).contains("In portfolio"));
        QuoteSteps.clear(search);
        QuoteSteps.type(search, "700001");
        assertTrue(QuoteSteps.addButton(search, 0).isShown());
    }
}
