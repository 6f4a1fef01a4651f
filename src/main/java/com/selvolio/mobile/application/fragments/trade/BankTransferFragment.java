/*
 * Runs the screen that moves funds between a bank card and the trading account. It loads the
 * user's bank sign records on each resume, shows a cash-in or cash-out form chosen by a radio
 * group, and sends a transfer request on submit. Requests are async packets whose replies reach
 * onDataRecv, which matches each reply's packet id against the latest packet of each kind and
 * reposts it as a handler Message; handleMessage then hides the progress layout and shows the
 * outcome in an alert. Only the first sign record drives the channel, the status buttons and the
 * request. For the "czb" channel a popup first sends an SMS and keeps the returned token in
 * smsToken, which the confirm step requires before it sends the transfer.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolio.mobile.MessageHandler;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.packet.trade.BankCashInPacket;
import com.selvolio.mobile.application.packet.trade.BankCashOutPacket;
import com.selvolio.mobile.application.packet.trade.BankSignInfoPacket;
import com.selvolio.mobile.application.packet.trade.BankSmsSendPacket;
import com.selvolio.mobile.application.packet.trade.model.BankSignInfo;
import com.selvolio.mobile.application.packet.trade.model.BankTransferResult;
import com.selvolio.mobile.application.packet.trade.model.ResBankSmsSend;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.model.enums.EnumBankAcctStatus;
import com.selvolio.mobile.model.enums.EnumCzbBizType;
import com.selvolio.mobile.model.enums.EnumTerminalType;
import com.selvolio.mobile.model.enums.EnumThirdPayMode;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.msg.TimeoutMessage;
import com.selvolio.mobile.widget.CommonPopupWindow;
import com.selvolio.mobile.widget.LoadingDialog;
import com.selvolio.mobile.widget.ProgressLayout;

import java.util.List;

/**
 * 出入金
 */
public class BankTransferFragment extends BaseTradeFragment implements MessageHandler,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, TextWatcher {
    /**
     * Message what codes that route the three reply kinds from onDataRecv to handleMessage; they
     * only need to differ from each other, because the base handler sees every message first and a
     * true result from it consumes the message.
     */
    private static int MT_BANK_SIGN_INFO = 335100;
    private static int MT_BANK_TRANSFER_IN = 335101;
    private static int MT_BANK_TRANSFER_OUT = 335102;

    private View cashInForm = null;
    private View cashOutForm = null;
    private Button btnBankSign;
    private Button btnBankChannelChange;
    private Button btnSubmitCashTransfer;

    /**
     * Sign records from the last successful load; null until the first reply arrives, which is why
     * the button handlers and doSubmit check it before reading element 0.
     */
    private List<BankSignInfo> bankSignInfos = null;
    private ProgressLayout progressLayout = null;
    private ArrayAdapter<String> adapter = null;
    private Spinner bankTypeSpinner = null;
    private EditText bankNo = null;
    private EditText cashInBalance = null;
    private EditText cashOutBalance = null;
    private EditText passwordEdit = null;
    /**
     * Labels from the transfer_type_alert array, indexed directly by direction (1 or 2), so the
     * array needs at least three entries.
     */
    private String[] transferTypeAlerts = null;

    // 1: cash in, 2: cash out
    private int direction = 2;
    /**
     * The latest request of each kind; each submit or reload replaces the field, onDataRecv
     * recognises only replies whose packet id matches the current object, and handleMessage reads
     * the parsed result back from that same object.
     */
    private BankSignInfoPacket bankSignInfoPacket = null;
    private BankCashInPacket bankCashInPacket = null;
    private BankCashOutPacket bankCashOutPacket = null;

    /**
     * Token returned by a successful SMS send; it lives on the fragment, so it outlives the popup
     * and a later confirm, even in a new popup, can use it.
     */
    private String smsToken;
    /**
     * Cash-in hint views, shown only while the cash-in tab is selected.
     */
    private View inTooltip = null;
    private View inTooltipLayout = null;

    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Makes messages posted through sendMessage come back to this fragment's handleMessage.
        setMessageHandler(this);

        View view = inflater.inflate(R.layout.fragment_cash_transfer, container, false);
        RadioGroup.class.cast(view.findViewById(R.id.trade_transfer_direction_selector))
                .setOnCheckedChangeListener(this);
        // Starts on the cash-out tab, matching the initial direction of 2.
        RadioButton.class.cast(view.findViewById(R.id.tab_cash_out)).setChecked(true);
        cashInForm = view.findViewById(R.id.trade_cash_in_form);
        cashOutForm = view.findViewById(R.id.trade_cash_out_form);
        progressLayout = ProgressLayout.class.cast(view.findViewById(R.id.trade_transfer_progress));
        bankTypeSpinner = Spinner.class.cast(view.findViewById(R.id.trade_bank_type));
        bankNo = EditText.class.cast(view.findViewById(R.id.trade_bank_no));
        transferTypeAlerts = getActivity().getResources().getStringArray(R.array.transfer_type_alert);

        cashInBalance = EditText.class.cast(view.findViewById(R.id.cash_in_balance));
        // Only the cash-in amount gets the text watcher, and its three callbacks at the end of the
        // class are empty.
        cashInBalance.addTextChangedListener(this);

        cashOutBalance = EditText.class.cast(view.findViewById(R.id.cash_out_balance));
        passwordEdit=EditText.class.cast(view.findViewById(R.id.trade_input_password));
        inTooltip = view.findViewById(R.id.in_tooltip);
        inTooltipLayout = view.findViewById(R.id.in_tooltip_layout);

        btnSubmitCashTransfer = (Button)view.findViewById(R.id.btn_submit_cash_transfer);
        // All three buttons are handled by onClick below.
        btnSubmitCashTransfer.setOnClickListener(this);
        btnBankSign = (Button)view.findViewById(R.id.btn_bank_sign);
        btnBankSign.setOnClickListener(this);
        btnBankChannelChange = (Button)view.findViewById(R.id.btn_bank_channel_change);
        btnBankChannelChange.setOnClickListener(this);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the sign records on every resume, so coming back from the sign or channel change
        // screens picks up a changed status.
        loadBankSignInfos();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.title_cash_transfer);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A true result from the base handler means it consumed the message.
        if (super.handleMessage(msg)) {
            return Boolean.TRUE;
        }

        if (msg.what == MT_BANK_SIGN_INFO) {
            // Progress is hidden on timeouts too, but a timeout leaves the previous records and
            // form untouched.
            progressLayout.hideProgress();

            if (!TimeoutMessage.class.isInstance(msg.obj)) {
                bankSignInfos = bankSignInfoPacket.getData();
                // The result is stored in the shared session even when it is null.
                TradeSession.getInstance().setBankSignInfos(bankSignInfos);

                if (bankSignInfos == null) {
                    getHomeActivity().showAlertMessage(R.string.title_alert, R.string.msg_loading_account_failed);
                } else {
                    prepareBankInfo();
                }
            }

            return Boolean.TRUE;
        } else if (msg.what == MT_BANK_TRANSFER_IN) {
            progressLayout.hideProgress();
            if (!TimeoutMessage.class.isInstance(msg.obj)) {
                String errorInfo = null;
                // The outcome is chosen in order: no data gives the generic null-info text; a
                // nonzero return code uses the packet's error text, or the generic text when that
                // is null; an errorNo other than "0" uses the result's error text; otherwise
                // success. For example, return code 0 with errorNo "0" and an empty return URL
                // shows the success alert.
                BankTransferResult result = bankCashInPacket.getData();
                if (result != null) {
                    if (bankCashInPacket.getReturnCode() != 0) {
                        errorInfo = bankCashInPacket.getErrorInfo();
                        if (errorInfo == null) {
                            errorInfo = getActivity().getResources().getString(R.string.msg_error_info_null);
                        }
                    } else if (!bankCashInPacket.getData().getErrorNo().equals("0")) {
                        errorInfo = bankCashInPacket.getData().getErrorInfo();
                    } else {
                        errorInfo = getActivity().getResources().getString(R.string.msg_transfer_in_succeeded);
                        if (!TextUtils.isEmpty(result.getReturnUrl())) {

                            // A successful cash-in with a return URL shows this notice instead of
                            // the success text. The browser is opened with ACTION_VIEW on the URL
                            // when the dialog is cancelled, and the early return skips the generic
                            // alert below.
                            getHomeActivity().showAlertMessage(
                                    getActivity().getText(R.string.title_alert),
                                    "将跳转到浏览器打开支付页面",
                                    new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            Intent intent = new Intent();
                                            intent.setData(Uri.parse(result.getReturnUrl()));
                                            intent.setAction(Intent.ACTION_VIEW);
                                            startActivity(intent);
                                        }
                                    });
                            return true;
                        }
                    }
                } else {
                    errorInfo = getActivity().getResources().getString(R.string.msg_error_info_null);
                }
                getHomeActivity().showAlertMessage(getActivity().getText(R.string.title_alert),errorInfo);
            }
            return Boolean.TRUE;
        } else if (msg.what == MT_BANK_TRANSFER_OUT) {
            progressLayout.hideProgress();
            if (!TimeoutMessage.class.isInstance(msg.obj)) {
                String errorInfo;
                // Same decision order as the cash-in branch, without the return URL step.
                BankTransferResult result = bankCashOutPacket.getData();
                if (result != null) {
                    if (bankCashOutPacket.getReturnCode() != 0) {
                        errorInfo = bankCashOutPacket.getErrorInfo();
                        if (errorInfo == null) {
                            errorInfo = getActivity().getResources().getString(R.string.msg_error_info_null);
                        }
                    } else if (!bankCashOutPacket.getData().getErrorNo().equals("0")) {
                        errorInfo = bankCashOutPacket.getData().getErrorInfo();
                    } else {
                        errorInfo = getActivity().getResources().getString(R.string.msg_transfer_out_succeeded);
                    }
                } else {
                    errorInfo = getActivity().getResources().getString(R.string.msg_error_info_null);
                }
                getHomeActivity().showAlertMessage(getActivity().getText(R.string.title_alert),errorInfo);
            }
            return Boolean.TRUE;
        }

        // Unknown codes return false so other handlers may process them.
        return Boolean.FALSE;
    }

    @Override
    protected void onBusinessError(com.selvolio.mobile.network.shares.msg.Message msg) {
        // The error can arrive before createFragmentView has set the layout, hence the null check.
        if (progressLayout != null) {
            progressLayout.hideProgress();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Sets both the direction read by doSubmit and which form and tooltip views are visible;
        // ids other than the two tabs leave everything unchanged.
        if (group.getId() == R.id.trade_transfer_direction_selector) {
            switch (checkedId) {
                case R.id.tab_cash_in:
                    direction = 1;
                    cashInForm.setVisibility(View.VISIBLE);
                    cashOutForm.setVisibility(View.GONE);
                    inTooltip.setVisibility(View.VISIBLE);
                    inTooltipLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.tab_cash_out:
                    direction = 2;
                    cashOutForm.setVisibility(View.VISIBLE);
                    cashInForm.setVisibility(View.GONE);
                    inTooltip.setVisibility(View.GONE);
                    inTooltipLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public boolean onDataRecv(com.selvolio.mobile.network.shares.msg.Message msg) {
        // Null messages and ones the base class handles are treated as consumed.
        if (super.onDataRecv(msg) || msg == null) {
            return Boolean.TRUE;
        }

        // The whole network message goes in obj so handleMessage can tell a TimeoutMessage from a
        // real reply; the parsed data is read from the packet field, not from obj.
        if (bankSignInfoPacket != null && msg.getPacketId() == bankSignInfoPacket.getPacketId()) {
            Message message = new Message();
            message.what = MT_BANK_SIGN_INFO;
            message.obj = msg;
            sendMessage(message);
        } else if (bankCashInPacket != null && msg.getPacketId() == bankCashInPacket.getPacketId()) {
            Message message = new Message();
            message.what = MT_BANK_TRANSFER_IN;
            message.obj = msg;
            sendMessage(message);
        } else if (bankCashOutPacket != null && msg.getPacketId() == bankCashOutPacket.getPacketId()) {
            Message message = new Message();
            message.what = MT_BANK_TRANSFER_OUT;
            message.obj = msg;
            sendMessage(message);
        }
        // Returns false even after dispatching a matched reply.
        return Boolean.FALSE;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bank_channel_change:
            {
                // Both navigation buttons need at least one sign record and pass the first
                // record's bank channel as the reference for the pushed screen.
                if(bankSignInfos != null && bankSignInfos.size()>0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("WFATC_BUNDLE_FRAGMENT_CLASS", BankChannelChangeFragment.class.getName());
                    bundle.putString("WFATC_BUNDLE_REF", bankSignInfos.get(0).getBankChannel());
                    addToStack(bundle);
                }
                break;
            }
            case R.id.btn_bank_sign:
            {
                if(bankSignInfos != null && bankSignInfos.size()>0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("WFATC_BUNDLE_FRAGMENT_CLASS", BankSignFragment.class.getName());
                    bundle.putString("WFATC_BUNDLE_REF", bankSignInfos.get(0).getBankChannel());
                    addToStack(bundle);
                }
                break;
            }
            case R.id.btn_submit_cash_transfer:
            {
                doSubmit();
                break;
            }
        }
        // The base click handling runs for every view after the local cases.
        super.onClick(view);
    }
    /**
     * The selection is ignored: doSubmit and the status check always use the first sign record,
     * whatever row the spinner shows.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void loadBankSignInfos() {
        // The user cannot dismiss the progress while the records load; it is hidden in
        // handleMessage or onBusinessError.
        progressLayout.setCancelable(Boolean.FALSE);
        progressLayout.showProgress(R.string.msg_loading_account);

        // A new packet on each load, so onDataRecv matches only the reply to this request.
        bankSignInfoPacket = new BankSignInfoPacket();
        bankSignInfoPacket.setAsync(true);
        bankSignInfoPacket.setAsyncReceiver(this);
        bankSignInfoPacket.sendRequest();
    }

    private void prepareBankInfo() {
        // The spinner items and card number are filled once per view (a new view is made on
        // coming back from the sign or channel change screens); later reloads refresh only the
        // button state below.
        if (bankTypeSpinner.getAdapter() == null) {
            // Each spinner row reads "<code>name"; for example, code 0105 and name Example give
            // "<0105>Example".
            String[] bankInfos = new String[bankSignInfos.size()];
            for (int i = 0; i < bankInfos.length; i ++) {
                bankInfos[i] = "<" + bankSignInfos.get(i).getBankCode() + ">" + bankSignInfos.get(i).getBankName();
            }

            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, bankInfos);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            bankTypeSpinner.setAdapter(adapter);
            bankTypeSpinner.setOnItemSelectedListener(this);
            if(bankSignInfos.size()>0) {
                bankNo.setText(bankSignInfos.get(0).getBankCardNo());
            }
        }
        /**
         * 判断银行状态
         */
        if(bankSignInfos.size()>0) {
            // Submit is disabled and the sign and channel change buttons are shown when the first
            // record is unopened or unbound; any other sign flag enables submit and hides them. An
            // empty list leaves the buttons as they were.
            if (EnumBankAcctStatus.UnOpenAccount.getValue().equals(bankSignInfos.get(0).getSignFlag()) ||
                    EnumBankAcctStatus.UnBind.getValue().equals(bankSignInfos.get(0).getSignFlag())) {
                this.btnSubmitCashTransfer.setEnabled(false);
                this.btnBankSign.setVisibility(View.VISIBLE);
                this.btnBankChannelChange.setVisibility(View.VISIBLE);
            } else {
                this.btnSubmitCashTransfer.setEnabled(true);//可用
                this.btnBankSign.setVisibility(View.GONE);//签约隐藏
                this.btnBankChannelChange.setVisibility(View.GONE);//变更隐藏
            }
        }
    }

    private void doSubmit() {
        // Guards the get(0) below.
        if(this.bankSignInfos==null||this.bankSignInfos.size()==0) {
            getHomeActivity().showAlertMessage(getActivity().getText(R.string.title_alert), "未选择签约银行");
            return;
        }
        // Reads the amount field of the form that matches the current direction.
        String balance = direction == 1 ?
                cashInBalance.getText().toString().trim() :
                cashOutBalance.getText().toString().trim();
        float money = 0;
        // A blank or non-numeric amount fails to parse and leaves money at 0, so it falls into the
        // alert below; for example " 12.5 " gives 12.5 and proceeds, while "abc" or "-3" stops
        // there.
        try {
            money = Float.parseFloat(balance);
        } catch (Exception ex) {

        }

        if (money <= 0) {
            if (direction == 1) {
                cashInBalance.requestFocus();
            } else {
                cashOutBalance.requestFocus();
            }

            // transferTypeAlerts[direction] names the transfer kind inside the alert text.
            String msg = getActivity().getResources().getString(R.string.msg_alert_transfer_balance, transferTypeAlerts[direction]);
            getHomeActivity().showAlertMessage(getActivity().getText(R.string.title_alert), msg);
            return;
        }


        // Final copies captured by the popup listeners. The request sends the trimmed text amount,
        // while the popup and the SMS request use the parsed float, so "100" appears as "100.0".
        final String password = passwordEdit.getText().toString().trim();
        final String occurBalance = balance;
        final float finalMoney = money;
        final BankSignInfo bankSignInfo=bankSignInfos.get(0);

        // Only the "czb" channel goes through the SMS popup; any other channel sends the request
        // at once.
        if (bankSignInfo.getBankChannel().equals("czb")) {
            //查证短信
            final CommonPopupWindow window =
                    new CommonPopupWindow(getFragmentView(), R.layout.popwin_cash_confirm);
            window.setCancelButton(R.id.btn_cancel);
            if (direction == 1) {
                window.setTitle("充值申请");
            } else {
                window.setTitle("提现申请");
            }

            ((TextView) window.getContentView().findViewById(R.id.bank_channel)).setText(bankSignInfo.getBankChannelName());
            ((TextView) window.getContentView().findViewById(R.id.occur_balance)).setText(String.valueOf(finalMoney));
            ((TextView) window.getContentView().findViewById(R.id.mobile_tel)).setText(bankSignInfo.getBankMobileTel());

            window.setOnClickListener(
                    new CommonPopupWindow.OnClickListener() {
                        @Override
                        public void onClick(PopupWindow window, View v) {
                            switch (v.getId()) {
                                case R.id.btn_sms_verify: {
                                    // Asks the server to send a verification SMS to the bank's
                                    // mobile number for this amount. The reply handler uses the
                                    // same decision order as the transfer replies and, on success,
                                    // stores the token in smsToken for the confirm step.
                                    BankSmsSendPacket bankSmsSendPacket = new BankSmsSendPacket();
                                    bankSmsSendPacket.setBankChannel(bankSignInfo.getBankChannel());//渠道
                                    bankSmsSendPacket.setCzbBusiType(EnumCzbBizType.CashInOut.getValue());
                                    bankSmsSendPacket.setMobileTel(bankSignInfo.getBankMobileTel());
                                    bankSmsSendPacket.setOccurBalance(String.valueOf(finalMoney));


                                    bankSmsSendPacket.setAsync(true);
                                    bankSmsSendPacket.setAsyncReceiver(new IReceiver() {
                                        @Override
                                        public boolean onDataRecv(com.selvolio.mobile.network.shares.msg.Message msg) {
                                            String errorInfo = null;
                                            ResBankSmsSend data = bankSmsSendPacket.getData();
                                            if (data != null) {
                                                if (bankSmsSendPacket.getReturnCode() != 0) {
                                                    errorInfo = bankSmsSendPacket.getErrorInfo();
                                                    if (errorInfo == null) {
                                                        errorInfo = getActivity().getResources().getString(R.string.msg_error_info_null);
                                                    }
                                                } else if (!data.getErrorNo().equals("0")) {
                                                    errorInfo = data.getErrorInfo();
                                                } else {
                                                    smsToken=data.getSmsToken();
                                                    errorInfo = "短信发送成功，请注意查收";
                                                }
                                            } else {
                                                errorInfo = getActivity().getResources().getString(R.string.msg_error_info_null);
                                            }
                                            getHomeActivity().showAlertMessage(getActivity().getText(R.string.title_alert), errorInfo);
                                            return true;
                                        }
                                    });
                                    // No sendRequest call is made here; the packet is handed to
                                    // LoadingDialog instead.
                                    LoadingDialog loadingDialog =
                                            new LoadingDialog(BankTransferFragment.this.getActivity(), bankSmsSendPacket);
                                    loadingDialog.show();
                                    break;
                                }
                                case R.id.btn_confirm: {
                                    EditText smsVerifyEdit = (EditText) window.getContentView().findViewById(R.id.sms_verify);
                                    String smsVerifyCode = smsVerifyEdit.getText().toString();

                                    // Confirm needs a non-blank code and a token from an earlier
                                    // successful send; if either is missing, a toast is shown and
                                    // the popup stays open.
                                    if (smsVerifyCode.trim().length() == 0) {
                                        Toast.makeText(getActivity(), "短信验证码不能为空", Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    if (CommonUtils.isBlank(smsToken)) {
                                        Toast.makeText(getActivity(), "请先获取验证码", Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    progressLayout.setCancelable(Boolean.FALSE);
                                    progressLayout.showProgress();
                                    // The SMS-verified request carries the token and code but,
                                    // unlike the direct cash-in, sets no terminal type or pay
                                    // mode.
                                    if (direction == 1) {
                                        bankCashInPacket = new BankCashInPacket();
                                        bankCashInPacket.setSeatNo(TradeSession.getInstance().getFundAccount());
                                        bankCashInPacket.setOccurBalance(occurBalance);
                                        bankCashInPacket.setPassword(password);
                                        bankCashInPacket.setSmsToken(smsToken);
                                        bankCashInPacket.setSmsVerifyCode(smsVerifyCode);
                                        bankCashInPacket.setAsync(true);
                                        bankCashInPacket.setAsyncReceiver(BankTransferFragment.this);
                                        bankCashInPacket.sendRequest();
                                    } else {
                                        bankCashOutPacket = new BankCashOutPacket();
                                        bankCashOutPacket.setSeatNo(TradeSession.getInstance().getFundAccount());
                                        bankCashOutPacket.setOccurBalance(occurBalance);
                                        bankCashOutPacket.setPassword(password);
                                        bankCashOutPacket.setSmsToken(smsToken);
                                        bankCashOutPacket.setSmsVerifyCode(smsVerifyCode);
                                        bankCashOutPacket.setAsync(true);
                                        bankCashOutPacket.setAsyncReceiver(BankTransferFragment.this);
                                        bankCashOutPacket.sendRequest();
                                    }

                                    // The popup closes only after a request has been sent.
                                    window.dismiss();
                                    break;
                                }
                            }
                        }
                    }, R.id.btn_sms_verify, R.id.btn_confirm);
            window.show();
        } else {
            // Direct path: a progress overlay that cannot be cancelled until the reply or a
            // business error hides it.
            progressLayout.setCancelable(Boolean.FALSE);
            progressLayout.showProgress();
            if (direction == 1) {
                bankCashInPacket = new BankCashInPacket();
                bankCashInPacket.setSeatNo(TradeSession.getInstance().getFundAccount());
                bankCashInPacket.setOccurBalance(occurBalance);
                bankCashInPacket.setPassword(password);
                // Only cash-in sets the terminal type and third-party pay mode.
                bankCashInPacket.setTerminalType(EnumTerminalType.Android.getValue());
                bankCashInPacket.setThirdPayMode(EnumThirdPayMode.QK.getValue());
                bankCashInPacket.setAsync(true);
                bankCashInPacket.setAsyncReceiver(BankTransferFragment.this);
                bankCashInPacket.sendRequest();
            } else {
                bankCashOutPacket = new BankCashOutPacket();
                bankCashOutPacket.setSeatNo(TradeSession.getInstance().getFundAccount());
                bankCashOutPacket.setOccurBalance(occurBalance);
                bankCashOutPacket.setPassword(password);
                bankCashOutPacket.setAsync(true);
                bankCashOutPacket.setAsyncReceiver(BankTransferFragment.this);
                bankCashOutPacket.sendRequest();
            }
        }
    }

    /**
     * The three watcher callbacks on the cash-in amount do nothing, so editing it changes no state
     * until doSubmit reads the field.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(final Editable s) {

    }
}
