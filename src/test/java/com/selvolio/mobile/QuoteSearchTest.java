package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.application.activity.SearchActivity;

/**
 * Search finds codes by their digits and names by their pinyin initials, shows an empty
 * list when nothing matches, opens the chosen code's chart and lists it among the recent codes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class QuoteSearchTest {

    @Test
    public void findsByCodeAndInitialsOpensTheChartAndKeepsRecentCodes() throws Exception {
        // the server lists one piece under a Chinese name: 茶具, initials "cj"
        AppDriver.standIns().market.find("700002").name = "茶具";
        AppDriver driver = new AppDriver();
        HomeActivity home = QuoteSteps.launchWithStillMarket(driver);

        Activity search = QuoteSteps.openSearch(driver, home);
        assertEquals(Collections.emptyList(), QuoteSteps.found(search));

        QuoteSteps.type(search, "6000");
        assertEquals(Arrays.asList("600001", "600002", "600003", "600004", "600005", "600006"), QuoteSteps.found(search));
        QuoteSteps.type(search, "03");
        assertEquals(Arrays.asList("600003"), QuoteSteps.found(search));

        QuoteSteps.clear(search);
        QuoteSteps.type(search, "CJ");
        assertEquals(Arrays.asList("700002"), QuoteSteps.found(search));
        assertTrue(AppDriver.texts(search).contains("茶具"));
        QuoteSteps.type(search, "Q");
        assertEquals(Collections.emptyList(), QuoteSteps.found(search));

        QuoteSteps.clear(search);
        QuoteSteps.type(search, "600003");
        QuoteSteps.pick(search, 0);
        assertTrue(search.isFinishing());
        driver.returnToParent();
        assertTrue(AppDriver.idleUntil(() -> "600003".equals(text(home, R.id.sub_title_text)), 5000));
        assertEquals("River Town", text(home, R.id.title_text));

        // the next search starts with the code just chosen
        search = QuoteSteps.openSearch(driver, home);
        assertEquals(Arrays.asList("600003"), QuoteSteps.found(search));
        AppDriver.click(search, R.id.common_btn_back);
        assertTrue(search.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) AppDriver.find(activity, id)).getText().toString();
    }
}
