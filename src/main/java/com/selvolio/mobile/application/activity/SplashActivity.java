/*
 * Shows the startup screen while the quote service is prepared in the background, then opens the
 * home screen. On resume it either opens the feature guide once or starts a background task that
 * writes a default network config if absent, loads local data, reads the server configuration and
 * sets up the common and quote channels. A handler drives a looping progress bar, text updates and
 * dialogs on the UI thread, and a FINISHED message ends the splash, sent either when the initial
 * data answer arrives or after a 30 second timeout. On FINISHED it offers the Wi-Fi settings if no
 * network is active, otherwise it goes home. The finished flag, read and set under the activity's
 * lock, decides whether the background task or the redirect starts the quote initialization.
 */
package com.selvolio.mobile.application.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.selvolio.mobile.AppStorage;
import com.selvolio.mobile.ConnectionInitializer;
import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.PreferenceManager;
import com.selvolio.mobile.common.util.IOUtils;
import com.selvolio.mobile.network.event.EventListener;
import com.selvolio.mobile.network.event.EventListenerAdapter;
import com.selvolio.mobile.network.quote.protocol.init.AnsInitialData;
import com.selvolio.mobile.network.quote.protocol.login.AnsLogin;
import com.selvolio.mobile.network.shares.dispatch.BizChannel;
import com.selvolio.mobile.network.shares.sys.CommCenter;
import com.selvolio.mobile.network.shares.sys.CommConf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.mina.core.session.IoSession;

public class SplashActivity extends Activity {

    static {
        // Set in a static block so the properties are in place when the class loads, before any
        // connection is opened from this activity.
        System.setProperty("java.net.preferIPv4Stack" , "true");
        System.setProperty("java.net.preferIPv6Addresses" , "false");
    }

    /**
     * Holds the activity weakly so delayed messages do not keep a closed activity alive; messages
     * for a collected activity are dropped.
     */
    private static class SplashHandler extends Handler {
        private final WeakReference<SplashActivity> activity;

        public SplashHandler(SplashActivity activity) {
            this.activity = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final SplashActivity activity = this.activity.get();
            if (null != activity) {
                // dispatchMessage runs handleMessage on the calling thread, so background calls
                // arrive here off the UI thread; hopping to the UI thread keeps all view updates
                // there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.handleMessage(msg);
                    }
                });
            }
        }
    }

    /**
     * Splash time out
     */
    public static final int SPLASH_TIME_OUT = 30 * 1000;

    /**
     * Interval value of one progress.
     */
    public static final int PROGRESS_INTERVAL = 1;

    /**
     * Delayed interval value of each progress in milliseconds.
     */
    public static final int PROGRESS_DELAYED = 100;


    // Dialog buttons

    public static final int DIALOG_BUTTON_YES = 0x0001;
    /**
     * Button flags are bits combined with OR, so YES | NO is 0x0003 and each is tested with a mask
     * in showDialog.
     */
    public static final int DIALOG_BUTTON_NO = 0x0002;
    public static final int DIALOG_BUTTON_OK = 0x0004;
    public static final int DIALOG_BUTTON_CANCEL = 0x0008;

    public static final int MSG_TYPE_UPDATE_TEXT = 0x10000001;
    public static final int MSG_TYPE_SHOW_DIALOG = 0x10000002;
    public static final int MSG_TYPE_REPORT_PROGRESS = 0x10000003;
    public static final int MSG_TYPE_FINISHED = 0x10000004;

    /**
     * Progress bar to indicate that loading data in progress.
     */
    private ProgressBar loadingProgress = null;

    /**
     * Loading message.
     */
    private TextView loadingMessage = null;

    private SplashHandler handler = null;

    private boolean finished = false;

    private AsyncTask<Object, Integer, Object> executor = null;

    private BizChannel quoteChannel = null;

    /**
     * On the quote channel a login answer starts the initial data request, and the initial data
     * answer ends the splash through a FINISHED message.
     */
    private EventListener eventListener = new EventListenerAdapter() {
        @Override
        public void onMessageReceived(IoSession session, Object message) {
            if (AnsInitialData.class.isInstance(message) && null != handler) {
                handler.sendEmptyMessage(MSG_TYPE_FINISHED);
            } else if (AnsLogin.class.isInstance(message)) {
                updateLoadingMessage(R.string.msg_initializing_data);
                AppStorage.Manager.getInstance().requestInitialData(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure starting crash reporting, even an Error, is swallowed so the splash still
        // loads.
        try {
            Crashlytics.start(this);
        } catch (Throwable e) {}

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // move component position
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams relativeLayoutParams = RelativeLayout.LayoutParams.class.cast(findViewById(R.id.splash_logo).getLayoutParams());
        // The logo is placed a fifth of the screen height from the top, for example 384 pixels on
        // a 1920 pixel tall screen.
        relativeLayoutParams.topMargin = metrics.heightPixels / 5;

        handler = new SplashHandler(this);
        loadingProgress = ProgressBar.class.cast(findViewById(R.id.loading_progress));
        loadingMessage = TextView.class.cast(findViewById(R.id.loading_message));
    }

    /**
     * Start initializing quotation service.
     */
    private void doInitialize() {
        // Start Initialization
        if (null != executor) return;

        // A second onResume does not start another task while one exists; finish clears the field
        // again.
        executor = new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                updateLoadingMessage(R.string.msg_loading_data);

                // Initialize default client configuration
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    File file = new File(WfatcApplication.getInstance().getRuntimePath(), "network.conf");
                    // The default config is copied only when the file is absent; a failed copy
                    // deletes the partial file so a later start copies it again.
                    if (!file.exists()) {
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdir();
                        }
                        input = getApplicationContext().getResources().openRawResource(R.raw.network);
                        output = new FileOutputStream(file);
                        try {
                            IOUtils.copy(input, output);
                        } catch (Throwable e) {
                            IOUtils.closeQuietly(output);
                            file.delete();
                        }
                    }
                } catch (Throwable e) {
                } finally {
                    IOUtils.closeQuietly(input);
                    IOUtils.closeQuietly(output);
                }

                // initial
                AppStorage appStorage = AppStorage.Manager.getInstance();
                appStorage.loadInitialData();
                // The returned managers are not used here; only the calls' effects matter at this
                // point.
                appStorage.getPortfolioManager();
                appStorage.getRecentManager();

                // obtain quotation server configurations
                CommConf commConf = CommConf.getInstance();
                commConf.obtainSite();

                updateLoadingMessage(R.string.msg_connecting_server);

                // Initialize Common Channel
                BizChannel commonChannel = CommCenter.getBizChannel("artwork_common");
                ConnectionInitializer.getInstance().registerEventListener(commonChannel);

                BizChannel channel = CommCenter.getBizChannel("artwork_quote");
                // Under the activity lock: if the splash has already finished, the redirect found
                // no quote channel, so this task starts the quote initialization itself; otherwise
                // it stores the channel for the redirect to use and listens for its answers.
                synchronized (SplashActivity.this) {
                    if (finished) {
                        ConnectionInitializer.getInstance()
                                .registerEventListener(channel)
                                .doQuoteInitialize();
                        // For a cached channel the initial data request is made directly here, as
                        // the listener otherwise does on a login answer.
                        if (channel.isFromCache()) {
                            appStorage.requestInitialData(true);
                        }
                        return null;
                    }
                    quoteChannel = channel;
                    quoteChannel.addEventListener(SplashActivity.class.getName(), eventListener);
                }
                if (quoteChannel.isFromCache()) {
                    updateLoadingMessage(R.string.msg_initializing_data);
                    appStorage.requestInitialData(true);
                }
                return null;
            }
        };
        executor.execute();

        // report progress to user
        handler.sendEmptyMessage(MSG_TYPE_REPORT_PROGRESS);

        // 30 seconds to finish if cannot initialize to finish for any reason.
        handler.sendEmptyMessageDelayed(MSG_TYPE_FINISHED, SPLASH_TIME_OUT);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redirect to Home Activity directly
        if (!PreferenceManager.isGuideShowFeatures()) {
            // The guide flag is cleared before the guide opens, so the next resume goes straight
            // to initialization.
            doInitialize();
        } else {
            // launch feature activity
            PreferenceManager.setGuideShowFeatures(false);

            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), FeatureActivity.class);
            startActivity(intent);
        }
    }

    /**
     * If the network not available, show a dialog offering to launch the wifi setting activity.
     *
     * @param textId the resource id of the message.
     **/
    private void showWifiConfig(int textId) {
        Message msg = new Message();
        msg.what = MSG_TYPE_SHOW_DIALOG;
        msg.arg1 = textId;
        Intent intent = null;
        // API levels above 10 use the public Wi-Fi settings action; older ones target the settings
        // component by name.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        } else {
            intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.WirelessSettings"));
            intent.setAction(Intent.ACTION_VIEW);
        }

        msg.obj = intent;
        msg.arg2 = DIALOG_BUTTON_YES | DIALOG_BUTTON_NO;
        // This is called from handleMessage on the UI thread, so dispatching runs the dialog case
        // right away.
        handler.dispatchMessage(msg);
    }

    /**
     * Redirect to Home Activity.
     */
    private synchronized void redirectToHomeActivity() {
        // Clears pending ticks and the timeout so none fire after the home screen opens; finish
        // below sets finished under the same lock the background task uses.
        removeAllMessages();
        // Without a quote channel yet, the background task does this once it has one.
        if (null != quoteChannel) ConnectionInitializer.getInstance()
                .registerEventListener(quoteChannel)
                .doQuoteInitialize();
        WfatcApplication.getInstance().setAfterSplash(true);
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Send a message to main thread in order to update the text of {@link #loadingMessage}.
     *
     * @param resId the string resource id.
     */
    private void updateLoadingMessage(final int resId) {
        if (null == handler) return;
        Message msg = new Message();
        msg.what = MSG_TYPE_UPDATE_TEXT;
        msg.arg1 = resId;

        handler.dispatchMessage(msg);
    }

    public void handleMessage(final Message msg) {
        // After finish every message is ignored, including ticks or updates queued earlier.
        if (finished) return;
        switch (msg.what) {
            case MSG_TYPE_UPDATE_TEXT:
                loadingMessage.setText(msg.arg1);
                break;
            case MSG_TYPE_SHOW_DIALOG:
                showDialog(getResources().getText(msg.arg1), msg.obj, msg.arg2);
                break;
            case MSG_TYPE_REPORT_PROGRESS:
                if (null == handler) return;
                // report progress to user
                if (loadingProgress.getProgress() >= 99) {
                    loadingProgress.setProgress(1);
                } else {
                    loadingProgress.incrementProgressBy(PROGRESS_INTERVAL);
                }
                handler.sendEmptyMessageDelayed(MSG_TYPE_REPORT_PROGRESS, PROGRESS_DELAYED);
                break;
            case MSG_TYPE_FINISHED:
                // Removing the pending messages stops the ticks and the timeout, so one FINISHED
                // does not lead to another from the timer.
                removeAllMessages();
                if (!isNetworkAvailable()) {
                    showWifiConfig(R.string.msg_network_inavailable);
                } else {
                    redirectToHomeActivity();
                }
                break;
        }
    }

    private void removeAllMessages() {
        if (null == handler) return;
        // remove all messages
        handler.removeMessages(MSG_TYPE_UPDATE_TEXT);
        handler.removeMessages(MSG_TYPE_SHOW_DIALOG);
        handler.removeMessages(MSG_TYPE_REPORT_PROGRESS);
        handler.removeMessages(MSG_TYPE_FINISHED);
    }

    @Override
    public void finish() {
        // Setting the flag first makes queued messages no-ops and tells the background task that
        // the quote initialization is now its job.
        finished = true;
        executor = null;
        if (null != quoteChannel) quoteChannel.removeEventListener(SplashActivity.class.getName());
        super.finish();
    }

    @Override
    public void onBackPressed() {
        removeAllMessages();
        // Back ends the whole process, not just this screen.
        killProcess();
    }

    private void killProcess() {
        finish();
        Process.killProcess(Process.myPid());
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = ConnectivityManager.class.cast(
                getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (null != info) {
            // With no active network this returns false, which sends the splash to the Wi-Fi
            // dialog.
            return info.isAvailable();
        }
        return false;
    }

    private void showDialog(CharSequence message, final Object obj, int dialogButtons) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        int negativeText = 0;
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setTitle(R.string.title_alert);
        // The positive button reads Yes when the YES bit is set and OK otherwise.
        int positiveText = (dialogButtons & DIALOG_BUTTON_YES) == DIALOG_BUTTON_YES ? R.string.dialog_yes : R.string.dialog_ok;

        if ((dialogButtons & DIALOG_BUTTON_NO) == DIALOG_BUTTON_NO) {
            negativeText = R.string.dialog_no;
        }
        // When both NO and CANCEL are set, Cancel wins because it is checked last; with neither,
        // only the positive button is shown.
        if ((dialogButtons & DIALOG_BUTTON_CANCEL) == DIALOG_BUTTON_CANCEL) {
            negativeText = R.string.dialog_cancel;
        }

        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The positive button opens the passed intent if there is one, then ends the
                // process either way.
                if (Intent.class.isInstance(obj)) {
                    SplashActivity.this.startActivity(Intent.class.cast(obj));
                }
                killProcess();
            }
        });

        if (0 != negativeText) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    killProcess();
                }
            });
        }

        builder.show();
    }
}
