/*
 * Lists delivery history over the date range held by DateRangeFragment and opens a detail dialog
 * for a tapped row. getPacket builds the request from fromDate and toDate, and process tags each
 * row and colours its text. onItemClick reads the record back from the row's tag.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.packet.trade.BaseIndexedValuePacket;
import com.selvolio.mobile.application.packet.trade.DeliverHistoryPacket;
import com.selvolio.mobile.application.packet.trade.model.BaseIndexedValue;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;

public class DeliverHistoryFragment extends DateRangeFragment {

    @Override
    protected int getMessageType() {
        return 339300;
    }

    @Override
    public BaseIndexedValuePacket getPacket() {
        DeliverHistoryPacket packet = new DeliverHistoryPacket();
        packet.setStartDate(ENTRUST_DATE_FORMAT.format(fromDate));
        packet.setEndDate(ENTRUST_DATE_FORMAT.format(toDate));
        return packet;
    }

    @Override
    public IStyledText process(IndexedValue record, View view, int viewId, int position) {
        // Storing the record on the row view is how onItemClick gets it back; the detail dialog
        // fills its fields from this tag.
        if(view.getId()==R.id.trade_deliver_history_list_item)
            view.setTag(record);
        if(TextView.class.isInstance(view)) {
            // Rows whose bs_name equals the buy label get the rise colour; any other value,
            // including a missing one, gets the fall colour.
            if("买入".equals(record.getValueByTitle("bs_name"))) {
                TextView.class.cast(view).setTextColor(getResources().getColor(R.color.quote_rise));
            } else {
                TextView.class.cast(view).setTextColor(getResources().getColor(R.color.quote_fall));
            }
        }
        return super.process(record, view, viewId, position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeliverDetailFragment fragment = new DeliverDetailFragment();
        fragment.setIndexedValue(BaseIndexedValue.class.cast(view.getTag()));
        fragment.show(getChildFragmentManager(), "deliver-detail");
    }

    @Override
    public int getFragmentTitleId() {
        return R.string.title_deliver_history;
    }
}
