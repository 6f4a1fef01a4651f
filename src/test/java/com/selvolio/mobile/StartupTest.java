/*
 * Launches the app to Home, checks its data and its four tabs, then checks that leaving needs a
 * confirmation. The quote grid is polled until it has rows, and each instrument the market side
 * keeps must be found by code with the same name. Tabs 1 and 2 show their screens inside Home. Tab
 * 3 starts TradeLoginActivity; the test finishes it and points the driver back at Home before it
 * presses back on tab 0.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.application.activity.TradeLoginActivity;
import com.selvolio.mobile.view.grid.GridView;

import standin.quote.Instrument;

/** Start-up: splash to Home with the servers' data, its four tabs, and exit. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartupTest {

    @Test
    public void startsToHomeWithTheServersDataAndAsksBeforeExit() throws Exception {
        AppDriver driver = new AppDriver();
        HomeActivity home = driver.launchToHome();
        GridView grid = (GridView) AppDriver.find(home, R.id.quote_grid);
        // The grid's adapter is set later than the view, so both a non-null adapter and a positive
        // count are awaited, for up to 10000 ms.
        assertTrue(AppDriver.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000));
        // every instrument the quote stand-in keeps is known to the app by its name
        for (Instrument instrument : AppDriver.standIns().market.instruments()) {
            // The first search hit must carry the name; trim drops any padding stored with it.
            assertEquals(instrument.name, AppStorage.Manager.getInstance().search(instrument.code).get(0).getStockName().trim());
        }

        TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.texts(home).contains("Edit"));
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(home).contains("Headlines"), 10000));
        tabs.getTabWidget().getChildTabViewAt(3).performClick();
        assertTrue(driver.waitForStarted(5000) instanceof TradeLoginActivity);
        // Setting driver.current back to home makes later driver calls act on Home rather than on
        // the finished login screen.
        driver.current.finish();
        driver.current = home;

        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        AppDriver.idle();
        // A back press alone must not finish Home: it shows a dialog, and only its positive button
        // ends the activity.
        home.onBackPressed();
        AppDriver.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        assertTrue(confirm.isShowing());
        assertFalse(home.isFinishing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertTrue(home.isFinishing());
    }
}
