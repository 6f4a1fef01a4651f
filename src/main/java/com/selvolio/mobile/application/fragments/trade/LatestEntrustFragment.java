/*
 * Lists the latest entrust records by giving BaseListFragment its message type, request packet,
 * layout and title. It colors each text cell of a row from that row's column 8. Cell text still
 * comes from the base class's process.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.view.View;
import android.widget.TextView;

import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.packet.trade.BaseIndexedValuePacket;
import com.selvolio.mobile.application.packet.trade.LatestEntrustPacket;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;

public class LatestEntrustFragment extends BaseListFragment {
    private static final int MESSAGE_TYPE = 200101;
    protected int getMessageType() {
        return MESSAGE_TYPE;
    }
    protected BaseIndexedValuePacket getPacket() {
        return new LatestEntrustPacket();
    }
    @Override
    public IStyledText process(IndexedValue indexedValue, View view, int viewId, int position) {
        // If column 8 equals the literal "卖出", every TextView cell in the row gets the fall color.
        // Any other value, including null, gets the rise color.
        if("卖出".equals(indexedValue.getValueByIndex(8)) && TextView.class.isInstance(view)) {
            TextView textView = TextView.class.cast(view);
            textView.setTextColor(getActivity().getResources().getColor(R.color.quote_fall));
        } else if(TextView.class.isInstance(view)) {
            TextView textView = TextView.class.cast(view);
            textView.setTextColor(getActivity().getResources().getColor(R.color.quote_rise));
        }

        return super.process(indexedValue, view, viewId, position);
    }
    protected int getFragmentLayoutResource() {
        return R.layout.fragment_latest_entrust;
    }

    @Override
    protected int getFragmentTitleId() {
        return R.string.title_latest_entrust;
    }
}
