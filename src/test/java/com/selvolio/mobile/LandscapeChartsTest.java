/*
 * Adds a shadow accelerometer to Robolectric's SensorManager and feeds it readings through feel to
 * turn the phone. Over chart 600003 it checks that the composite tab does not switch, and that the
 * trend tab opens the landscape header with a landscape orientation request. Back, or an upright
 * reading, must return to portrait. Last, it turns the landscape switch off in the preferences and
 * checks that the trend tab stays upright. The accelerometer field is set at the start of the test
 * and used by every reading, so feel must not run before that.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.application.activity.PreferenceActivity;
import com.selvolio.mobile.view.grid.GridView;

/**
 * Turning the phone on its side over a chart tab opens the landscape charts, when the
 * preferences allow it; the composite tab stays upright; back returns to the upright screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LandscapeChartsTest {

    /**
     * Shared with feel, which tags every event with this sensor.
     */
    private Sensor accelerometer;

    @Test
    public void rotatingOverAChartOpensLandscapeOnlyWhenAllowed() throws Exception {
        SensorManager sensors = (SensorManager) AppDriver.app().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before the app is launched, so it is present when the screens start.
        shadowOf(sensors).addSensor(accelerometer);
        AppDriver driver = new AppDriver();
        HomeActivity home = QuoteSteps.launchWithStillMarket(driver);

        openChart(home, "600003");
        // the composite view has no landscape form
        sideways(sensors);
        assertTrue(home.findViewById(R.id.charts_view_header_landscape) == null);
        // Returns to upright between tabs, so the sideways reading below starts from the same
        // position as the first.
        upright(sensors);

        AppDriver.click(home, R.id.tab_trend);
        sideways(sensors);
        assertTrue(AppDriver.idleUntil(() -> home.findViewById(R.id.charts_view_header_landscape) != null, 3000));
        // Landscape also requests landscape orientation and carries over the code and the trend
        // view from the upright chart.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
        assertEquals("600003", text(home, R.id.quote_code));
        assertTrue(AppDriver.find(home, R.id.trend_view).isShown());

        // The first back only leaves landscape: the chart stays, with its code in the subtitle and
        // portrait requested.
        home.onBackPressed();
        AppDriver.idle();
        assertTrue(home.findViewById(R.id.charts_view_header_landscape) == null);
        assertEquals("600003", text(home, R.id.sub_title_text));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());

        // on a chart opened again, standing the phone upright leaning the other way (about 355
        // degrees) closes landscape too
        home.onBackPressed();
        AppDriver.idle();
        openChart(home, "600003");
        AppDriver.click(home, R.id.tab_trend);
        sideways(sensors);
        assertTrue(AppDriver.idleUntil(() -> home.findViewById(R.id.charts_view_header_landscape) != null, 3000));
        // x 0.8 with y 9.8 mirrors upright's -0.8, leaning about 4.7 degrees to the other side.
        feel(sensors, 0.8f, 9.8f);
        assertTrue("landscape closed", AppDriver.idleUntil(() -> home.findViewById(R.id.charts_view_header_landscape) == null, 3000));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());

        // the preferences turn landscape charts off
        home.onBackPressed();
        AppDriver.idle();
        AppDriver.click(home, R.id.common_btn_pref);
        Activity prefs = driver.waitForStarted(3000);
        assertTrue(prefs instanceof PreferenceActivity);
        CompoundButton allow = (CompoundButton) AppDriver.find(prefs, R.id.charts_landscape_switch);
        // The switch starts checked, so one click turns landscape charts off.
        assertTrue(allow.isChecked());
        allow.performClick();
        prefs.finish();
        // Finishing the preferences by hand and returning brings home back in front for the last
        // check.
        driver.returnToParent();

        openChart(home, "600003");
        AppDriver.click(home, R.id.tab_trend);
        // Upright first, then sideways, so the turn is a real change; with the switch off no
        // landscape header appears, and the chart keeps its subtitle.
        upright(sensors);
        sideways(sensors);
        assertTrue(home.findViewById(R.id.charts_view_header_landscape) == null);
        assertEquals("600003", text(home, R.id.sub_title_text));
    }

    private static void openChart(HomeActivity home, String code) {
        GridView grid = (GridView) AppDriver.find(home, R.id.quote_grid);
        // This wait's result is not asserted; the subtitle check after the tap is what confirms
        // the chart opened.
        AppDriver.idleUntil(() -> QuoteSteps.codes(grid).contains(code), 5000);
        QuoteSteps.tapRow(grid, QuoteSteps.codes(grid).indexOf(code));
        assertTrue(AppDriver.idleUntil(() -> code.equals(text(home, R.id.sub_title_text)), 5000));
    }

    /** The phone lies on its left side: gravity along +x. */
    private void sideways(SensorManager sensors) {
        // 9.8 along x and nothing along y puts gravity wholly sideways, a 90 degree turn.
        feel(sensors, 9.8f, 0f);
    }

    /** The phone stands upright, leaning a little. */
    private void upright(SensorManager sensors) {
        feel(sensors, -0.8f, 9.8f);
    }

    /**
     * Each reading is x, y and 0 for z, sent straight to the registered listeners; the looper then
     * runs so the screen can react.
     */
    private void feel(SensorManager sensors, float x, float y) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {x, y, 0f}).build());
        AppDriver.idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) AppDriver.find(activity, id)).getText().toString();
    }
}
