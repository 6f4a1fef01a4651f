/*
 * Lists the account's withdrawable orders, lets the user tick rows and withdraws the ticked ones
 * after a confirmation. onResume and onRefresh both call queryInfo, which sends an async
 * WithdrawablePacket with this fragment as receiver. The reply comes back through onDataRecv, is
 * matched by packet id, wrapped as MSG_WITHDRAW_QUERY and passed to sendMessage; handleMessage
 * then builds or updates the table adapter. The submit button opens a confirm dialog, then a
 * TradeWithdrawDialog with the ticked rows, and its onFinish removes that dialog and queries
 * again. The ticked state lives both in the row CheckBox and in each WithdrawInfo, and the submit
 * button's enabled state follows it.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.packet.trade.WithdrawablePacket;
import com.selvolio.mobile.application.packet.trade.model.WithdrawInfo;
import com.selvolio.mobile.application.support.Fragment;
import com.selvolio.mobile.application.support.FragmentTransaction;
import com.selvolio.mobile.network.shares.msg.TimeoutMessage;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.RefreshableListView;

import java.util.ArrayList;
import java.util.List;

public class WithdrawFragment extends BaseTradeFragment implements
        DataProcessor<WithdrawInfo>, TradeWithdrawDialog.OnFinishListener,
        RefreshableListView.OnRefreshListener {
    private RefreshableListView withdrawList = null;
    private CommonTableAdapter<WithdrawInfo> withdrawAdapter = null;

    private Button withdrawSubmitButton = null;

    private final static int MSG_WITHDRAW_QUERY = 200103;
    private WithdrawablePacket withdrawablePacket = null;

    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // A new view means a new list view, so the adapter is dropped here; otherwise
        // handleMessage would only update an adapter never attached to this list.
        withdrawAdapter = null;
        View view = inflater.inflate(R.layout.fragment_trade_withdraw,
                container, false);
        withdrawSubmitButton = Button.class.cast(view
                .findViewById(R.id.btn_submit_withdraw));
        withdrawSubmitButton.setOnClickListener(this);
        withdrawList = RefreshableListView.class.cast(view
                .findViewById(R.id.trade_withdraw_list));
        withdrawList.setOnRefreshListener(this);
        // A row tap toggles its CheckBox and copies the new state into the matching WithdrawInfo,
        // which doSubmit later reads to choose the rows to withdraw.
        withdrawList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox cbox = CheckBox.class.cast(view.findViewById(android.R.id.checkbox));

                boolean checked = cbox.isChecked();
                cbox.setChecked(!checked);

                WithdrawInfo withdrawInfo = WithdrawInfo.class.cast(withdrawAdapter.getItem(position));
                withdrawInfo.setChecked(cbox.isChecked());

                // After an untick the submit button is disabled only if no item in the whole
                // adapter is still ticked; a tick always enables it.
                if (!cbox.isChecked()) {
                    int cnt = parent.getAdapter().getCount();
                    boolean hasCheckedItem = false;
                    for (int i = 0; i < cnt; i++) {
                        checked = WithdrawInfo.class.cast(parent.getAdapter().getItem(i)).isChecked();
                        if (checked) {
                            hasCheckedItem = true;
                            break;
                        }
                    }
                    if (!hasCheckedItem) {
                        withdrawSubmitButton.setEnabled(false);
                    }
                } else {
                    if (!withdrawSubmitButton.isEnabled()) {
                        withdrawSubmitButton.setEnabled(true);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is reloaded on each resume, so returning to the screen always shows fresh
        // orders.
        queryInfo();
    }

    private void queryInfo() {
        getHomeActivity().showProgressDialog();

        // A new packet per query; its packet id is what onDataRecv and onBusinessError compare
        // replies against, so older replies no longer match.
        withdrawablePacket = new WithdrawablePacket();
        withdrawablePacket.setAsync(true);
        withdrawablePacket.setAsyncReceiver(this);
        withdrawablePacket.sendRequest();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The base class gets first chance; only messages it does not consume reach the withdraw
        // switch.
        if (super.handleMessage(msg)) {
            return true;
        }

        switch (msg.what) {
            case MSG_WITHDRAW_QUERY:
                getHomeActivity().dismissProgressDialog();
                if (TimeoutMessage.class.isInstance(msg.obj)) {
                    // TODO network timeout
                } else {
                    // The first reply creates and attaches the adapter; later replies replace its
                    // data in place.
                    if (withdrawAdapter == null) {
                        withdrawAdapter = new CommonTableAdapter<WithdrawInfo>(
                                getActivity(), withdrawablePacket.getData(),
                                R.layout.list_item_withdraw);
                        withdrawAdapter.setDataProcessor(this);
                        withdrawList.setAdapter(withdrawAdapter);
                    } else {
                        withdrawAdapter.update(withdrawablePacket.getData());
                    }
                }
                return true;
        }

        return false;
    }

    @Override
    public void onBusinessError(
            com.selvolio.mobile.network.shares.msg.Message message) {
        // Only an error for the current query closes the progress dialog; errors from other
        // packets are left alone.
        if (withdrawablePacket != null
                && withdrawablePacket.getPacketId() == message.getPacketId()) {
            getHomeActivity().dismissProgressDialog();
        }
    }

    @Override
    public IStyledText process(WithdrawInfo data, View colView, int viewId,
                               int position) {
        // A null result from this method leaves the cell to the adapter; no text is set for null
        // data, a null view or a view that is not a TextView.
        if (data == null || colView == null) {
            return null;
        }
        if (!TextView.class.isInstance(colView)) {
            return null;
        }

        String text = "";
        switch (colView.getId()) {
            case R.id.label_column_business_price:
                text = data.getBusinessPrice();
                break;
            case R.id.label_column_business_volume:
                text = data.getBusinessAmount();
                break;
            case R.id.label_column_direction:
                text = data.getBsName();
                break;
            case R.id.label_column_entrust_price:
                text = data.getEntrustPrice();
                break;
            case R.id.label_column_entrust_volume:
                text = data.getEntrustAmount();
                break;
            case R.id.label_column_name:
                text = data.getStockName();
                break;
            case R.id.label_column_status:
                text = data.getStatusName();
                break;
            case R.id.label_column_time:
                text = data.getCurrTime();
                break;
            default:
                break;
        }
        TextView textView = TextView.class.cast(colView);
        textView.setText(text);

        // The whole row is coloured by direction: entrustBs 2 uses the fall colour, any other
        // value the rise colour.
        if (data.getEntrustBs() == 2) {
            textView.setTextColor(getActivity().getResources().getColor(
                    R.color.quote_fall));
        } else {
            textView.setTextColor(getActivity().getResources().getColor(
                    R.color.quote_rise));
        }

        // The text and colour are set directly on the view above, so nothing styled is handed
        // back.
        return null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_submit_withdraw) {
            showConfirm();
        } else {
            super.onClick(view);
        }
    }

    private void showConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(R.string.entrust_confirm_withdraw);
        builder.setMessage(getActivity().getResources().getString(
                R.string.msg_withdraw_confirm));
        builder.setPositiveButton(R.string.dialog_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        WithdrawFragment.this.doSubmit();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.dialog_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    private void doSubmit() {
        // Disabled before the dialog opens; it is enabled again only by a new tick in the item
        // click handler.
        withdrawSubmitButton.setEnabled(false);
        int cnt = withdrawAdapter.getCount();
        List<WithdrawInfo> withdrawInfoList = new ArrayList<WithdrawInfo>();

        // Collects every ticked WithdrawInfo in adapter order, e.g. rows 0 and 2 ticked out of 4
        // gives a two-item list.
        for (int i = 0; i < cnt; i++) {
            WithdrawInfo withdrawInfo = withdrawAdapter.getItem(i);
            if (withdrawInfo.isChecked()) {
                withdrawInfoList.add(withdrawInfo);
            }
        }

        TradeWithdrawDialog dialog = new TradeWithdrawDialog();
        dialog.setOnFinishListener(this);
        dialog.setWithdrawInfos(withdrawInfoList);
        dialog.setCancelable(false);
        // The tag is what onFinish uses to find and remove this dialog.
        dialog.show(getChildFragmentManager(), "withdraw_processing");
    }

    @Override
    public void onFinish() {
        // Looks up the processing dialog by the same tag used in doSubmit; if it is already gone,
        // only the refresh runs.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(
                "withdraw_processing");
        if (fragment != null) {
            FragmentTransaction ft = getChildFragmentManager()
                    .beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }

        // Reloads the list so withdrawn orders show their new status.
        onRefresh(0);
    }

    @Override
    public void onRefresh(int direction) {
        // Only rows currently laid out as child views are reset; WithdrawInfo flags are replaced
        // when the fresh data arrives.
        for (int i = 0; i < withdrawList.getChildCount(); i++) {
            View view = withdrawList.getChildAt(i);
            CheckBox cbox = CheckBox.class.cast(view
                    .findViewById(android.R.id.checkbox));
            if (cbox != null) {
                cbox.setChecked(false);
            }
        }
        queryInfo();
    }

    @Override
    public boolean onDataRecv(
            com.selvolio.mobile.network.shares.msg.Message message) {
        if (super.onDataRecv(message)) {
            return true;
        }

        // A null reply is reported as handled so the caller does not pass it on.
        if (message == null) {
            return true;
        }

        // Only the reply to the latest withdrawable query is turned into MSG_WITHDRAW_QUERY;
        // others return false.
        if (withdrawablePacket != null
                && withdrawablePacket.getPacketId() == message.getPacketId()) {
            Message msg = new Message();
            msg.what = MSG_WITHDRAW_QUERY;
            msg.obj = message;
            sendMessage(msg);
            return true;
        }
        return false;
    }
}
