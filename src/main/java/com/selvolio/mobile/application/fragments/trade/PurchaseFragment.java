/*
 * Purchase variant of the shared entrust screen. It supplies direction code 1, the purchase labels
 * and hints, and the red submit button. On resume it can also show a guide image.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.os.Bundle;

import com.selvolio.mobile.R;
import com.selvolio.mobile.application.PreferenceManager;
import com.selvolio.mobile.application.fragments.GuideFragment;

public class PurchaseFragment extends EntrustFragment {

    @Override
    public void onResume() {
        super.onResume();

        // The preference flag is cleared before the guide is shown, so the guide appears once and
        // later resumes skip it.
        if (PreferenceManager.isGuideQuoteChartsDrawer()) {
            PreferenceManager.setGuideQuoteChartsDrawer(false);

            Bundle bundle = new Bundle();
            bundle.putInt("WFATC_BUNDLE_GUIDE_IMAGE", R.drawable.guide_trade_more_menu);
            GuideFragment guideFragment = new GuideFragment();
            // The guide is attached to the home activity and receives the image resource through
            // its arguments bundle.
            guideFragment.setFragmentActivity(getHomeActivity());
            guideFragment.setArguments(bundle);
            guideFragment.show();
        }
    }

    @Override
    public int getAvailidVolumeLabelResource() {
        return R.string.label_purchase_availid_volume;
    }

    @Override
    public int getEntrustDirection() {
        // This screen uses direction code 1, and RedeemFragment returns 2 for the same hook.
        return 1;
    }

    @Override
    public int getPriceHintResource() {
        return R.string.hint_purchase_price;
    }

    @Override
    public int getSubmitButtonBackgroundResource() {
        return R.drawable.button_red_bg_selector;
    }

    @Override
    public int getSubmitButtonTitleResource() {
        return R.string.button_title_purchase_submit;
    }

    @Override
    public int getVolumeHintResource() {
        return R.string.hint_purchase_volume;
    }
}
