/*
 * Shows the delivery history for the fromDate to toDate range held by BaseHistoryQueryFragment in
 * a pull-to-refresh list, and opens DeliverDetailFragment for a tapped row. A load starts when the
 * view is created, on a pull refresh and on the refresh button, and each load sends a new
 * DeliverHistoryPacket asynchronously. onDataRecv turns the matching reply into a message, and
 * handleMessage hides progress and fills the list. process colours the cells and tags each row
 * with its record for onItemClick.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selvolio.mobile.Constants;
import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.StyledText;
import com.selvolio.mobile.application.packet.trade.DeliverHistoryPacket;
import com.selvolio.mobile.application.packet.trade.model.BaseIndexedValue;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;
import com.selvolio.mobile.application.packet.trade.model.ListResult;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.ProgressLayout;
import com.selvolio.mobile.widget.RefreshableListView;

public class HistoryDeliverFragment extends BaseHistoryQueryFragment implements RefreshableListView.OnRefreshListener, DataProcessor<IndexedValue>, AdapterView.OnItemClickListener {

    /**
     * Message code that routes the history reply from onDataRecv to handleMessage.
     */
    private static final int MT_DELIVER_HISTORY = 600004;

    private ProgressLayout progressLayout = null;
    private RefreshableListView historyDeliveryListView = null;
    private CommonTableAdapter<IndexedValue> historyDeliveryAdapter = null;

    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset so that a recreated view gets a fresh adapter from its first result instead of
        // updating one bound to the old list view.
        historyDeliveryAdapter = null;
        View ret = inflater.inflate(R.layout.fragment_history_delivery, container, false);
        progressLayout = ProgressLayout.class.cast(ret.findViewById(R.id.history_delivery_progress));
        historyDeliveryListView = RefreshableListView.class.cast(ret.findViewById(R.id.history_delivery_list));
        historyDeliveryListView.setOnRefreshListener(this);
        historyDeliveryListView.setOnItemClickListener(this);
        View btnRefresh = ret.findViewById(R.id.btn_refresh);
        // The refresh button is optional in the layout, so a missing one is skipped.
        if(btnRefresh!=null) btnRefresh.setOnClickListener(this);
        return ret;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.title_deliver_history);
        // The first load starts as soon as the view exists.
        onRefresh(0);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_refresh) {
            onRefresh(0);
        }
        super.onClick(v);
    }

    @Override
    protected void onBusinessError(Message msg) {
        if(progressLayout!=null){
            progressLayout.hideProgress();
        }
    }

    @Override
    public void onRefresh(int orientation) {
        super.onRefresh(orientation);
        if(progressLayout!=null){
            progressLayout.showProgress();
        }
        requestHistoryDelivery();
    }

    private DeliverHistoryPacket deliverHistoryPacket;
    private void requestHistoryDelivery() {
        // A new packet per request means replies to an earlier request no longer match the id
        // checked in onDataRecv and are dropped.
        deliverHistoryPacket = new DeliverHistoryPacket();
        deliverHistoryPacket.setStartDate(ENTRUST_DATE_FORMAT.format(fromDate));
        deliverHistoryPacket.setEndDate(ENTRUST_DATE_FORMAT.format(toDate));

        deliverHistoryPacket.setAsync(true);
        deliverHistoryPacket.setAsyncReceiver(this);
        deliverHistoryPacket.sendRequest();
    }

    @Override
    public boolean onDataRecv(Message data) {
        if(super.onDataRecv(data)) return true;
        if (data == null) return true;

        // Only the current packet's reply is forwarded; handleMessage reads its data from the
        // field, not from msg.obj.
        if(deliverHistoryPacket !=null && deliverHistoryPacket.getPacketId()==data.getPacketId()) {
            android.os.Message msg = new android.os.Message();
            msg.what = MT_DELIVER_HISTORY;
            msg.obj = data;
            sendMessage(msg);
        }
        return false;
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // Progress is hidden on a business error before super sees the message, because super may
        // claim it and return early.
        if(msg.what==MT_BIZ_ERROR) {
            if(progressLayout!=null){
                progressLayout.hideProgress();
            }
        }
        if(super.handleMessage(msg)) {
            return true;
        } else if(msg.what==MT_DELIVER_HISTORY) {
            if(progressLayout!=null){
                progressLayout.hideProgress();
            }
            fillHistoryDeliveryListView(deliverHistoryPacket);
            return true;
        }
        return false;
    }

    private void fillHistoryDeliveryListView(DeliverHistoryPacket deliverHistoryPacket) {
        // A non-zero return code or missing data leaves the list showing whatever it had.
        if(deliverHistoryPacket==null || deliverHistoryPacket.getReturnCode() != 0) return;

        ListResult data = deliverHistoryPacket.getData();
        if(data==null) return;

        // The adapter is created from the first result after the view is created. Later results go
        // through update.
        if(historyDeliveryAdapter==null) {
            historyDeliveryAdapter = new CommonTableAdapter<>(getActivity(), data.getValue(), R.layout.list_item_history_delivery);
            historyDeliveryAdapter.setDataProcessor(this);
            historyDeliveryListView.setAdapter(historyDeliveryAdapter);
        } else {
            historyDeliveryAdapter.update(data.getValue());
        }
    }



    @Override
    public IStyledText process(IndexedValue data, View view, int viewId, int position) {
        if(data==null || view==null) return null;

        // The row root gets the record as its tag for onItemClick and gets no text of its own.
        if(view.getId()==R.id.history_delivery_list_item) {
            view.setTag(data);
        } else if(TextView.class.isInstance(view)) {
            // A cell's tag names the field it shows; untagged cells and missing values return
            // null.
            Object title = view.getTag();
            if(title==null) return null;
            Object text = data.getValueByTitle(title.toString());
            if(text==null) return null;

            // Colour follows the row's business_flag_name: the entrust-buy label uses the rise
            // colour, the entrust-sell label the fall colour, and anything else the neutral draw
            // colour. In a sell row, for example, every tagged cell is fall-coloured.
            if("委托买入".equals(data.getValueByTitle("business_flag_name"))) {
                return new StyledText(text.toString(), Constants.COLOR_QUOTE_RISE);
            } else if("委托卖出".equals(data.getValueByTitle("business_flag_name"))) {
                return new StyledText(text.toString(), Constants.COLOR_QUOTE_FALL);
            }
            return new StyledText(text.toString(), Constants.COLOR_QUOTE_DRAW);
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeliverDetailFragment fragment = new DeliverDetailFragment();
        // Reads back the record that process stored on the row; the dialog fills its text views
        // from it.
        fragment.setIndexedValue(BaseIndexedValue.class.cast(view.getTag()));
        fragment.show(getChildFragmentManager(), "deliver-detail");
    }
}
