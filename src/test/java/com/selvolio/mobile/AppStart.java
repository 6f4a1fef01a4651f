package com.selvolio.mobile;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.FeatureActivity;
import com.selvolio.mobile.application.activity.HomeActivity;

/**
 * The start command (README): launches the app as Android would, under Robolectric, against the
 * stand-in servers, prints what each screen shows and saves it as a PNG under target/appstart/.
 * <pre>
 *   mvn -q test -Dtest=AppStart                     splash, tour (first run), Home and its four tabs
 *   mvn -q test -Dtest=AppStart -Dclick=ID_NAME     then taps the view with that id on the screen shown last
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {

    private final File dir = new File("target/appstart");

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        AppDriver.standIns();
        show(driver.launch(), "splash");
        Activity next = driver.waitForStarted(10000);
        if (next instanceof FeatureActivity) {
            show(next, "tour");
            driver.finishTour((FeatureActivity) next);
            driver.returnToParent();
            next = driver.waitForStarted(40000);
        }
        HomeActivity home = (HomeActivity) next;
        AppDriver.idleUntil(() -> false, 1000);
        show(home, "home");
        String[] names = {"markets", "portfolio", "news", "trade"};
        for (int i = 0; i < names.length; i++) {
            driver.tab(i);
            AppDriver.idleUntil(() -> false, 700);
            Activity started = driver.waitForStarted(200);
            show(started != null ? started : home, "tab-" + names[i]);
            if (started != null) {
                started.finish();
                driver.returnToParent();
            }
        }
        String click = System.getProperty("click");
        if (click != null && !click.isEmpty()) {
            AppDriver.click(driver.current, home.getResources().getIdentifier(click, "id", home.getPackageName()));
            AppDriver.idleUntil(() -> false, 700);
            Activity started = driver.waitForStarted(200);
            show(started != null ? started : driver.current, "click-" + click);
        }
    }

    private void show(Activity activity, String name) throws Exception {
        File png = AppDriver.shot(activity, new File(dir, name + ".png"));
        System.out.println("=== screen " + name + ": " + activity.getClass().getSimpleName() + " -> " + png);
        System.out.print(AppDriver.texts(activity));
    }
}
