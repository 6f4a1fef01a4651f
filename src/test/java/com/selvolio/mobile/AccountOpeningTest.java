/*
 * Opens an account end to end and then uses it: the form is filled with the code AccountFunctions
 * recorded for MOBILE, region and bank are chosen in popups, and the agreement is accepted. The
 * success dialog's client number is then matched with the account found in the server's store by
 * mobile_tel, and the form's choices are checked on that record. The test relies on AppDriver's
 * activity stack: closing the success dialog must finish the register screen, and returnToParent
 * must land on the same login instance, which then logs in with the new clientId.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import com.selvolio.mobile.application.activity.TradeLoginActivity;
import com.selvolio.mobile.application.fragments.trade.TradeFragment;
import com.selvolio.mobile.widget.WheelPicker;

import standin.wf.Account;
import standin.wf.AccountFunctions;

/**
 * From the login screen, the risk disclosure leads to account opening; the new
 * account, opened with an SMS code, logs in and the Trade tab opens.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountOpeningTest {

    /**
     * No other test here opens an account with this number, so the store scan below finds only
     * this test's account.
     */
    private static final String MOBILE = "13900000009";

    @Test
    public void openedAccountLogsIn() throws Exception {
        AppDriver driver = new AppDriver();
        Activity home = driver.launchToHome();
        TradeLoginActivity login = AccountSteps.openLogin(driver);

        Activity register = AccountSteps.openRegister(driver, login);

        type(register, R.id.edit_text_name, "New Client");
        type(register, R.id.edit_text_id, "330102199001011234");
        type(register, R.id.edit_text_mobile, MOBILE);
        AppDriver.click(register, R.id.btn_sms_verify);
        // The code recorded for this number is typed back unchanged, so the server's check accepts
        // it.
        assertTrue("no SMS code sent", AppDriver.idleUntil(() -> AccountFunctions.lastSmsCode(MOBILE) != null, 5000));
        type(register, R.id.sms_verify, AccountFunctions.lastSmsCode(MOBILE));
        type(register, R.id.edit_text_password, "654321");
        type(register, R.id.edit_text_password_confirm, "654321");
        pickRegion(register);
        AppDriver.click(register, R.id.edit_text_bank_channel);
        AppDriver.pickOnWheel("Zheshang Bank custody");
        AppDriver.click(register, R.id.edit_text_bank);
        AppDriver.pickOnWheel("ICBC");
        AppDriver.click(register, R.id.bank_province);
        AppDriver.pickOnWheel("Zhejiang");
        AppDriver.click(register, R.id.bank_city);
        AppDriver.pickOnWheel("Ningbo");
        AppDriver.click(register, R.id.bank_branch);
        AppDriver.pickOnWheel("ICBC Ningbo East Branch");
        type(register, R.id.edit_text_bank_card, "6222000012345678");
        ((CheckBox) AppDriver.find(register, R.id.check_box_agree)).setChecked(true);
        AppDriver.click(register, R.id.btn_submit);

        // the account-opening agreement, then the code check and the registration
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The first assertion waits up to 1000 ms, times AppDriver's patience, for a dialog with
        // text, and requires the agreement's title to be among the dialog texts.
        assertTrue(AccountSteps.dialogTexts(1000).contains("开户协议及交易规则"));
        ((CheckBox) agreement.findViewById(R.id.check_box_agree)).setChecked(true);
        agreement.findViewById(R.id.dialog_btn_ok).performClick();
        assertTrue(AppDriver.idleUntil(() -> AccountSteps.dialogTexts(0).contains("客户编号"), 10000));
        String shown = AccountSteps.dialogTexts(0);
        Account opened = null;
        // If several accounts carried this number, the last one in the store's order would be
        // kept.
        for (Account a : AppDriver.standIns().wf.store().all()) {
            if (MOBILE.equals(a.profile.get("mobile_tel"))) {
                opened = a;
            }
        }
        assertNotNull("the stand-in has no new account", opened);
        assertTrue(shown, shown.contains("开户成功, 客户编号：" + opened.clientId));
        // The Zhejiang/Ningbo/Haishu choice must reach the record as this district_code, and the
        // ICBC label as bankCode "icbc".
        assertEquals("330203", opened.profile.get("district_code"));
        assertEquals("icbc", opened.bankCode);
        assertEquals("ICBC Ningbo East Branch", opened.profile.get("bank_branch"));

        // OK on the success dialog finishes the register screen; returnToParent pops it, and the
        // reference check proves the login screen below is the same instance.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        AppDriver.idle();
        assertTrue(register.isFinishing());
        assertTrue(driver.returnToParent() == login);

        // The login uses the new clientId, not the mobile number, with the password chosen at
        // registration.
        AccountSteps.logIn(driver, login, opened.clientId, "654321");
        assertTrue(driver.current == home);
        assertEquals(3, AccountSteps.currentTab(home));
        assertTrue(AppDriver.find(home, R.id.trade_more_menu).isShown());
        // The server session must be bound to the new account's fundAccount; serverSessionAccount
        // returns the first session that has an account.
        assertEquals(opened.fundAccount, AccountSteps.serverSessionAccount());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) AppDriver.find(activity, id)).setText(text);
    }

    /** Region: Zhejiang / Ningbo / Haishu on the three wheels. */
    private static void pickRegion(Activity register) {
        // The region popup holds three wheels under their own ids rather than wheel_view, so
        // pickOnWheel cannot drive it, and the popup is polled until it shows.
        AppDriver.click(register, R.id.edit_text_region);
        // A one-element array lets the lambda store the popup it found, since a lambda may only
        // capture effectively final locals.
        PopupWindow[] shown = new PopupWindow[1];
        assertTrue(AppDriver.idleUntil(() -> {
            shown[0] = shadowOf(AppDriver.app()).getLatestPopupWindow();
            return shown[0] != null && shown[0].isShowing();
        }, 5000));
        choose((WheelPicker<?>) shown[0].getContentView().findViewById(R.id.region_picker_province), "Zhejiang");
        choose((WheelPicker<?>) shown[0].getContentView().findViewById(R.id.region_picker_city), "Ningbo");
        choose((WheelPicker<?>) shown[0].getContentView().findViewById(R.id.region_picker_dist), "Haishu");
        shown[0].getContentView().findViewById(R.id.btn_ok).performClick();
        AppDriver.idle();
        // The field shows the three labels joined with no separator.
        assertEquals("ZhejiangNingboHaishu", ((TextView) AppDriver.find(register, R.id.edit_text_region)).getText().toString());
    }

    /**
     * The first wheel entry whose String.valueOf equals the label is selected; if none matches,
     * the failure lists the wheel's data.
     */
    private static void choose(WheelPicker<?> wheel, String label) {
        for (int i = 0; i < wheel.getData().size(); i++) {
            if (String.valueOf(wheel.getData().get(i)).equals(label)) {
                wheel.setSelectedItemPosition(i, false);
                return;
            }
        }
        throw new AssertionError("no " + label + " in " + wheel.getData());
    }
}
