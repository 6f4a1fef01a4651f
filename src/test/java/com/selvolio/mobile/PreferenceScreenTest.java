/*
 * Turns off the landscape-charts switch, closes the preferences screen and reopens it. It checks
 * that the switch stays off and that PreferenceManager reports it off, then that About shows
 * WfatcApplication.VERSION_NAME.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.PreferenceManager;

/** The preferences screen keeps the landscape-charts switch; About shows the version. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PreferenceScreenTest {

    @Test
    public void landscapeSwitchIsKeptAndAboutShowsTheVersion() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launchToHome();

        Activity prefs = MessageSteps.openPreferences(driver);
        CompoundButton landscape = (CompoundButton) AppDriver.find(prefs, R.id.charts_landscape_switch);
        // The switch starts checked.
        assertTrue(landscape.isChecked());
        landscape.performClick();
        AppDriver.idle();
        // Finishing the screen and returning to the parent lets preferences be opened again as a
        // fresh screen.
        prefs.finish();
        driver.returnToParent();

        prefs = MessageSteps.openPreferences(driver);
        assertFalse(((CompoundButton) AppDriver.find(prefs, R.id.charts_landscape_switch)).isChecked());
        // The setting read through PreferenceManager is off as well.
        assertFalse(PreferenceManager.isChartsLandscapeAllowed());

        AppDriver.click(prefs, R.id.pref_about_us);
        // All texts on the screen after About is tapped must include the version name.
        String about = AppDriver.texts(prefs);
        assertTrue(about, about.contains(WfatcApplication.VERSION_NAME));
    }
}
