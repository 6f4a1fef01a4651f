/*
 * Shows the trading account's fund summary and its list of held positions, and reports a tapped
 * position's stock code to a registered listener. Each resume or pull-to-refresh sends a fund
 * request and a hold request asynchronously. onDataRecv matches each response to the current
 * request by packet id and reposts it through sendMessage, so all view updates happen in
 * handleMessage. The fund reply fills the four balance texts, and the hold reply fills or updates
 * the list. The progress spinner is shown on refresh and hidden when the hold reply or a business
 * error arrives.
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
import com.selvolio.mobile.application.packet.trade.FundPacket;
import com.selvolio.mobile.application.packet.trade.HoldPacket;
import com.selvolio.mobile.application.packet.trade.model.Fund;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;
import com.selvolio.mobile.application.packet.trade.model.ListResult;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.ProgressLayout;
import com.selvolio.mobile.widget.RefreshableListView;

public class HoldFragment extends BaseTradeFragment implements RefreshableListView.OnRefreshListener,DataProcessor<IndexedValue>,AdapterView.OnItemClickListener {
    /**
     * Values for Message.what that tag forwarded fund and hold replies. onDataRecv sets them, and
     * handleMessage branches on them.
     */
    private static final int MT_FUND_RECV = 600002;
    private static final int MT_HOLD_RECV = 600003;
    private TextView currentBalance = null;
    private TextView enableBalance = null;
    private TextView frozenBalance = null;
    private TextView marketValue = null;

    private CommonTableAdapter<IndexedValue> holdAdapter = null;
    private RefreshableListView holdListView = null;

    /**
     * Only the latest request of each kind is kept. A late reply to a replaced request has a
     * different packet id, so onDataRecv no longer matches it and returns false.
     */
    private FundPacket fundPacket = null;
    private HoldPacket holdPacket = null;

    private ProgressLayout progressLayout = null;

    private OnItemClickListener onItemClickListener = null;

    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared so that fillHoldListView builds and binds a new adapter for the freshly inflated
        // list, instead of updating one attached to an earlier view.
        holdAdapter = null;
        View holdFragmentView = inflater.inflate(R.layout.fragment_hold, container, false);
        progressLayout = ProgressLayout.class.cast(holdFragmentView.findViewById(R.id.trade_hold_progress));

        holdListView = RefreshableListView.class.cast(holdFragmentView.findViewById(R.id.trade_hold_list));
        holdListView.setOnRefreshListener(this);
        holdListView.setOnItemClickListener(this);


        currentBalance = TextView.class.cast(holdFragmentView.findViewById(R.id.trade_hold_current_balance));
        enableBalance = TextView.class.cast(holdFragmentView.findViewById(R.id.trade_hold_enable_balance));
        frozenBalance = TextView.class.cast(holdFragmentView.findViewById(R.id.trade_hold_frozen));
        marketValue = TextView.class.cast(holdFragmentView.findViewById(R.id.trade_hold_market_value));


        return holdFragmentView;
    }

    public void onResume() {
        super.onResume();
        // Both fund and holdings are reloaded on every resume, not only on the first one.
        onRefresh(0);
    }

    protected void onBusinessError(Message message) {
        // The view may not exist yet, so the spinner is hidden only when it does.
        if(progressLayout != null) {
            progressLayout.hideProgress();
        }
    }

    private void requestFund() {
        this.fundPacket = new FundPacket();
        this.fundPacket.setAsync(true);
        this.fundPacket.setAsyncReceiver(this);
        this.fundPacket.sendRequest();
    }

    private void requestHold() {
        this.holdPacket = new HoldPacket();
        this.holdPacket.setAsync(true);
        this.holdPacket.setAsyncReceiver(this);
        this.holdPacket.sendRequest();
    }

    /**
     * The direction is ignored. Both requests go out, fund first, but only the hold reply hides
     * the spinner.
     */
    public void onRefresh(int direction) {
        if(progressLayout != null) {
            progressLayout.showProgress();
        }

        requestFund();
        requestHold();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Nothing happens unless a listener is set. The clicked item is read from the row's tag,
        // which process sets, rather than looked up by position.
        if(view == null || this.onItemClickListener == null) {
            return;
        }
        Object item = view.getTag();
        if(!IndexedValue.class.isInstance(item)) {
            return;
        }

        IndexedValue indexedValue = IndexedValue.class.cast(item);
        // A row with no stock_code value produces no callback.
        Object code = indexedValue.getValueByTitle("stock_code");
        if(code == null) {
            return;
        }
        this.onItemClickListener.onItemClick(code.toString());
    }

    public  interface  OnItemClickListener {
        void onItemClick(String stockCode);
    }

    public boolean onDataRecv(com.selvolio.mobile.network.shares.msg.Message message) {
        // The base class gets the first chance at each message, and a null message counts as
        // consumed.
        if (super.onDataRecv(message) || message == null) {
            return true;
        } else if (this.fundPacket != null && this.fundPacket.getPacketId() == message.getPacketId()) {
            android.os.Message msg = new android.os.Message();
            msg.what = MT_FUND_RECV;
            msg.obj = message;
            this.sendMessage(msg);
            return  true;
        } else if (this.holdPacket != null && this.holdPacket.getPacketId() == message.getPacketId()) {
            android.os.Message msg = new android.os.Message();
            msg.what = MT_HOLD_RECV;
            msg.obj = message;
            this.sendMessage(msg);
            return  true;
        }
        return false;
    }

    public boolean handleMessage(android.os.Message message) {
        // The spinner is hidden before the base class runs, because the base class may consume the
        // business-error message and return early.
        if(message.what == MT_BIZ_ERROR && progressLayout != null) {
            progressLayout.hideProgress();
        }
        if(super.handleMessage(message)) {
            return true;
        }

        if(message.what == MT_FUND_RECV) {
            FundPacket fundPacket = (FundPacket) ((Message) message.obj).getSource();
            // The reply is ignored unless both the return code and the error number are 0 and data
            // is present. The balance texts then keep their previous values.
            if(fundPacket == null
                    || fundPacket.getReturnCode() != 0
                    ||fundPacket.getErrorNo() != 0
                    || fundPacket.getData() == null) {
                return true;
            }
            Fund fund = fundPacket.getData();
            currentBalance.setText(fund.getCurrentBalance());
            frozenBalance.setText(fund.getFrozenBalance());
            enableBalance.setText(fund.getEnableBalance());
            marketValue.setText(fund.getAssetBalance());
            return true;
        } else if(message.what == MT_HOLD_RECV) {

            // The spinner is hidden even when fillHoldListView rejects the reply.
            if(progressLayout != null) {
                progressLayout.hideProgress();
            }
            this.fillHoldListView((HoldPacket) ((Message) message.obj).getSource());
            return true;
        }

        return false;
    }

    /**
     * The first accepted reply creates the adapter and binds it to the list. Later replies only
     * update the rows. A nonzero return code or null data leaves the list unchanged.
     */
    private void fillHoldListView(HoldPacket holdPacket) {
        if(holdPacket == null || holdPacket.getReturnCode() != 0) {
            return;
        }
        ListResult listResult = holdPacket.getData();
        if(listResult == null) {
            return;
        }

        if (holdAdapter == null) {
            holdAdapter = new CommonTableAdapter<IndexedValue>(getActivity(), listResult.getValue(), R.layout.list_item_hold);
            holdAdapter.setDataProcessor(this);
            holdListView.setAdapter(holdAdapter);
        } else {
            holdAdapter.update(listResult.getValue());
        }
    }

    /**
     * The adapter calls this for each view of each row. A returned StyledText gives that view's
     * text and color, and null means nothing is supplied for the view.
     */
    public IStyledText process(IndexedValue indexedValue, View view, int viewId, int position) {
        if(indexedValue == null || view == null) {
            return null;
        }

        // the row view keeps its item as tag for onItemClick
        if(view.getId() == R.id.trade_entrust_hold_list_item) {
            view.setTag(indexedValue);
            return null;
        }

        // A text cell names its column in its tag. For example, a tag of "stock_code" shows that
        // row's stock_code value. Cells with no tag, or no value under that title, get null.
        if (!TextView.class.isInstance(view)) {
            return null;
        }
        Object tagObject = view.getTag();
        if (tagObject == null) {
            return null;
        }
        String columnName = tagObject.toString();
        Object columnValue = indexedValue.getValueByTitle(columnName);
        if (columnValue == null) {
            return null;
        }
        // Every cell in a row is colored by income_balance: the rise color if positive, the fall
        // color if negative. A value of zero, missing or unparseable leaves gainValue at 0 through
        // the catch, which gives the draw color.
        float gainValue = 0;
        try {
            gainValue = Float.valueOf(indexedValue.getValueByTitle("income_balance").toString());
        } catch (Throwable t) {
        }
        int color = Constants.COLOR_QUOTE_DRAW;
        if (gainValue > 0) {
            color = Constants.COLOR_QUOTE_RISE;
        } else  if (gainValue < 0) {
            color = Constants.COLOR_QUOTE_FALL;
        }
        return new StyledText(columnValue.toString(), color);
    }
}
