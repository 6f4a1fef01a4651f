/*
 * A trading fragment that shows the account's current depository bank channel, loads the channels
 * the server reports as supported, lets the user pick a different one from a popup list, and
 * submits the change. The current channel comes in as a fragment argument. It is shown by its
 * description, and its raw value is kept in a view tag. Both requests run asynchronously behind a
 * loading dialog and report back to this fragment. onDataRecv tells their replies apart by packet
 * id: the first reply fills the channel map, and the second shows the outcome.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolio.mobile.R;
import com.selvolio.mobile.application.packet.trade.BankChannelChangePacket;
import com.selvolio.mobile.application.packet.trade.SupportBankPacket;
import com.selvolio.mobile.application.packet.trade.model.BaseResult;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.common.util.WindowUtil;
import com.selvolio.mobile.model.NameValuePair;
import com.selvolio.mobile.model.enums.EnumBank;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BankChannelChangeFragment extends BaseTradeFragment {
    private TextView currentBankChannel;
    private EditText selectBankChannel;
    private SupportBankPacket supportBankPacket;

    /**
     * Keyed by the raw channel value, so each channel appears once and the popup lists them in key
     * order.
     */
    private Map<String,NameValuePair> bankChannels = new TreeMap<String, NameValuePair>();
    private BankChannelChangePacket bankChannelChangePacket;
    private String bankChannelValue;

    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_channel_change, container, false);
        //复制传入的当前存管通道值
        bankChannelValue = new String( getArguments().get("WFATC_BUNDLE_REF").toString().getBytes());
        currentBankChannel = (TextView)view.findViewById(R.id.current_bank_channel);
        currentBankChannel.setText(EnumBank.from(bankChannelValue).getDescription());
        // The raw code travels with the view while the text shows only the description.
        currentBankChannel.setTag(R.id.tg_field_value,bankChannelValue);

        // Registers this fragment as the field's click listener, so tapping the field opens the
        // channel popup in onClick.
        selectBankChannel = setOnClickListener(EditText.class, R.id.select_bank_channel, view);

        view.findViewById(R.id.btn_confirm_change).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("存管通道修改");
        // Loading starts once the view exists, and the reply fills bankChannels, which the
        // selection popup reads.
        loadSupportBank();
    }

    @Override
    protected void onBusinessError(Message message) {

    }

    @Override
    public boolean onDataRecv(Message message) {
        // The base class gets the message first, and a true from it ends handling here.
        if(super.onDataRecv(message)){
            return true;
        }
        else if(message == null) {
            return true;
        } else if(supportBankPacket != null && supportBankPacket.getPacketId() == message.getPacketId()) {
            bankChannels.clear();
            while(supportBankPacket.hasNext()) {
                String bankChannel = supportBankPacket.next().getBankChannel();
                // Skips the current channel and repeats. For example, with a current value of "1"
                // and replies "1", "2", "2", the map ends holding only "2".
                if(!bankChannelValue.equals(bankChannel)&&!bankChannels.containsKey(bankChannel)) {
                    EnumBank bank = EnumBank.from(bankChannel);
                    bankChannels.put(bankChannel, new NameValuePair(bank.getDescription(),bank.getValue()));
                }
            }
            // A support-bank reply returns false, while a change reply falls through to return
            // true.
            return false;
        } else if(bankChannelChangePacket != null && bankChannelChangePacket.getPacketId() == message.getPacketId()) {

            // Only the first result is read. A non-zero error number shows the server's error
            // text; zero confirms the change and closes the screen.
            BaseResult baseResult = bankChannelChangePacket.next();
            if(baseResult != null) {
                if(baseResult.getErrorNo() != 0) {
                    Toast.makeText(getActivity(), baseResult.getErrorInfo(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "存管通道修改成功", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            }
        } else {
            return false;
        }
        return true;
    }

    private void loadSupportBank() {
        // A new request is made only when no earlier one is still running, so repeated calls do
        // not start overlapping loads.
        if(supportBankPacket == null || supportBankPacket.getAsyncStatus() != AsyncTask.Status.RUNNING) {
            supportBankPacket = new SupportBankPacket();
            supportBankPacket.setAsync(true);
            supportBankPacket.setAsyncReceiver(this);
            new LoadingDialog(getActivity(), supportBankPacket).show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        switch (id) {
            case R.id.btn_cancel:
                onBackPressed();
                break;
            case R.id.select_bank_channel:
                List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
                for(String key : bankChannels.keySet()) {
                    // The pairs stored in the map are not read here. Each entry is rebuilt with
                    // the description as its name and the raw key as its value.
                    nvPairs.add(new NameValuePair(EnumBank.parse(key).getDescription(), key));
                }
                WindowUtil.popupList(nvPairs,selectBankChannel,R.string.title_bank_channel);
                break;
            case R.id.btn_confirm_change:
                // Taps are ignored while a change request is still in flight.
                if(bankChannelChangePacket != null && bankChannelChangePacket.getAsyncStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }
                //点击提交验证
                String bankChannel = CommonUtils.toString(selectBankChannel.getTag(R.id.tg_field_value));
                if(CommonUtils.isBlank(bankChannel)) {
                    Toast.makeText(getActivity(), "请选择变更存管渠道", Toast.LENGTH_SHORT).show();
                } else {
                    bankChannelChangePacket = new BankChannelChangePacket();
                    bankChannelChangePacket.setBankAcctType("al");
                    bankChannelChangePacket.setMoneyType("0");
                    bankChannelChangePacket.setBankChannel(bankChannel);
                    bankChannelChangePacket.setAsync(true);
                    bankChannelChangePacket.setAsyncReceiver(this);
                    new LoadingDialog(getActivity(), bankChannelChangePacket).show();
                }
                break;
        }
    }

    /**
     * Returns null when the class is null, resId is -1, or the found view is missing or of another
     * type. The listener is still attached whenever the view exists.
     */
    private <T extends View> T setOnClickListener(Class<T> tClass, int resId, View rootView) {
        if(tClass != null && resId != -1) {
            View view = rootView.findViewById(resId);
            if(view != null) {
                view.setOnClickListener(this);
            }
            if (tClass.isInstance(view)) {
                return tClass.cast(view);
            }
        }
        return null;
    }

}
