/*
 * Redeem variant of the shared entrust screen. It supplies direction code 2, a green submit
 * button, and the redeem labels and hints that the entrust form reads.
 */
package com.selvolio.mobile.application.fragments.trade;

import com.selvolio.mobile.R;

public class RedeemFragment extends EntrustFragment {

    @Override
    public int getAvailidVolumeLabelResource() {
        return R.string.label_redeem_availid_volume;
    }

    @Override
    public int getEntrustDirection() {
        // PurchaseFragment returns 1 for this same hook.
        return 2;
    }

    @Override
    public int getPriceHintResource() {
        return R.string.hint_redeem_price;
    }

    @Override
    public int getSubmitButtonBackgroundResource() {
        return R.drawable.button_green_bg_selector;
    }

    @Override
    public int getSubmitButtonTitleResource() {
        return R.string.button_title_redeem_submit;
    }

    @Override
    public int getVolumeHintResource() {
        return R.string.hint_redeem_volume;
    }
}
