/*
 * Fills each store that the clear-cache screen can empty, then selects all four choices in the
 * preferences and checks that they are empty. Code 600001 goes into the portfolio and the recent
 * list. One notice and one W message are pushed from the wf server and awaited in the message
 * database through stored. After the clear button is pressed, the screen's confirmation is checked
 * along with each store.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.service.MessagingHelper;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;

import standin.wf.MessageFunctions;

/** Clear cache empties the portfolio, the recent codes and the stored R and W messages. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ClearCacheTest {

    @Test
    public void clearCacheEmptiesPortfolioRecentCodesAndMessages() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launchToHome();
        // The pushes below are awaited in the message database, so the message service is started
        // first.
        MessageSteps.startMessageService();
        CodeInfo lotus = AppStorage.Manager.getInstance().search("600001").get(0).getCodeInfo();
        AppStorage.Manager.getInstance().getPortfolioManager().add(lotus);
        AppStorage.Manager.getInstance().getRecentManager().add(lotus);
        long notice = MessageFunctions.pushNotice(MessageSteps.wf(), null, "Maintenance", "Service stops at 22:00");
        // Without this wait the clear could run before the notice arrives, and the final
        // not-stored check would pass for the wrong reason.
        assertTrue(AppDriver.passUntil(() -> stored(notice), 10000));
        long news = MessageFunctions.pushWMessage(MessageSteps.wf(), null, "Spring auction", "Forty lots", null);
        assertTrue(AppDriver.passUntil(() -> stored(news), 10000));

        Activity prefs = MessageSteps.openPreferences(driver);
        AppDriver.click(prefs, R.id.pref_clear_cache);
        // Each of the four boxes is clicked once: portfolio, recent codes, R messages and W
        // messages.
        for (int id : new int[] {R.id.clear_portfolio, R.id.clear_recent, R.id.clear_rmsg, R.id.clear_wmsg}) {
            AppDriver.click(prefs, id);
        }
        AppDriver.click(prefs, R.id.btn_clear_cache);

        String shown = AppDriver.texts(prefs);
        assertTrue(shown, shown.contains("The selected items have been cleared."));
        assertEquals(0, AppStorage.Manager.getInstance().getPortfolioManager().size());
        assertEquals(0, AppStorage.Manager.getInstance().getRecentManager().size());
        assertTrue(!stored(notice) && !stored(news));
    }

    /**
     * A fresh helper is opened for each check and closed in finally, so a failing exists call
     * still releases it.
     */
    private static boolean stored(long msgId) {
        MessagingHelper helper = new MessagingHelper(AppDriver.app());
        helper.open();
        try {
            return helper.exists(msgId);
        } finally {
            helper.close();
        }
    }
}
