/*
 * Compares the quote grid with the market held by the wf server: row i must show the i-th
 * instrument in code order, with its name and its price to two decimals. Tapping the first column
 * title twice sorts the prices high to low, then low to high, read back through prices. The market
 * is then ticked twenty times. Once showsServerPrices finds that every row matches the server, the
 * rows must still be in rising order.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.view.grid.GridView;

import standin.quote.Instrument;
import standin.quote.Market;

/** The Markets tab lists the quote server's instruments with their prices, sorted by a tapped column. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MarketListSortTest {

    @Test
    public void listsTheServersInstrumentsAndSortsByTheTappedColumn() throws Exception {
        AppDriver driver = new AppDriver();
        HomeActivity home = QuoteSteps.launchWithStillMarket(driver);
        GridView grid = (GridView) AppDriver.find(home, R.id.quote_grid);
        Market market = AppDriver.standIns().market;

        // every instrument, in code order, with its name and the server's last price
        List<Instrument> byCode = new ArrayList<Instrument>(market.instruments());
        // Sorting a copy leaves the market's own collection untouched.
        Collections.sort(byCode, new Comparator<Instrument>() {
            @Override
            public int compare(Instrument a, Instrument b) {
                // String order of the codes, so 600002 comes before 600010.
                return a.code.compareTo(b.code);
            }
        });
        // The row count must equal the instrument count, so no instrument is missing or listed
        // twice.
        assertEquals(byCode.size(), grid.getAdapter().getCount());
        for (int i = 0; i < byCode.size(); i++) {
            Instrument instrument = byCode.get(i);
            assertEquals(instrument.code, QuoteSteps.cell(grid, i, R.id.quote_code));
            assertEquals(instrument.name, QuoteSteps.cell(grid, i, R.id.quote_name).trim());
            // A price of 12.5 must show as 12.50.
            assertEquals(String.format("%.2f", instrument.price), QuoteSteps.cell(grid, i, R.id.quote_new_price));
        }

        // the first tap on "Last" sorts high to low, the second low to high
        QuoteSteps.tapColumnTitle(grid, 0);
        List<Double> prices = prices(grid);
        List<Double> sorted = new ArrayList<Double>(prices);
        // reverseOrder puts the highest first, for example 12.5, 9.1, 3.0.
        Collections.sort(sorted, Collections.reverseOrder());
        assertEquals(sorted, prices);
        QuoteSteps.tapColumnTitle(grid, 0);
        // sorted is reused: the set of prices has not changed, so sorting it ascending gives the
        // order the second tap must show.
        Collections.sort(sorted);
        assertEquals(sorted, prices(grid));

        // a push after the prices move keeps the chosen order
        for (int i = 0; i < 20; i++) {
            // Twenty ticks change the server's prices before the next push is awaited.
            market.tick();
        }
        // Waits until every row shows its current server price, so the order check reads the
        // pushed values and not the old ones.
        assertTrue("pushed prices shown", AppDriver.idleUntil(() -> showsServerPrices(grid, market), 5000));
        List<Double> pushed = prices(grid);
        List<Double> resorted = new ArrayList<Double>(pushed);
        Collections.sort(resorted);
        assertEquals(resorted, pushed);
    }

    private static List<Double> prices(GridView grid) {
        List<Double> ret = new ArrayList<Double>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Double.valueOf throws NumberFormatException if a cell does not hold a number.
            ret.add(Double.valueOf(QuoteSteps.cell(grid, i, R.id.quote_new_price)));
        }
        return ret;
    }

    private static boolean showsServerPrices(GridView grid, Market market) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Rows are matched by code, so this check holds in any sort order.
            Instrument instrument = market.find(QuoteSteps.cell(grid, i, R.id.quote_code));
            if (!String.format("%.2f", instrument.price).equals(QuoteSteps.cell(grid, i, R.id.quote_new_price))) {
                return false;
            }
        }
        return true;
    }
}
