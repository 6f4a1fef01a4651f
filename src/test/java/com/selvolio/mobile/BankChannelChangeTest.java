package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import com.selvolio.mobile.application.activity.HomeActivity;

import standin.wf.AccountFunctions;

/** An unsigned account moves its custody to another channel. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BankChannelChangeTest {

    @Test
    public void theChangedChannelShowsAsTheCurrentOne() throws Exception {
        AppDriver driver = new AppDriver();
        HomeActivity home = BankSteps.openBankTransfer(driver, AccountFunctions.DEMO2_ACCOUNT, AccountFunctions.DEMO_PASSWORD);
        AppDriver.click(home, R.id.btn_bank_channel_change);
        BankSteps.settle();
        String shown = AppDriver.texts(home);
        // The shown text doubles as the failure message, so a failed check prints what the screen
        // held.
        assertTrue(shown, shown.contains("Current channel") && shown.contains("光大银行"));

        BankSteps.pick(home, R.id.select_bank_channel, "浙商银行");
        AppDriver.click(home, R.id.btn_confirm_change);
        // Confirming returns to the transfer screen, so the test waits up to 10 s for its title
        // before reading the toast and the store.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(home).contains("Bank transfer"), 10000));
        assertEquals("存管通道修改成功", ShadowToast.getTextOfLatestToast());
        // The store keeps the channel as a code, so picking 浙商银行 by its label must leave "czb".
        assertEquals("czb", AppDriver.standIns().wf.store().find(AccountFunctions.DEMO2_ACCOUNT).bankChannel);

        // the transfer screen reloads the sign info: the change screen now starts from czb
        BankSteps.waitForSignedBanks(home);
        AppDriver.click(home, R.id.btn_bank_channel_change);
        BankSteps.settle();
        shown = AppDriver.texts(home);
        assertTrue(shown, shown.contains("浙商银行") && !shown.contains("光大银行"));
    }
}
