/*
 * One Robolectric test drives the register screen reached through AccountSteps, tapping views with
 * AppDriver and reading each refusal as the latest toast. The steps build on each other: the
 * picker checks leave ICBC chosen with no province, city or branch; the submit checks fill the
 * form until only a wrong SMS code is left; and the server's reply to that code is checked last.
 * Under PAUSED looper mode nothing posted to the main thread runs until AppDriver idles the
 * looper, so every tap is followed by an idle before anything is read.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.wf.Account;
import standin.wf.AccountFunctions;

/**
 * The checks of account opening: the form's own refusals in their order, the pickers that depend
 * on each other (a new channel clears its bank, a new bank its province, city and branch), and a
 * wrong SMS code, which the server refuses so that no account is opened.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountOpeningRulesTest {

    /**
     * This differs from the number AccountOpeningTest opens an account with, so the store scan at
     * the end cannot match that test's account while both share one server run.
     */
    private static final String MOBILE = "13900000077";

    @Test
    public void refusalsAndDependentPickers() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launchToHome();
        Activity register = AccountSteps.openRegister(driver, AccountSteps.openLogin(driver));

        // With the mobile field still empty the tap must be refused, and lastSmsCode() staying
        // null shows no code was sent to any number.
        AppDriver.click(register, R.id.btn_sms_verify);
        assertToast("请输入手机号码");
        assertNull(AccountFunctions.lastSmsCode());
        AppDriver.click(register, R.id.edit_text_bank);
        assertToast("请先选择存管渠道");

        // Choosing a channel and then a bank sets up the state that the next channel change must
        // clear.
        AppDriver.click(register, R.id.edit_text_bank_channel);
        AppDriver.pickOnWheel("Minsheng Bank custody");
        AppDriver.click(register, R.id.edit_text_bank);
        AppDriver.pickOnWheel("Minsheng Bank");
        // another channel: the bank picked for the old one goes
        AppDriver.click(register, R.id.edit_text_bank_channel);
        AppDriver.pickOnWheel("Zheshang Bank custody");
        assertEquals("", AccountSteps.text(register, R.id.edit_text_bank));
        AppDriver.click(register, R.id.edit_text_bank);
        AppDriver.pickOnWheel("CCB");
        AppDriver.click(register, R.id.bank_province);
        AppDriver.pickOnWheel("Beijing");
        AppDriver.click(register, R.id.bank_city);
        AppDriver.pickOnWheel("Beijing");
        AppDriver.click(register, R.id.bank_branch);
        AppDriver.pickOnWheel("CCB Beijing Main Branch");
        // Replacing CCB with ICBC must empty all three fields that were filled for CCB, as the
        // next three assertions check.
        AppDriver.click(register, R.id.edit_text_bank);
        AppDriver.pickOnWheel("ICBC");
        assertEquals("", AccountSteps.text(register, R.id.bank_province));
        assertEquals("", AccountSteps.text(register, R.id.bank_city));
        assertEquals("", AccountSteps.text(register, R.id.bank_branch));
        AppDriver.click(register, R.id.bank_city);
        assertToast("请先选择开户省份");

        // Submit stays disabled until the agreement box is checked; with everything else empty,
        // the first refusal is the one for the name.
        assertFalse("submit before agreeing", AppDriver.find(register, R.id.btn_submit).isEnabled());
        ((CheckBox) AppDriver.find(register, R.id.check_box_agree)).setChecked(true);
        AppDriver.click(register, R.id.btn_submit);
        assertToast("请输入真实姓名");

        type(register, R.id.edit_text_name, "Rule Client");
        type(register, R.id.edit_text_id, "330102199202021234");
        type(register, R.id.edit_text_mobile, MOBILE);
        AppDriver.click(register, R.id.btn_sms_verify);
        assertTrue(AppDriver.idleUntil(() -> AccountFunctions.lastSmsCode(MOBILE) != null, 5000));
        // This is a six-digit code that always differs from the one sent: if 000000 was sent the
        // test types 111111, and otherwise it types 000000.
        String wrong = AccountFunctions.lastSmsCode(MOBILE).equals("000000") ? "111111" : "000000";
        type(register, R.id.sms_verify, wrong);
        type(register, R.id.edit_text_password, "654321");
        // The confirmation differs from the password in its last digit. The province, city and
        // branch are picked again because the ICBC pick cleared them.
        type(register, R.id.edit_text_password_confirm, "654320");
        AppDriver.click(register, R.id.bank_province);
        AppDriver.pickOnWheel("Zhejiang");
        AppDriver.click(register, R.id.bank_city);
        AppDriver.pickOnWheel("Hangzhou");
        AppDriver.click(register, R.id.bank_branch);
        AppDriver.pickOnWheel("ICBC Hangzhou Main Branch");
        type(register, R.id.edit_text_bank_card, "6222000012349999");
        AppDriver.click(register, R.id.btn_submit);
        assertToast("密码和确认密码不一致");

        // Once the confirmation matches, submit opens the agreement dialog, whose OK stays
        // disabled until its own box is checked.
        type(register, R.id.edit_text_password_confirm, "654321");
        AppDriver.click(register, R.id.btn_submit);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertFalse(agreement.findViewById(R.id.dialog_btn_ok).isEnabled());
        ((CheckBox) agreement.findViewById(R.id.check_box_agree)).setChecked(true);
        agreement.findViewById(R.id.dialog_btn_ok).performClick();
        // dialogTexts(0) takes one snapshot per pass, because a zero wait ends its inner loop
        // after the first check, so this outer idleUntil does the waiting.
        assertTrue(AppDriver.idleUntil(() -> AccountSteps.dialogTexts(0).contains("The SMS verification code is wrong"), 10000));
        // No stored account may carry this mobile number, and the register screen must stay open
        // so the code can be typed again.
        for (Account a : AppDriver.standIns().wf.store().all()) {
            assertFalse("an account was opened", MOBILE.equals(a.profile.get("mobile_tel")));
        }
        assertFalse(register.isFinishing());
    }

    /**
     * The idle runs the posted toast; resetting afterwards means the next check can only match a
     * toast raised after this one.
     */
    private static void assertToast(String text) {
        AppDriver.idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /**
     * The text is set directly on the EditText, without any keyboard.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) AppDriver.find(activity, id)).setText(text);
    }
}
