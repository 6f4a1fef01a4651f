package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.common.util.ColorUtils;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.view.grid.GridView;
import com.selvolio.mobile.widget.CustomSlidingDrawer;

import standin.quote.Instrument;
import standin.quote.Market;

/**
 * A market row opens the instrument screen: its composite view draws the day's
 * trend beside the order book and latest trades, with the F10 texts; the intraday and candlestick
 * tabs draw their charts; "more" lists every trade; the drawer shows the detail; the portfolio
 * button adds and removes the code. An index opens on its trend.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class QuoteChartsTest {

    @Test
    public void chartScreenDrawsTrendCandlesTicksF10AndDetail() throws Exception {
        AppDriver driver = new AppDriver();
        final HomeActivity home = QuoteSteps.launchWithStillMarket(driver);
        GridView grid = (GridView) AppDriver.find(home, R.id.quote_grid);
        Instrument river = AppDriver.standIns().market.find("600003");
        String price = String.format("%.2f", river.price);

        QuoteSteps.tapRow(grid, QuoteSteps.codes(grid).indexOf("600003"));
        assertTrue(AppDriver.idleUntil(() -> "600003".equals(text(home, R.id.sub_title_text)), 5000));
        assertEquals("River Town", text(home, R.id.title_text));
        assertTrue(AppDriver.idleUntil(() -> price.equals(text(home, R.id.quote_new_price)), 5000));

        // composite: the trend beside the order book, then the latest trades, and the F10 texts
        assertTrue(((RadioButton) AppDriver.find(home, R.id.tab_composite)).isChecked());
        View compTrend = AppDriver.find(home, R.id.comp_trend_view);
        assertTrue("trend drawn", AppDriver.idleUntil(() -> QuoteSteps.pixels(compTrend, ColorUtils.TREND_AVERAGE_LINE_COLOR) > 50, 5000));
        assertTrue(AppDriver.texts(home).contains("Ask 1"));
        AppDriver.click(home, R.id.quote_charts_tick);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(home).contains(price), 5000));
        TextView f10 = (TextView) AppDriver.find(home, R.id.f10_content);
        assertTrue(AppDriver.idleUntil(() -> f10.getText().toString().contains("Last price: " + price), 5000));
        AppDriver.click(home, R.id.tab_f10_base_info);
        assertTrue(f10.getText().toString().contains("Name: River Town"));

        // every trade of the day, a page at a time
        AppDriver.click(home, R.id.btn_view_more);
        assertTrue(AppDriver.idleUntil(() -> text(home, R.id.page_index).startsWith("第1/"), 5000));
        assertTrue(AppDriver.texts(home).contains("09:30"));
        home.onBackPressed();
        AppDriver.idle();
        assertEquals("600003", text(home, R.id.sub_title_text));

        AppDriver.click(home, R.id.tab_trend);
        View trend = AppDriver.find(home, R.id.trend_view);
        assertTrue("intraday drawn", AppDriver.idleUntil(() -> QuoteSteps.pixels(trend, ColorUtils.TREND_AVERAGE_LINE_COLOR) > 50, 5000));

        // candlesticks by period: rising and falling bars, different for each period
        AppDriver.click(home, R.id.tab_candlestick_day);
        View kline = AppDriver.find(home, R.id.kline_view);
        assertTrue("day candles drawn", AppDriver.idleUntil(() -> candles(kline), 5000));
        int day = QuoteSteps.picture(kline);
        AppDriver.click(home, R.id.tab_candlestick_5minutes);
        assertTrue("5-minute candles drawn", AppDriver.idleUntil(() -> candles(kline) && day != QuoteSteps.picture(kline), 5000));

        // the drawer's detail; back closes it first
        AppDriver.click(home, R.id.charts_drawer_handle);
        CustomSlidingDrawer drawer = (CustomSlidingDrawer) AppDriver.find(home, R.id.charts_drawer);
        assertTrue(AppDriver.idleUntil(drawer::isOpened, 3000));
        assertEquals(String.format("%.2f", river.upLimit), ((TextView) drawer.findViewById(R.id.rise_limit)).getText().toString());
        // a stock has no total bids and asks: no bid-ask ratio
        assertEquals(home.getString(R.string.NaN), ((TextView) drawer.findViewById(R.id.wei_bi)).getText().toString());
        home.onBackPressed();
        assertTrue(AppDriver.idleUntil(() -> !drawer.isOpened(), 3000));
        assertEquals("600003", text(home, R.id.sub_title_text));

        // the portfolio button adds the code, then removes it
        CodeInfo code = new CodeInfo("600003", river.codeType);
        assertFalse(AppStorage.Manager.getInstance().getPortfolioManager().exists(code));
        AppDriver.click(home, R.id.btn_portfolio);
        assertTrue(AppStorage.Manager.getInstance().getPortfolioManager().exists(code));
        assertEquals("Remove", text(home, R.id.btn_portfolio));
        AppDriver.click(home, R.id.btn_portfolio);
        assertFalse(AppStorage.Manager.getInstance().getPortfolioManager().exists(code));
        assertEquals("Add", text(home, R.id.btn_portfolio));

        // back to the list, whose rows are still there; an index opens on its trend
        home.onBackPressed();
        AppDriver.idle();
        GridView list = (GridView) AppDriver.find(home, R.id.quote_grid);
        assertTrue(AppDriver.idleUntil(() -> QuoteSteps.codes(list).size() == 10, 5000));
        QuoteSteps.tapRow(list, QuoteSteps.codes(list).indexOf("000001"));
        assertTrue(AppDriver.idleUntil(() -> "000001".equals(text(home, R.id.sub_title_text)), 5000));
        assertTrue(((RadioButton) AppDriver.find(home, R.id.tab_trend)).isChecked());
        assertNotEquals(View.VISIBLE, AppDriver.find(home, R.id.tab_composite).getVisibility());

        // back to the list again; a new trading day brings the init data again, and the list
        // (not the chart left behind) takes it
        home.onBackPressed();
        AppDriver.idle();
        Market market = AppDriver.standIns().market;
        for (int today = market.date(); market.date() == today; ) {
            market.tick();
        }
        GridView again = (GridView) AppDriver.find(home, R.id.quote_grid);
        String newDayPrice = String.format("%.2f", river.price);
        assertTrue(AppDriver.idleUntil(() -> newDayPrice.equals(QuoteSteps.cell(again, QuoteSteps.codes(again).indexOf("600003"), R.id.quote_new_price)), 5000));
    }

    private static boolean candles(View kline) {
        return QuoteSteps.pixels(kline, ColorUtils.UPDOWN_COLOR[0]) > 300 && QuoteSteps.pixels(kline, ColorUtils.UPDOWN_COLOR[1]) > 300;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) AppDriver.find(activity, id)).getText().toString();
    }
}
