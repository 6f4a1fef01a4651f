package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.selvolio.mobile.application.activity.FeatureActivity;
import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.application.fragments.trade.MenuItem;
import com.selvolio.mobile.widget.WheelPicker;

import standin.StandIns;

/**
 * Drives the app as Android would under Robolectric: the launcher activity, then each activity it
 * starts, against the stand-in servers, which run once per test JVM.
 */
public final class AppDriver {

    private static StandIns standIns;

    public ActivityController<? extends Activity> splash;
    public Activity current;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public static synchronized StandIns standIns() {
        if (standIns == null) {
            try {
                standIns = StandIns.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return standIns;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity and follows it to Home, going through the tour on a first run. */
    public HomeActivity launchToHome() throws Exception {
        standIns();
        launch();
        Activity next = waitForStarted(10000);
        if (next instanceof FeatureActivity) {
            finishTour((FeatureActivity) next);
            returnToParent();
            next = waitForStarted(40000);
        }
        if (!(next instanceof HomeActivity)) {
            throw new AssertionError("Home did not start, got " + next);
        }
        return (HomeActivity) next;
    }

    /** Starts the launcher activity, as the launcher's icon does. */
    public Activity launch() throws Exception {
        if (standIns != null) {
            // CommConf.obtainSite reaches the HTTP stand-in through the JVM's proxy setting
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(standIns.http.port()));
            if (standIns.quote.port() != StandIns.QUOTE_PORT) {
                // another run holds the shipped ports: the stand-ins listen elsewhere
                writeNetworkConf(standIns.networkConf());
            }
        }
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        splash = Robolectric.buildActivity(cls, launch).setup().visible();
        stack.push(splash);
        current = splash.get();
        return current;
    }

    /** Pages the tour to its last page and taps its launch button, as a user would. */
    public void finishTour(FeatureActivity tour) {
        ViewPager pager = (ViewPager) tour.findViewById(R.id.feature_switcher);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle();
        // the kept pages each hold a launch button; the last page's is the shown one
        for (int i = 0; i < pager.getChildCount(); i++) {
            View launch = pager.getChildAt(i).findViewById(R.id.launch_app);
            if (launch.getVisibility() == View.VISIBLE) {
                launch.performClick();
            }
        }
        idle();
    }

    /** A pager's dots (the indicator with that id): the current page's is white, the others black. */
    public static void assertCurrentDot(Activity activity, int indicatorId, int current) {
        ViewGroup dots = (ViewGroup) find(activity, indicatorId);
        for (int i = 0; i < dots.getChildCount(); i++) {
            int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            assertEquals("dot " + i, i == current ? R.drawable.indicator_dot_white : R.drawable.indicator_dot_black, res);
        }
    }

    /** Waits until the current activity starts another one, then creates and shows it. */
    public Activity waitForStarted(long millis) {
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null, millis);
        if (started[0] == null) {
            return null;
        }
        return show(started[0]);
    }

    /** Creates and shows a started activity; the one below it is paused, as Android does. */
    public Activity show(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
            }
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().visible();
            stack.push(controller);
            current = controller.get();
            idle();
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The current activity has finished: hands its result to the one below, which resumes. */
    public Activity returnToParent() {
        ActivityController<? extends Activity> child = stack.pop();
        Activity finished = child.get();
        child.pause().stop().destroy();
        ActivityController<? extends Activity> parent = stack.peek();
        try {
            shadowOf(parent.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started with startActivity: no result to hand back
        }
        parent.restart().resume();
        current = parent.get();
        idle();
        return current;
    }

    /** Opens the Trade tab, logs in on the login screen as a user would, and returns to Home. */
    public void loginToTrade(String account, String password) {
        tab(3);
        Activity login = waitForStarted(5000);
        if (login == null) {
            throw new AssertionError("the Trade tab did not open the login screen");
        }
        ((TextView) find(login, R.id.trade_login_account)).setText(account);
        ((TextView) find(login, R.id.trade_login_password)).setText(password);
        click(login, R.id.btn_trade_login);
        if (!idleUntil(login::isFinishing, 10000)) {
            throw new AssertionError("login did not finish: " + texts(login));
        }
        returnToParent();
    }

    /** Taps Home's tab with that index (0 Markets, 1 Portfolio, 2 News, 3 Trade). */
    public void tab(int index) {
        ((TabHost) current.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
        idle();
    }

    /** Slides out the Trade tab's more menu and taps the entry, scrolled into view as a user would. */
    public static void openMoreMenu(Activity home, MenuItem item) {
        click(home, R.id.trade_more_menu);
        settle(500);
        ListView list = (ListView) find(home, R.id.trade_more_menu_list);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == item) {
                position = i;
            }
        }
        if (position < 0) {
            throw new AssertionError("no " + item + " in the more menu");
        }
        list.setSelection(position);
        settle(100);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null || !row.isShown()) {
            throw new AssertionError(item + " is not shown in the more menu");
        }
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle(600);
    }

    /** The popup window shown last (a confirm popup, a wheel picker), or null if none shows. */
    public static PopupWindow shownPopup() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** Waits for a wheel picker to pop up, turns it to the option with that text and taps OK. */
    @SuppressWarnings("unchecked")
    public static void pickOnWheel(String option) {
        PopupWindow[] shown = new PopupWindow[1];
        if (!idleUntil(() -> (shown[0] = shownPopup()) != null
                && shown[0].getContentView().findViewById(R.id.wheel_view) != null, 10000)) {
            throw new AssertionError("no wheel picker for " + option);
        }
        WheelPicker<Object> wheel = (WheelPicker<Object>) shown[0].getContentView().findViewById(R.id.wheel_view);
        int position = -1;
        for (int i = 0; i < wheel.getData().size(); i++) {
            if (option.equals(String.valueOf(wheel.getData().get(i)))) {
                position = i;
            }
        }
        if (position < 0) {
            throw new AssertionError("no " + option + " in " + wheel.getData());
        }
        wheel.setSelectedItemPosition(position, false);
        shown[0].getContentView().findViewById(R.id.btn_ok).performClick();
        idle();
    }

    /** Writes the server list the app reads at start (network.conf) and returns its file. */
    public static File writeNetworkConf(String conf) throws IOException {
        File file = new File(WfatcApplication.getInstance().getRuntimePath(), "network.conf");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), conf.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The shipped server list with each stand-in's port swapped for one where nothing listens. */
    public static String deadPorts() throws IOException {
        String conf = StandIns.shippedList();
        for (int port : new int[] {StandIns.QUOTE_PORT, StandIns.TRADE_PORT, StandIns.COMMON_PORT}) {
            try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                conf = conf.replace("\"port\": " + port, "\"port\": " + closed.getLocalPort());
            }
        }
        return conf;
    }

    /** Runs the main looper with the clock moving on, so delayed messages, scrolls and frames run. */
    public static void settle(long millis) {
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many times longer than asked a wait may take: a loaded machine answers slowly. */
    private static final int PATIENCE = 3;

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        return until(AppDriver::idle, condition, millis);
    }

    /** Like idleUntil, but moves the looper's clock on, so delayed messages run as time passes. */
    public static boolean passUntil(BooleanSupplier condition, long millis) {
        return until(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)), condition, millis);
    }

    private static boolean until(Runnable step, BooleanSupplier condition, long millis) {
        long deadline = System.currentTimeMillis() + millis * PATIENCE;
        while (true) {
            step.run();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public static View find(Activity activity, int id) {
        View view = activity.getWindow().getDecorView().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on " + activity);
        }
        return view;
    }

    public static void click(Activity activity, int id) {
        find(activity, id).performClick();
        idle();
    }

    /** The texts a user sees: every shown TextView of the window and of the latest dialog. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append("  ").append(view.getClass().getSimpleName()).append(": ")
                        .append(text.toString().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG. */
    public static File shot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
