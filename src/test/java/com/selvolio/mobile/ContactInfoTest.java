/*
 * Logs the demo account in, opens the contact form from the More menu and checks it against the
 * demo profile. It changes the phone and email, blanks the zip code and submits, then reads the
 * account's profile on the wf server to see the saved values. Going back and opening the form
 * again checks that the new values show and that the untouched address stays.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.application.fragments.trade.MenuItem;

import standin.wf.AccountFunctions;

/**
 * The account information screen shows the user's contact details; changed ones are
 * saved on the server and show when the screen is opened again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ContactInfoTest {

    @Test
    public void changedContactShowsOnUserInfo() throws Exception {
        AppDriver driver = new AppDriver();
        Activity home = driver.launchToHome();
        AccountSteps.logIn(driver, AccountSteps.openLogin(driver), AccountFunctions.DEMO_ACCOUNT, AccountFunctions.DEMO_PASSWORD);

        openContactForm(home);
        assertEquals(AccountFunctions.DEMO_MOBILE, text(home, R.id.trade_cell_phone));
        assertEquals("demo@example.com", text(home, R.id.trade_email_address));
        assertEquals("1 Demo Road, Shanghai", text(home, R.id.trade_contact_address));

        type(home, R.id.trade_cell_phone, "13911112222");
        type(home, R.id.trade_email_address, "new@example.com");
        // The blank zip must be saved as an empty string; the check below expects an entry holding
        // "", since a missing entry would give null.
        type(home, R.id.trade_zip_code, "");
        AppDriver.click(home, R.id.btn_submit_edit_info);
        String alert = AccountSteps.dialogTexts(5000);
        assertTrue(alert, alert.contains(home.getString(R.string.msg_edit_info_succeeded)));
        AccountSteps.okAlert();
        // The profile is read from the server's account store, not from the app, so it proves the
        // submit reached the server.
        Map<String, String> profile = AppDriver.standIns().wf.store().find(AccountFunctions.DEMO_ACCOUNT).profile;
        assertEquals("13911112222", profile.get("mobile_tel"));
        assertEquals("", profile.get("zipcode"));

        home.onBackPressed();
        // Lets the back navigation finish before the form is opened again.
        AppDriver.settle(500);
        openContactForm(home);
        assertEquals("13911112222", text(home, R.id.trade_cell_phone));
        assertEquals("new@example.com", text(home, R.id.trade_email_address));
        assertEquals("1 Demo Road, Shanghai", text(home, R.id.trade_contact_address));
    }

    /** More menu, account information, the contact tab; waits for the user's info to fill it. */
    private static void openContactForm(Activity home) {
        AppDriver.openMoreMenu(home, MenuItem.UserInfo);
        AccountSteps.showContactForm(home);
    }

    private static String text(Activity activity, int id) {
        return AccountSteps.text(activity, id);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) AppDriver.find(activity, id)).setText(text);
    }
}
