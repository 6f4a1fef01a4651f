package com.selvolio.mobile;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.view.grid.GridView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@org.robolectric.annotation.Config(shadows = com.selvolio.mobile.shadows.ShadowPointerInjection.class)
public class QuoteExplore {

    static void shot(Activity a, String name) throws Exception {
        AppDriver.shot(a, new File("target/explore/" + name + ".png"));
        System.out.println("=== " + name + "\n" + AppDriver.texts(a));
    }

    @Test
    public void explore() throws Exception {
        AppDriver driver = new AppDriver();
        HomeActivity home = driver.launchToHome();
        GridView grid = (GridView) AppDriver.find(home, R.id.quote_grid);
        AppDriver.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000);
        AppDriver.idleUntil(() -> false, 1500);
        System.out.println("codes " + QuoteSteps.codes(grid));
        float d = home.getResources().getDisplayMetrics().density;
        float colW = (grid.getWidth() - 126 * d - 16 * d) / 3;
        final GridView.OnSortChangedListener l = grid.getOnSortChangedListener();
        grid.setOnSortChangedListener(new GridView.OnSortChangedListener() { public void onSort(int c, int dir) { System.out.println("onSort " + c + " " + dir + " " + home.getResources().getResourceEntryName(c)); l.onSort(c, dir);} });
        System.out.println("grid " + grid.getWidth() + "x" + grid.getHeight() + " d=" + d);
        QuoteSteps.tap(grid, 126 * d + colW / 2, 10 * d);
        System.out.println("after sort " + QuoteSteps.codes(grid));
        shot(home, "sorted");
        System.out.println("lp " + AppStorage.Manager.getInstance().search("lp").size() + " " + AppStorage.Manager.getInstance().search("LP"));
        AppDriver.click(home, R.id.common_btn_search);
        Activity search = driver.waitForStarted(3000);
        shot(search, "search0");
        QuoteSteps.type(search, "6000");
        shot(search, "search6000");
        ListView list = (ListView) AppDriver.find(search, R.id.search_list);
        System.out.println("list " + list.getCount() + " children " + list.getChildCount());
        View row = list.getChildAt(1);
        row.findViewById(R.id.btn_portfolio).performClick();
        AppDriver.idle();
        shot(search, "search-added");
        list.performItemClick(list.getChildAt(2), 2, 0);
        AppDriver.idle();
        System.out.println("finishing " + search.isFinishing());
        driver.returnToParent();
        AppDriver.idleUntil(() -> false, 2000);
        shot(home, "chart-from-search");
        android.widget.TextView f10 = (android.widget.TextView) AppDriver.find(home, R.id.f10_content);
        System.out.println("F10: " + f10.getText());
        AppDriver.click(home, R.id.tab_f10_base_info);
        System.out.println("F10 base: " + f10.getText());
        AppDriver.click(home, R.id.quote_charts_tick);
        AppDriver.idleUntil(() -> false, 1000);
        shot(home, "ticks");
        AppDriver.click(home, R.id.btn_view_more);
        AppDriver.idleUntil(() -> false, 1500);
        shot(home, "tickmore");
        home.onBackPressed();
        AppDriver.idleUntil(() -> false, 1000);
        AppDriver.click(home, R.id.tab_trend);
        AppDriver.idleUntil(() -> false, 1500);
        shot(home, "trend");
        AppDriver.click(home, R.id.tab_candlestick_day);
        AppDriver.idleUntil(() -> false, 1500);
        shot(home, "kday");
        AppDriver.click(home, R.id.tab_candlestick_5minutes);
        AppDriver.idleUntil(() -> false, 1500);
        shot(home, "k5");
        AppDriver.click(home, R.id.charts_drawer_handle);
        AppDriver.idleUntil(() -> false, 1500);
        shot(home, "drawer");
        home.onBackPressed();
        AppDriver.idleUntil(() -> false, 1000);
        AppDriver.click(home, R.id.btn_portfolio);
        shot(home, "toggled");
        System.out.println("portfolio " + AppStorage.Manager.getInstance().getPortfolioManager().getCodes());
        home.onBackPressed();
        AppDriver.idleUntil(() -> false, 1000);
        driver.tab(1);
        AppDriver.idleUntil(() -> false, 1500);
        shot(home, "portfolio");
        AppDriver.click(home, R.id.portfolio_btn_edit);
        AppDriver.idleUntil(() -> false, 1000);
        shot(home, "edit");
        ListView el = (ListView) AppDriver.find(home, R.id.portfolio_edit_list);
        com.selvolio.mobile.shadows.ShadowPointerInjection.into(home.getWindow().getDecorView());
        el.getChildAt(1).findViewById(R.id.portfolio_to_top).performClick();
        AppDriver.idleUntil(() -> false, 3000);
        shot(home, "totop");
        System.out.println("portfolio " + AppStorage.Manager.getInstance().getPortfolioManager().getCodes());
    }
}
