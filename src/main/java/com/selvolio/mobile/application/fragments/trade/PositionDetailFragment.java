/*
 * Shows the account's position details in a pull-to-refresh list and lets the user submit a
 * pick-up request for a tapped row through a popup. Every request is an asynchronous packet that
 * reports back to this fragment. onDataRecv matches the reply's packet id against the packet
 * fields and reposts it with its own what code through sendMessage. handleMessage then fills the
 * list, shows a toast or stores the user info. The position query and the user info request both
 * start once the view exists. The popup prefills contact fields only if the user info reply has
 * already arrived when a row is tapped.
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
import com.selvolio.mobile.application.packet.trade.PickUpPacket;
import com.selvolio.mobile.application.packet.trade.PositionDetailPacket;
import com.selvolio.mobile.application.packet.trade.UserInfoPacket;
import com.selvolio.mobile.application.packet.trade.model.BaseIndexedValue;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;
import com.selvolio.mobile.application.packet.trade.model.ListResult;
import com.selvolio.mobile.application.packet.trade.model.UserInfo;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.widget.CommonPopupWindow;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.ProgressLayout;
import com.selvolio.mobile.widget.RefreshableListView;

public class PositionDetailFragment extends BaseTradeFragment implements RefreshableListView.OnRefreshListener, DataProcessor<IndexedValue>, AdapterView.OnItemClickListener {

    /**
     * Created on the first successful query reply and reused afterwards, so later refreshes only
     * swap its rows.
     */
    private CommonTableAdapter<IndexedValue> positionDetailAdapter = null;
    /**
     * Each packet field holds only the latest request of its kind; once a field is replaced,
     * replies to the earlier packet no longer match any id and are ignored.
     */
    private UserInfoPacket userInfoPacket;
    private PositionDetailPacket positionDetailPacket;
    private PickUpPacket pickUpPacket;
    private ProgressLayout progressLayout = null;
    private RefreshableListView positionDetailListView = null;
    /**
     * Null until a user info reply comes back with return code zero; onItemClick checks it before
     * prefilling the contact fields.
     */
    private UserInfo userInfo;

    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The old adapter belonged to the previous list view, so it is dropped here;
        // fillPositionDetailListView then builds a new one for the freshly inflated list.
        positionDetailAdapter = null;
        View view = inflater.inflate(R.layout.fragment_position_detail, container, false);

        progressLayout = ProgressLayout.class.cast(view.findViewById(R.id.position_detail_progress));
        positionDetailListView = RefreshableListView.class.cast(view.findViewById(R.id.position_detail_list));

        // A pull refresh reruns the position query, and a row tap opens the pick-up popup.
        positionDetailListView.setOnRefreshListener(this);
        positionDetailListView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.title_position_detail);
        // Starts the first query through the same path as a pull refresh, so the progress
        // indicator shows until the reply arrives; onRefresh never reads its argument.
        onRefresh(0);
        // Sent right after the position query without waiting for it, so the two replies may
        // arrive in either order.
        requestUserInfo();
    }

    @Override
    protected void onBusinessError(Message m) {
        // Keeps a failed request from leaving the progress indicator on screen.
        if (progressLayout != null)
            progressLayout.hideProgress();
    }

    @Override
    public void onRefresh(int number) {
        if (progressLayout != null)
            progressLayout.showProgress();

        requestPositionDetailQuery();
    }

    private void requestPositionDetailQuery() {
        // A new packet is built for every refresh, and the field now points at it, so only this
        // request's reply is routed to the list.
        positionDetailPacket = new PositionDetailPacket();
        positionDetailPacket.setAsync(true);
        positionDetailPacket.setAsyncReceiver(this);
        positionDetailPacket.sendRequest();
    }

    private void requestUserInfo() {
        userInfoPacket = new UserInfoPacket();
        userInfoPacket.setAsync(true);
        userInfoPacket.setAsyncReceiver(this);
        userInfoPacket.sendRequest();
    }

    @Override
    public boolean onDataRecv(Message msg) {
        // The base class sees the message first; if it reports the message as handled, true is
        // returned and none of this fragment's packets are checked.
        if (!super.onDataRecv(msg)) {
            if (msg != null) {
                // Replies are recognised only by packet id; a message that matches none of the
                // three packets falls through and false is returned.
                if (positionDetailPacket != null && positionDetailPacket.getPacketId() == msg.getPacketId()) {
                    // The network message is wrapped in an Android message whose what code names
                    // the packet type, and the UI work happens later in handleMessage.
                    android.os.Message m = new android.os.Message();

                    m.what = 600004;
                    m.obj = msg;

                    sendMessage(m);
                } else if (pickUpPacket != null && pickUpPacket.getPacketId() == msg.getPacketId()) {
                    android.os.Message m = new android.os.Message();

                    m.what = 200131;
                    m.obj = msg;

                    sendMessage(m);
                } else if (userInfoPacket != null && userInfoPacket.getPacketId() == msg.getPacketId()) {
                    android.os.Message m = new android.os.Message();

                    m.what = 600001;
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
        // Progress is hidden before the base class runs, because the base class may consume the
        // business error and return early.
        if (msg.what == MT_BIZ_ERROR && progressLayout != null) {
            progressLayout.hideProgress();
        }
        if (super.handleMessage(msg)) {
            return true;
        }

        // The rows are read from the positionDetailPacket field, not from msg.obj, so this relies
        // on the field still holding the packet whose id matched.
        if (msg.what == 600004) {
            if (progressLayout != null)
                progressLayout.hideProgress();

            fillPositionDetailListView(positionDetailPacket);

            return true;
        } else if (msg.what == 200131) {
            // 提货请求返回
            if (pickUpPacket.getReturnCode() == 0) {
                // Return code zero counts as success; any other code shows the packet's own error
                // text instead.
                Toast.makeText(getActivity(), "提货申请提交成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), pickUpPacket.getErrorInfo(), Toast.LENGTH_LONG).show();
            }
        }

        // On a non-zero code userInfo keeps its previous value, which is null on first load, and
        // the popup's contact fields then stay empty.
        if (msg.what == 600001 && userInfoPacket.getReturnCode() == 0) {
            userInfo = userInfoPacket.getData();
        }

        return false;
    }

    /**
     * Does nothing if the packet is null, its return code is non-zero or its data is null, so the
     * rows already shown stay on screen. The first good reply builds the adapter with this
     * fragment as its data processor, and later replies pass their rows to update.
     */
    private void fillPositionDetailListView(PositionDetailPacket positionDetailPacket) {
        if (positionDetailPacket == null)
            return;

        if (positionDetailPacket.getReturnCode() == 0) {
            ListResult listResult = positionDetailPacket.getData();

            if (listResult == null)
                return;

            if (positionDetailAdapter == null) {
                positionDetailAdapter = new CommonTableAdapter<IndexedValue>(getActivity(), listResult.getValue(), R.layout.list_item_position_detail);

                positionDetailAdapter.setDataProcessor(this);
                positionDetailListView.setAdapter(positionDetailAdapter);
            } else {
                positionDetailAdapter.update(listResult.getValue());
            }
        }
    }

    /**
     * Serves as the adapter's data processor for each view of a row. The row root gets the row
     * data as its tag, and onItemClick reads it back from there. Each TextView child carries a
     * column title as its tag and receives that row's value for the title, drawn in the quote
     * colour. For example, a TextView tagged stock_name shows the row's stock_name. A missing
     * title or value, or any other kind of view, yields null.
     */
    @Override
    public IStyledText process(IndexedValue rowData, View view, int viewId, int position) {
        if (rowData == null)
            return null;
        if (view == null)
            return null;

        if (view.getId() == R.id.position_detail_list_item) {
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
        // The row data comes from the tag that process put on the row root view.
        BaseIndexedValue indexedValue = BaseIndexedValue.class.cast(view.getTag());

        // Taps are ignored while a position query is still running, so the popup is never built
        // from rows that are about to be replaced.
        if (positionDetailPacket != null && positionDetailPacket.getAsyncStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // The popup is prefilled from the tapped row with its stock code, name and cs_dtl_id.
        CommonPopupWindow commonPopupWindow = new CommonPopupWindow(view, R.layout.popwin_pick_up);
        commonPopupWindow.setCancelButton(R.id.btn_cancel);
        commonPopupWindow.setTitle(R.string.title_pick_up);
        ((TextView) commonPopupWindow.getContentView().findViewById(R.id.stock_code)).setText(indexedValue.getValueByTitle("stock_code").toString());
        ((TextView) commonPopupWindow.getContentView().findViewById(R.id.stock_name)).setText(indexedValue.getValueByTitle("stock_name").toString());
        ((TextView) commonPopupWindow.getContentView().findViewById(R.id.cs_dtl_id)).setText(indexedValue.getValueByTitle("cs_dtl_id").toString());
        // The row's current_amount becomes the default pick-up amount, and the cursor is later
        // placed after its last character.
        String currentAmount = indexedValue.getValueByTitle("current_amount").toString();
        ((EditText) commonPopupWindow.getContentView().findViewById(R.id.pick_up_amount)).setText(currentAmount);
        // 用户信息可能尚未返回
        if (userInfo != null) {
            ((EditText) commonPopupWindow.getContentView().findViewById(R.id.contacts_address)).setText(userInfo.getAddress());
            ((EditText) commonPopupWindow.getContentView().findViewById(R.id.contacts_mobile)).setText(userInfo.getMobileTel());
            ((EditText) commonPopupWindow.getContentView().findViewById(R.id.contacts_zipcode)).setText(userInfo.getZipcode());
            ((EditText) commonPopupWindow.getContentView().findViewById(R.id.contacts)).setText(userInfo.getClientName());
        }
        ((EditText) commonPopupWindow.getContentView().findViewById(R.id.pick_up_amount)).setSelection(currentAmount.length());

        // Only the confirm button is bound here; the cancel button was registered separately
        // above.
        commonPopupWindow.setOnClickListener(new CommonPopupWindow.OnClickListener() {
            @Override
            public void onClick(PopupWindow popupWindow, View v) {
                if (v.getId() == R.id.btn_confirm_pick_up) {
                    // Values are read back from the popup rather than from the row, so any edits
                    // the user made to the amount or the contacts are what gets sent.
                    String stockCode = ((TextView) popupWindow.getContentView().findViewById(R.id.stock_code)).getText().toString();
                    String csDtlId = ((TextView) popupWindow.getContentView().findViewById(R.id.cs_dtl_id)).getText().toString();
                    String takeAmount = ((EditText) popupWindow.getContentView().findViewById(R.id.pick_up_amount)).getText().toString();
                    // A blank or whitespace-only amount returns before anything is sent and leaves
                    // the popup open; any other text is passed on untrimmed.
                    if (takeAmount.trim().length() == 0) {
                        Toast.makeText(getActivity(), "提货数量不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String contactsAddress = ((EditText) popupWindow.getContentView().findViewById(R.id.contacts_address)).getText().toString();
                    String contactsMobile = ((EditText) popupWindow.getContentView().findViewById(R.id.contacts_mobile)).getText().toString();
                    String contactsZipcode = ((EditText) popupWindow.getContentView().findViewById(R.id.contacts_zipcode)).getText().toString();
                    String contacts = ((EditText) popupWindow.getContentView().findViewById(R.id.contacts)).getText().toString();

                    // Storing the new packet in the field is what lets onDataRecv recognise its
                    // reply and show the result toast.
                    pickUpPacket = new PickUpPacket();
                    pickUpPacket.setStockCode(stockCode);
                    pickUpPacket.setCsDtlId(csDtlId);
                    pickUpPacket.setTakeAmount(takeAmount);
                    pickUpPacket.setContactsAddress(contactsAddress);
                    pickUpPacket.setContactsMobile(contactsMobile);
                    pickUpPacket.setContactsZipcode(contactsZipcode);
                    pickUpPacket.setContacts(contacts);
                    // The take-way value is fixed, so every pick-up request sends the same value.
                    pickUpPacket.setTakeWay("EXP");
                    pickUpPacket.setAsync(true);
                    pickUpPacket.setAsyncReceiver(PositionDetailFragment.this);
                    pickUpPacket.sendRequest();

                    // Reached only after the request has been sent; the blank-amount path returns
                    // earlier and keeps the popup on screen.
                    popupWindow.dismiss();
                }
            }
        }, R.id.btn_confirm_pick_up);
        commonPopupWindow.show();
    }
}
