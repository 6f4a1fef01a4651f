package com.selvolio.mobile;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.PreferenceManager;
import com.selvolio.mobile.application.activity.HomeActivity;

/** With the servers down the splash still ends, at its time-out, and goes on to Home. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SplashTimeoutTest {

    @Test
    public void splashEndsAtItsTimeOutWithNoServer() throws Exception {
        PreferenceManager.setGuideShowFeatures(false);
        // the server list names ports where nothing listens (another test JVM may hold the shipped ones)
        AppDriver.writeNetworkConf(AppDriver.deadPorts());
        AppDriver driver = new AppDriver();
        driver.launch();
        assertNull(driver.waitForStarted(3000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(driver.waitForStarted(5000) instanceof HomeActivity);
    }
}
