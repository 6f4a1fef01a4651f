/*
 * Lists ration entries in a pull-to-refresh list and lets the user buy from a row, through a
 * popup, when its tgtsl_status allows it. The query and the buy are asynchronous packets that
 * report back here. onDataRecv matches each reply by packet id and reposts it with its own what
 * code. handleMessage then refills the list or shows the buy result as a toast.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolio.mobile.Constants;
import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.StyledText;
import com.selvolio.mobile.application.packet.trade.RationBuyPacket;
import com.selvolio.mobile.application.packet.trade.RationQueryPacket;
import com.selvolio.mobile.application.packet.trade.model.BaseIndexedValue;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;
import com.selvolio.mobile.application.packet.trade.model.ListResult;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.widget.CommonPopupWindow;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.ProgressLayout;
import com.selvolio.mobile.widget.RefreshableListView;

public class RationQueryFragment extends BaseTradeFragment implements RefreshableListView.OnRefreshListener, DataProcessor<IndexedValue>, AdapterView.OnItemClickListener {

    /**
     * Created on the first successful query reply and reused afterwards, so each refresh only
     * swaps its rows.
     */
    private CommonTableAdapter<IndexedValue> rationQueryAdapter = null;
    /**
     * Only the latest query and buy packets are kept; once a field is replaced, replies to the
     * older packet no longer match and are ignored.
     */
    private RationQueryPacket rationQueryPacket;
    private RationBuyPacket rationBuyPacket;
    private ProgressLayout progressLayout = null;
    private RefreshableListView rationQueryListView = null;

    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The previous adapter was tied to the old list view, so it is cleared and rebuilt for the
        // newly inflated list.
        rationQueryAdapter = null;
        View view = inflater.inflate(R.layout.fragment_ration_query, container, false);

        progressLayout = ProgressLayout.class.cast(view.findViewById(R.id.ration_query_progress));
        rationQueryListView = RefreshableListView.class.cast(view.findViewById(R.id.ration_query_list));

        // Pull refresh reruns the query, and a row tap may open the buy popup.
        rationQueryListView.setOnRefreshListener(this);
        rationQueryListView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.title_ration_query);
        // The initial load goes through the refresh path so that the progress indicator shows; the
        // argument is unused.
        onRefresh(0);
    }

    @Override
    protected void onBusinessError(Message m) {
        // Hides the progress indicator when a request fails on the business side.
        if (progressLayout != null)
            progressLayout.hideProgress();
    }

    @Override
    public void onRefresh(int number) {
        if (progressLayout != null)
            progressLayout.showProgress();

        requestRationQuery();
    }

    private void requestRationQuery() {
        // A new packet is made per refresh so its id is the one the next reply must match.
        rationQueryPacket = new RationQueryPacket();
        rationQueryPacket.setAsync(true);
        rationQueryPacket.setAsyncReceiver(this);
        rationQueryPacket.sendRequest();
    }

    @Override
    public boolean onDataRecv(Message msg) {
        // When the base class handles the message, true is returned without checking this
        // fragment's packets.
        if (!super.onDataRecv(msg)) {
            if (msg != null) {
                // Matching is by packet id only; a message that matches neither packet returns
                // false.
                if (rationQueryPacket != null && rationQueryPacket.getPacketId() == msg.getPacketId()) {
                    // The reply is rewrapped with a what code for its packet type so handleMessage
                    // can tell a list reply from a buy reply.
                    android.os.Message m = new android.os.Message();

                    m.what = 200151;
                    m.obj = msg;

                    sendMessage(m);
                } else if (rationBuyPacket != null && rationBuyPacket.getPacketId() == msg.getPacketId()) {
                    android.os.Message m = new android.os.Message();

                    m.what = 200152;
                    m.obj = msg;

                    sendMessage(m);
                }
            }
        } else {
            return true;
        }

        return false;
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // Progress is hidden first because the base class may consume a business error before the
        // code below runs.
        if (msg.what == MT_BIZ_ERROR && progressLayout != null) {
            progressLayout.hideProgress();
        }
        if (super.handleMessage(msg)) {
            return true;
        }

        if (msg.what == 200151) {
            if (progressLayout != null)
                progressLayout.hideProgress();

            // The rows are taken from the rationQueryPacket field, which is the packet whose id
            // matched in onDataRecv.
            fillRationQueryListView(rationQueryPacket);

            return true;
        } else if (msg.what == 200152) {
            // 配售买入请求返回
            if (rationBuyPacket.getReturnCode() == 0) {
                // Return code zero is shown as success; any other code shows the packet's error
                // text.
                Toast.makeText(getActivity(), "配售买入成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), rationBuyPacket.getErrorInfo(), Toast.LENGTH_LONG).show();
            }
            // The buy reply is consumed here, and the list is not refreshed after a buy.
            return true;
        }

        return false;
    }

    /**
     * Leaves the current rows in place when the packet is null, the return code is non-zero or the
     * data is null. The first good reply creates the adapter with this fragment as its data
     * processor, and later replies call update.
     */
    private void fillRationQueryListView(RationQueryPacket rationQueryPacket) {
        if (rationQueryPacket == null)
            return;

        if (rationQueryPacket.getReturnCode() == 0) {
            ListResult listResult = rationQueryPacket.getData();

            if (listResult == null)
                return;

            if (rationQueryAdapter == null) {
                rationQueryAdapter = new CommonTableAdapter<IndexedValue>(getActivity(), listResult.getValue(), R.layout.list_item_ration_query);

                rationQueryAdapter.setDataProcessor(this);
                rationQueryListView.setAdapter(rationQueryAdapter);
            } else {
                rationQueryAdapter.update(listResult.getValue());
            }
        }
    }

    /**
     * As the adapter's data processor, this stores the row data as the tag of the row root so
     * onItemClick can read it back. Each TextView's tag is a column title, and the TextView is
     * given that row's value in the quote colour. For example, a TextView tagged stock_code shows
     * the row's stock_code. Null comes back for any other view or for a missing title or value.
     */
    @Override
    public IStyledText process(IndexedValue rowData, View view, int viewId, int position) {
        if (rowData == null)
            return null;
        if (view == null)
            return null;

        if (view.getId() == R.id.ration_query_list_item) {
            view.setTag(rowData);
        } else if (TextView.class.isInstance(view)) {
            Object title = view.getTag();
            if (title == null) {
                return null;
            }

            Object value = rowData.getValueByTitle(title.toString());

            if (value == null)
                return null;

            return new StyledText(value.toString(), Constants.COLOR_QUOTE_DRAW);
        }

        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row data is the tag that process set on the row root.
        BaseIndexedValue indexedValue = BaseIndexedValue.class.cast(view.getTag());

        // Only rows whose tgtsl_status equals "SL" or "PD" open the popup; any other status,
        // including a missing one, makes the tap do nothing. Calling equals on the literal keeps a
        // null status from throwing.
        if ("SL".equals(indexedValue.getValueByTitle("tgtsl_status")) || "PD".equals(indexedValue.getValueByTitle("tgtsl_status"))) {
            // SL 或 PD 状态可以买入
        } else {
            // 否则直接返回
            return;
        }

        // Taps are ignored while a ration query is still running, so no buy is started from rows
        // that are about to be replaced.
        if (rationQueryPacket != null && rationQueryPacket.getAsyncStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // The popup shows the row's stock code and name, and its tgtsl_no goes into the ration
        // number field.
        CommonPopupWindow commonPopupWindow = new CommonPopupWindow(view, R.layout.popwin_ration_buy);
        commonPopupWindow.setCancelButton(R.id.btn_cancel);
        commonPopupWindow.setTitle(R.string.title_ration_buy);
        ((TextView) commonPopupWindow.getContentView().findViewById(R.id.stock_code)).setText(indexedValue.getValueByTitle("stock_code").toString());
        ((TextView) commonPopupWindow.getContentView().findViewById(R.id.stock_name)).setText(indexedValue.getValueByTitle("stock_name").toString());
        ((TextView) commonPopupWindow.getContentView().findViewById(R.id.ration_no)).setText(indexedValue.getValueByTitle("tgtsl_no").toString());
        // The row's remain_amount is the default buy amount, and the cursor is placed after its
        // last character.
        String currentAmount = indexedValue.getValueByTitle("remain_amount").toString();
        ((EditText) commonPopupWindow.getContentView().findViewById(R.id.ration_buy_amount)).setText(currentAmount);
        ((EditText) commonPopupWindow.getContentView().findViewById(R.id.ration_buy_amount)).setSelection(currentAmount.length());

        commonPopupWindow.setOnClickListener(new CommonPopupWindow.OnClickListener() {
            @Override
            public void onClick(PopupWindow popupWindow, View v) {
                if (v.getId() == R.id.btn_confirm_buy) {
                    // The ration number and amount are read back from the popup, so an amount the
                    // user edited is what gets sent.
                    String rationNo = ((TextView) popupWindow.getContentView().findViewById(R.id.ration_no)).getText().toString();
                    String buyAmount = ((EditText) popupWindow.getContentView().findViewById(R.id.ration_buy_amount)).getText().toString();
                    // A blank or whitespace-only amount stops here and keeps the popup open; any
                    // other text is sent untrimmed.
                    if (buyAmount.trim().length() == 0) {
                        Toast.makeText(getActivity(), "买入数量不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Keeping the new packet in the field lets onDataRecv route its reply to the
                    // buy result toast.
                    rationBuyPacket = new RationBuyPacket();
                    rationBuyPacket.setRationNo(rationNo);
                    rationBuyPacket.setBuyAmount(buyAmount);
                    rationBuyPacket.setAsync(true);
                    rationBuyPacket.setAsyncReceiver(RationQueryFragment.this);
                    rationBuyPacket.sendRequest();

                    // The popup closes only once the request has gone out.
                    popupWindow.dismiss();
                }
            }
        }, R.id.btn_confirm_buy);
        commonPopupWindow.show();
    }
}
