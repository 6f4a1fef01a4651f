package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.view.grid.GridView;

/**
 * The market spinner: one entry per stock type lists that type's codes; the block entry
 * lists the indexes and one row per other type, whose tap switches the spinner; back steps back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MarketTypeSpinnerTest {

    @Test
    public void typeEntriesListTheirCodesAndBlockRowsSwitchTheSpinner() throws Exception {
        AppDriver driver = new AppDriver();
        HomeActivity home = QuoteSteps.launchWithStillMarket(driver);
        final GridView grid = (GridView) AppDriver.find(home, R.id.quote_grid);
        Spinner spinner = (Spinner) AppDriver.find(home, R.id.spinner_market);

        List<String> entries = QuoteSteps.entries(spinner);
        assertEquals(Arrays.asList("综合商品", "综合板块", "Index", "Artworks", "Select"), entries);

        pick(spinner, entries.indexOf("Select"));
        assertTrue(AppDriver.idleUntil(() -> QuoteSteps.codes(grid).equals(Arrays.asList("700001", "700002")), 5000));

        // the indexes, then one block row per other type, named after it
        pick(spinner, 1);
        assertTrue(AppDriver.idleUntil(() -> QuoteSteps.codes(grid).size() == 4, 5000));
        assertEquals(Arrays.asList("000001", "000002"), QuoteSteps.codes(grid).subList(0, 2));
        assertEquals("Artworks板块", QuoteSteps.cell(grid, 2, R.id.quote_name).trim());
        assertEquals("Select板块", QuoteSteps.cell(grid, 3, R.id.quote_name).trim());

        QuoteSteps.tapRow(grid, 2);
        assertEquals("Artworks", spinner.getSelectedItem());
        assertTrue(AppDriver.idleUntil(() -> QuoteSteps.codes(grid).equals(
                Arrays.asList("600001", "600002", "600003", "600004", "600005", "600006")), 5000));

        // back returns to the block entry it came from, then to the first entry, then asks to exit
        home.onBackPressed();
        AppDriver.idle();
        assertEquals(1, spinner.getSelectedItemPosition());
        home.onBackPressed();
        AppDriver.idle();
        assertEquals(0, spinner.getSelectedItemPosition());
        assertTrue(AppDriver.idleUntil(() -> QuoteSteps.codes(grid).size() == 10, 5000));
        assertFalse(home.isFinishing());
    }

    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        AppDriver.idle();
    }
}
