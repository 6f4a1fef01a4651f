/*
 * Shows the about screen: createFragmentView inflates the layout and fills its version label from
 * the application's VERSION_NAME, and onViewCreated sets the screen title once the view exists.
 */
package com.selvolio.mobile.application.fragments.preference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.fragments.BaseFragment;

public class AboutUsFragment extends BaseFragment {

    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_about_us, container, false);
        TextView versionName = TextView.class.cast(contentView.findViewById(R.id.client_version_name));
        // The text is read from a static field each time the view is built, so the fragment keeps
        // no copy of it.
        versionName.setText(WfatcApplication.VERSION_NAME);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.pref_about_us);
    }
}
