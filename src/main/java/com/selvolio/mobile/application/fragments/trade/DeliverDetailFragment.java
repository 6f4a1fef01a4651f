/*
 * Shows one delivery record as a full-screen dialog. The caller sets the record with
 * setIndexedValue before show; onCreateView then inflates the layout, and setValue walks the view
 * tree and fills every TextView whose tag names a field of the record. A click on the button or on
 * the padded root dismisses the dialog.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvolio.mobile.R;
import com.selvolio.mobile.application.packet.trade.model.BaseIndexedValue;
import com.selvolio.mobile.application.support.DialogFragment;

public class DeliverDetailFragment extends DialogFragment implements View.OnClickListener {
    private BaseIndexedValue indexedValue;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.FullScreen_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.dialog_deliver_detail, container, false);
        ret.findViewById(android.R.id.button1).setOnClickListener(this);
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        // Insets the content by 1% of screen width on each side and by 15% of screen height at top
        // and bottom. On a 1080x1920 screen that is 10 px sideways and 288 px vertically, and taps
        // in that margin reach the root's click listener.
        ret.setPadding( dm.widthPixels / 100, dm.heightPixels * 15 / 100, dm.widthPixels / 100, dm.heightPixels * 15 / 100);
        ret.setOnClickListener(this);

        setValue(ret);

        return ret;
    }

    private void setValue(View view) {
        // With no record set, every TextView keeps its layout text.
        if(indexedValue==null || view==null) return;

        if(ViewGroup.class.isInstance(view)) {
            ViewGroup viewGroup = ViewGroup.class.cast(view);
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setValue(viewGroup.getChildAt(i));
            }
        } else if(TextView.class.isInstance(view)) {
            // The tag holds the field title used as the lookup key, so untagged views and titles
            // with no value keep their layout text.
            Object tag = view.getTag();
            if(tag==null) return;

            Object value = indexedValue.getValueByTitle(tag.toString());
            if(value==null) return;

            TextView.class.cast(view).setText(value.toString());
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    public BaseIndexedValue getIndexedValue() {
        return indexedValue;
    }

    public void setIndexedValue(BaseIndexedValue indexedValue) {
        this.indexedValue = indexedValue;
    }
}
