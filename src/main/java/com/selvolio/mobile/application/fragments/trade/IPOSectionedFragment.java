/*
 * Shows the user's integral and quota in a sectioned list, with a manual refresh button. Loading
 * happens on resume and on refresh, and sends two asynchronous packets. onDataRecv matches each
 * reply by packet id and reposts it as a message. handleMessage passes each packet's data to
 * IPOListAdapter and hides the spinner once both packets report finished. When a row is bound, the
 * adapter calls onItemProcess, which fills each title row's value from the result's first record.
 * The value is taken by column index, so title i pairs with column i.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvolio.mobile.Constants;
import com.selvolio.mobile.MessageHandler;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.packet.trade.UserIntegralPacket;
import com.selvolio.mobile.application.packet.trade.UserQuotaPacket;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;
import com.selvolio.mobile.application.packet.trade.model.ListResult;
import com.selvolio.mobile.network.shares.msg.TimeoutMessage;
import com.selvolio.mobile.widget.AmazingListView;
import com.selvolio.mobile.widget.ProgressLayout;

public class IPOSectionedFragment extends BaseTradeFragment implements MessageHandler, IPOListAdapter.ItemProcessListener {
    private static final int MT_USER_QUOTA = 281002;
    private static final int MT_USER_INTEGRAL = 281003;
    private AmazingListView ipoListView = null;
    private IPOListAdapter adapter = null;
    private ProgressLayout requestProgress = null;

    private UserIntegralPacket userIntegralPacket = null;
    private UserQuotaPacket userQuotaPacket = null;

    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered as the handler, so the messages posted by onDataRecv reach handleMessage.
        setMessageHandler(this);

        View ipoFragmentView = inflater.inflate(R.layout.fragment_ipo_sectioned, container, false);
        requestProgress = ProgressLayout.class.cast(ipoFragmentView.findViewById(R.id.ipo_progress));
        ipoListView = AmazingListView.class.cast(ipoFragmentView.findViewById(R.id.ipo_list_view));
        // The list is passed as parent so the layout params resolve, but the header is not
        // attached. setPinnedHeaderView takes ownership of it.
        View lHeaderView = (View)inflater.inflate(R.layout.list_item_ipo_section_header, ipoListView, false);
        ipoListView.setPinnedHeaderView(lHeaderView);
        adapter = new IPOListAdapter(inflater.getContext());
        adapter.setItemProcessListener(this);
        ipoListView.setAdapter(adapter);
        return ipoFragmentView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
        setTitle(R.string.title_integral_quota);
    }

    public boolean handleMessage(Message msg) {
        if(super.handleMessage(msg)) {
            return true;
        }
        // Timeout replies still count as handled, but they leave the adapter's data unchanged.
        boolean handled = true;
        if (msg.what == MT_USER_INTEGRAL) {
            if(!TimeoutMessage.class.isInstance(msg.obj)) {
                adapter.setUserIntegral(((UserIntegralPacket) ((com.selvolio.mobile.network.shares.msg.Message) msg.obj).getSource()).getData());
            }
        } else if(msg.what == MT_USER_QUOTA) {
            if (!TimeoutMessage.class.isInstance(msg.obj)) {
                adapter.setUserQuota(((UserQuotaPacket) ((com.selvolio.mobile.network.shares.msg.Message) msg.obj).getSource()).getData());
            }
        } else {
            handled = false;
        }
        // This runs for any message the base class passes on. The spinner hides only after both
        // packets report finished, so whichever reply lands second hides it.
        if(userIntegralPacket.isFinished() && userQuotaPacket.isFinished()) {
            requestProgress.hideProgress();
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        // This avoids restarting the spinner when a refresh comes during a load.
        if(!requestProgress.isInProgress()) {
            requestProgress.showProgress();
        }

        // New packets replace the old ones, so late replies to an earlier load no longer match in
        // onDataRecv.
        userIntegralPacket = new UserIntegralPacket();
        userIntegralPacket.setAsync(true);
        userIntegralPacket.setAsyncReceiver(this);
        userIntegralPacket.sendRequest();
        userQuotaPacket = new UserQuotaPacket();
        userQuotaPacket.setAsync(true);
        userQuotaPacket.setAsyncReceiver(this);
        userQuotaPacket.sendRequest();

    }

    @Override
    public void onItemProcess(View itemView, ListResult listResult) {
        // A null or empty result leaves the value texts untouched.
        if (listResult == null || listResult.getValue() == null || listResult.getValue().size() == 0) {
            return;
        }
        View container = itemView.findViewById(R.id.list_item_ipo_section_items_container);
        if(!ViewGroup.class.isInstance(container)) {
            return;
        }
        ViewGroup containerViewGroup = ViewGroup.class.cast(container);

        // The child index i is also the column index. For example, the third title row gets column
        // 2 of the first record. Only children with the section-item id are filled, but other
        // children still advance i.
        for (int i = 0; i < containerViewGroup.getChildCount(); i++) {
            View child = containerViewGroup.getChildAt(i);
            if (child.getId() == R.id.layout_ipo_section_item) {
                TextView value = TextView.class.cast(child.findViewById(R.id.ipo_section_item_value));
                value.setText(getValue((IndexedValue) listResult.getValue().get(0), i));
            }
        }
    }
    /**
     * Returns NAN_VALUE when the record or the column value is missing, and otherwise the value's
     * string form.
     */
    private String getValue(IndexedValue indexedValue, int columnIndex) {
        if(indexedValue == null) {
            return Constants.NAN_VALUE;
        }
        Object obj = indexedValue.getValueByIndex(columnIndex);
        if(obj == null) {
            return Constants.NAN_VALUE;
        }
        return obj.toString();
    }

    public void onClick(View v) {
        if(v.getId() == R.id.btn_refresh) {
            loadData();
        } else {
            super.onClick(v);
        }
    }

    public boolean onDataRecv(com.selvolio.mobile.network.shares.msg.Message message) {
        // The base class gets the first chance, and a null message counts as consumed. Both
        // matched branches post a message and then fall through to return false.
        if (super.onDataRecv(message) || message == null) {
            return true;
        }
        if(userIntegralPacket != null && userIntegralPacket.getPacketId() == message.getPacketId()) {
            android.os.Message msg = new android.os.Message();
            msg.what = MT_USER_INTEGRAL;
            msg.obj = message;
            this.sendMessage(msg);
        } else  if(userQuotaPacket != null && userQuotaPacket.getPacketId() == message.getPacketId()) {
            android.os.Message msg = new android.os.Message();
            msg.what = MT_USER_QUOTA;
            msg.obj = message;
            this.sendMessage(msg);
        }
        return false;
    }

    /**
     * Business errors are not acted on in this fragment.
     */
    protected void onBusinessError(com.selvolio.mobile.network.shares.msg.Message message) {
    }
}
