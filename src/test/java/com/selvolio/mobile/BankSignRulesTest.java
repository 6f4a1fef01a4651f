package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.Account;
import standin.wf.AccountFunctions;

/**
 * The checks before a sign or channel change: a channel change needs a chosen channel; the czb
 * sign needs bank to branch (a new bank clears the location chosen for the old one), card,
 * mobile, name and an SMS code, and the server refuses a wrong code.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BankSignRulesTest {

    @Test
    public void czbSignNeedsEveryFieldAndTheRightSmsCode() throws Exception {
        // The record is edited in the store before the driver starts the app, so the sign info the
        // app loads already says czb.
        Account account = AppDriver.standIns().wf.store().find(AccountFunctions.DEMO2_ACCOUNT);
        account.bankChannel = "czb";
        AppDriver driver = new AppDriver();
        HomeActivity home = BankSteps.openBankTransfer(driver, AccountFunctions.DEMO2_ACCOUNT, AccountFunctions.DEMO_PASSWORD);

        AppDriver.click(home, R.id.btn_bank_channel_change);
        BankSteps.settle();
        // With no channel picked, confirm is refused by a toast. Cancel returns to the transfer
        // screen, whose reload is awaited before the sign button is tapped.
        AppDriver.click(home, R.id.btn_confirm_change);
        assertEquals("请选择变更存管渠道", ShadowToast.getTextOfLatestToast());
        AppDriver.click(home, R.id.btn_cancel);
        BankSteps.waitForSignedBanks(home);

        AppDriver.click(home, R.id.btn_bank_sign);
        BankSteps.settle();
        assertTrue(AppDriver.texts(home).contains("浙商银行"));
        // Nothing is picked yet, so the first check to fail is the bank.
        confirmRefused(home, "请选择签约银行");
        BankSteps.pick(home, R.id.bank_code, "Zheshang Bank");
        BankSteps.pick(home, R.id.bank_province, "Zhejiang");
        BankSteps.pick(home, R.id.bank_city, "Hangzhou");
        BankSteps.pick(home, R.id.bank_branch, "Zheshang Bank Hangzhou Main Branch");
        // Switching to ICBC after a full location was chosen must clear province, city and branch,
        // so their joined text is empty. Confirm then fails at the branch, not the bank.
        BankSteps.pick(home, R.id.bank_code, "ICBC");
        assertEquals("", text(home, R.id.bank_province) + text(home, R.id.bank_city) + text(home, R.id.bank_branch));
        confirmRefused(home, "请选择支行名称");

        // The location is picked again for ICBC. From here each confirm fails at the next empty
        // field: card, then mobile, then SMS code. The name is typed together with the mobile, so
        // it gets no refusal of its own.
        BankSteps.pick(home, R.id.bank_province, "Beijing");
        BankSteps.pick(home, R.id.bank_city, "Beijing");
        BankSteps.pick(home, R.id.bank_branch, "ICBC Beijing Main Branch");
        confirmRefused(home, "请输入银行账号");
        View root = home.getWindow().getDecorView();
        BankSteps.type(root, R.id.bank_account_no, "6222000000000999");
        confirmRefused(home, "请输入手机号码");
        BankSteps.type(root, R.id.mobile_tel, AccountFunctions.DEMO2_MOBILE);
        BankSteps.type(root, R.id.real_name, "Second Trader");
        confirmRefused(home, "请输入短信验证码");

        AppDriver.click(home, R.id.btn_sms_verify);
        assertTrue(AppDriver.idleUntil(() -> "短信发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()), 10000));
        BankSteps.type(root, R.id.sms_verify, "000000");
        AppDriver.click(home, R.id.btn_confirm_sign);
        // the server's refusal, in the app's error dialog
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(home).contains("The SMS verification code is wrong"), 10000));
        BankSteps.dismissAlert();
        // The refused sign must leave the stored sign flag at "0".
        assertEquals("0", account.signFlag);

        BankSteps.type(root, R.id.sms_verify, AccountFunctions.lastSmsCode(AccountFunctions.DEMO2_MOBILE));
        AppDriver.click(home, R.id.btn_confirm_sign);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(home).contains("<icbc>ICBC"), 10000));
        assertEquals("1", account.signFlag);
    }

    /**
     * Taps confirm and expects the given toast; the confirm button still being shown proves the
     * form did not close.
     */
    private static void confirmRefused(HomeActivity home, String toast) {
        AppDriver.click(home, R.id.btn_confirm_sign);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.find(home, R.id.btn_confirm_sign).isShown());
    }

    /**
     * Reads a picker field's current text, used to check that the location fields were cleared.
     */
    private static String text(HomeActivity home, int id) {
        return ((android.widget.TextView) AppDriver.find(home, id)).getText().toString();
    }
}
