/*
 * Starts Home and the message service, pushes W messages through MessageFunctions, and opens the
 * notification each push raises. The first test checks that the list row loads the pushed PNG
 * cover over HTTP and that clicking the row loads the page URL built from the server port and the
 * message id. The second test pushes a second message without a description and checks that the
 * reused PreferenceActivity shows the first description only once. row and cover return null until
 * the list has laid out and loaded, which lets passUntil poll them.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.activity.PreferenceActivity;

import standin.wf.MessageFunctions;

/** A W message's notification opens the W list, whose row shows the cover over HTTP and opens the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class WMessageTest {

    @Test
    public void wMessageShowsItsCoverAndOpensItsPage() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launchToHome();
        MessageSteps.startMessageService();

        // A 40×30 image filled with one colour; its width of 40 is what the later assert checks
        // against the loaded cover.
        Bitmap cover = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        cover.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the bytes.
        cover.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The returned id is part of the page URL checked at the end of the test.
        long msgId = MessageFunctions.pushWMessage(MessageSteps.wf(), null, "Spring auction", "Forty lots from the river school", png.toByteArray());

        Activity prefs = MessageSteps.open(driver, MessageSteps.awaitNotification("Forty lots from the river school"));
        assertTrue(prefs instanceof PreferenceActivity);
        ListView list = (ListView) AppDriver.find(prefs, R.id.message_list);
        // Polls up to the 10000 limit until the row exists and its ImageView holds a
        // BitmapDrawable.
        assertTrue(AppDriver.passUntil(() -> row(list) != null && cover(row(list)) != null, 10000));
        String shown = AppDriver.texts(prefs);
        assertTrue(shown, shown.contains("Spring auction") && shown.contains("Forty lots from the river school"));
        assertEquals(40, cover(row(list)).getWidth());

        row(list).performClick();
        AppDriver.idle();
        WebView page = (WebView) AppDriver.find(prefs, R.id.info_content_view);
        assertEquals("http://127.0.0.1:" + AppDriver.standIns().http.port() + "/wmsg/" + msgId + ".htm", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void rowOfAMessageWithoutDescriptionShowsNoOldDescription() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launchToHome();
        MessageSteps.startMessageService();
        // No cover bytes, so only the text row is waited for.
        MessageFunctions.pushWMessage(MessageSteps.wf(), null, "Spring auction", "Forty lots from the river school", null);
        Activity prefs = MessageSteps.open(driver, MessageSteps.awaitNotification("Forty lots from the river school"));
        ListView list = (ListView) AppDriver.find(prefs, R.id.message_list);
        assertTrue(AppDriver.passUntil(() -> row(list) != null, 10000));

        // An empty description; the check that follows tells this notification apart from the
        // first one only by its missing text.
        MessageFunctions.pushWMessage(MessageSteps.wf(), null, "Hall closed", "", null);
        // With no description the new notification has no text: it is known by replacing the first one.
        assertTrue(AppDriver.passUntil(() -> MessageSteps.notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT) == null, 10000));
        // Opening the new notification must bring back the same activity instance, not a new one.
        assertTrue(MessageSteps.open(driver, MessageSteps.notifications().get(0)) == prefs);
        assertTrue(AppDriver.passUntil(() -> AppDriver.texts(prefs).contains("Hall closed"), 10000));
        String shown = AppDriver.texts(prefs);
        // indexOf and lastIndexOf are equal when the text occurs at most once; the full shown text
        // is the failure message.
        assertEquals(shown, shown.indexOf("Forty lots from the river school"), shown.lastIndexOf("Forty lots from the river school"));
    }

    /**
     * Checks only the children that are laid out now, and returns the first whose id is the
     * W-message row id.
     */
    private static View row(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.getId() == R.id.list_item_wmsg) {
                return child;
            }
        }
        return null;
    }

    private static Bitmap cover(View row) {
        ImageView image = (ImageView) row.findViewById(R.id.wmsg_cover);
        // Null until the image view holds a BitmapDrawable, for example while the cover is still
        // loading.
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }
}
