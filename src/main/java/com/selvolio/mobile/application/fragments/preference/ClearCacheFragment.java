/*
 * Lets the user tick what to reset, then applies every ticked item on one button press. Each check
 * box only flips its own state in onClick. The clear button then reads every box, clears the
 * portfolio and recent lists, blanks the stored trade account, deletes stored messages of format 1
 * or 2 through one MessagingHelper, and re-enables the guide flags. The activity captured in
 * onAttach shows the closing alert.
 */
package com.selvolio.mobile.application.fragments.preference;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.selvolio.mobile.AppStorage;
import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.PreferenceManager;
import com.selvolio.mobile.application.activity.BaseActivity;
import com.selvolio.mobile.application.fragments.BaseFragment;
import com.selvolio.mobile.application.service.MessagingHelper;
import com.selvolio.mobile.common.util.FileUtils;

import java.io.File;

public class ClearCacheFragment extends BaseFragment {

    /**
     * Each box is toggled in onClick and read only when btn_clear_cache is pressed.
     */
    private CheckedTextView clearPortfolio = null;
    private CheckedTextView clearRecent = null;
    private CheckedTextView clearFundAccount = null;
    private CheckedTextView clearRMsg = null;
    private CheckedTextView clearWMsg = null;
    private CheckedTextView recoverGuide = null;
    private View btnClear = null;
    /**
     * Set in onAttach; the cast throws ClassCastException if the host activity is not a
     * BaseActivity.
     */
    private BaseActivity baseActivity;

    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_clear_cache, container, false);
        clearPortfolio = CheckedTextView.class.cast(contentView.findViewById(R.id.clear_portfolio));
        clearPortfolio.setOnClickListener(this);
        clearRecent = CheckedTextView.class.cast(contentView.findViewById(R.id.clear_recent));
        clearRecent.setOnClickListener(this);
        clearFundAccount = CheckedTextView.class.cast(contentView.findViewById(R.id.clear_fund_account));
        clearFundAccount.setOnClickListener(this);
        clearRMsg = CheckedTextView.class.cast(contentView.findViewById(R.id.clear_rmsg));
        clearRMsg.setOnClickListener(this);
        clearWMsg = CheckedTextView.class.cast(contentView.findViewById(R.id.clear_wmsg));
        clearWMsg.setOnClickListener(this);
        recoverGuide = CheckedTextView.class.cast(contentView.findViewById(R.id.recover_guide));
        recoverGuide.setOnClickListener(this);
        btnClear = contentView.findViewById(R.id.btn_clear_cache);
        btnClear.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.baseActivity = BaseActivity.class.cast(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.pref_clear_cache);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_portfolio) {
            // Toggling only changes the box; nothing is cleared until the clear button is pressed.
            clearPortfolio.setChecked(!clearPortfolio.isChecked());
        } else if (v.getId() == R.id.clear_fund_account) {
            clearFundAccount.setChecked(!clearFundAccount.isChecked());
        } else if (v.getId() == R.id.clear_recent) {
            clearRecent.setChecked(!clearRecent.isChecked());
        } else if (v.getId() == R.id.recover_guide) {
            recoverGuide.setChecked(!recoverGuide.isChecked());
        } else if (v.getId() == R.id.clear_rmsg) {
            clearRMsg.setChecked(!clearRMsg.isChecked());
        } else if (v.getId() == R.id.clear_wmsg) {
            clearWMsg.setChecked(!clearWMsg.isChecked());
        } else if (v.getId() == R.id.btn_clear_cache) {
            if (clearPortfolio.isChecked()) {
                AppStorage.Manager.getInstance().getPortfolioManager().clear();
            }
            if (clearRecent.isChecked()) {
                AppStorage.Manager.getInstance().getRecentManager().clear();
            }
            if (clearFundAccount.isChecked()) {
                // The trade account is overwritten with an empty string.
                PreferenceManager.setTradeAccount("");
            }

            boolean clearFailed = false;
            // One helper serves both deletes and is opened only when at least one message box is
            // ticked; the finally block closes it even after a failure.
            if (clearRMsg.isChecked() || clearWMsg.isChecked()) {
                MessagingHelper helper = null;
                try {
                    helper = new MessagingHelper(getActivity());
                    helper.open();
                    if (clearRMsg.isChecked()) {
                        // clearRMsg removes rows with format 1 and clearWMsg rows with format 2;
                        // rows of any other format stay.
                        helper.delete("wf_messaging", "format=?", new String[]{ "1" });
                    }
                    if (clearWMsg.isChecked()) {
                        helper.delete("wf_messaging", "format=?", new String[]{ "2" });
                        // Format 2 also loses the wmsg directory under both the external and the
                        // internal runtime path, each removed with deleteQuietly.
                        FileUtils.deleteQuietly(new File(WfatcApplication.getInstance().getRuntimePathExt(), "wmsg/"));
                        FileUtils.deleteQuietly(new File(WfatcApplication.getInstance().getRuntimePath(), "wmsg/"));
                    }
                } catch (Throwable t) {
                    // A failure skips only the rest of this block, so a throw while deleting
                    // format 1 also skips format 2; the guide flags below are still reset, but no
                    // alert is shown.
                    clearFailed = true;
                    Log.w("ClearCacheFragment", "Clearing messages failed", t);
                } finally {
                    try {
                        if (helper != null) {
                            helper.close();
                        }
                    } catch (Throwable t) {
                    }
                }
            }

            if (recoverGuide.isChecked()) {
                // All five guide flags are set back to true together; there is no per-guide
                // choice.
                PreferenceManager.setGuideHorizontalScrollable(true);
                PreferenceManager.setGuideQuoteChartsDrawer(true);
                PreferenceManager.setGuideShowFeatures(true);
                PreferenceManager.setGuideSlideDownRefresh(true);
                PreferenceManager.setGuideTradeMoreMenu(true);
            }

            // Shown on every press, even when nothing was checked, unless clearing messages failed.
            if (!clearFailed) {
                baseActivity.showAlertMessage(R.string.title_alert, R.string.msg_clear_cache_finished);
            }
        }
        // The base handler also runs for every click, after the toggle or the clear.
        super.onClick(v);
    }
}
