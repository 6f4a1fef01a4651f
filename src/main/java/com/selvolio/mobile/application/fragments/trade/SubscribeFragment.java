/*
 * Drives a new-share pre-order screen: the user enters a six-digit stock code and a volume, the
 * fragment looks up the stock's pre-order details, and a confirmed order is sent as a purchase
 * request, while a refreshable list shows the stocks open for subscription. Entering a
 * six-character code caches any session trade info and the local stock search hit, then either
 * sends a code validation or uses the cached name, and next asks for the purchase details, whose
 * success triggers the fund and available-amount requests. Every request is sent asynchronously
 * with this fragment as receiver. onDataRecv matches each reply's packet id against the packet
 * fields and posts an android Message with a per-request code, and handleMessage updates the views
 * from it. Each packet field is replaced on every send, so only replies to the latest request of
 * each kind are routed.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selvolio.mobile.AppStorage;
import com.selvolio.mobile.Constants;
import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.StyledText;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.packet.trade.CodeInfoPacket;
import com.selvolio.mobile.application.packet.trade.FundPacket;
import com.selvolio.mobile.application.packet.trade.PurchaseCodeInfoPacket;
import com.selvolio.mobile.application.packet.trade.PurchasePacket;
import com.selvolio.mobile.application.packet.trade.SubscribeAvailablePacket;
import com.selvolio.mobile.application.packet.trade.SubscribeStockQueryPacket;
import com.selvolio.mobile.application.packet.trade.model.BaseIndexedValue;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;
import com.selvolio.mobile.application.packet.trade.model.ListResult;
import com.selvolio.mobile.application.packet.trade.model.PurchaseCodeInfo;
import com.selvolio.mobile.application.packet.trade.model.SubscribeAvailable;
import com.selvolio.mobile.application.packet.trade.model.TradeCodeInfo;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.network.quote.protocol.init.StockInitInfo;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.msg.TimeoutMessage;
import com.selvolio.mobile.view.WfatcKeyboardView;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.CustomEditText;
import com.selvolio.mobile.widget.CustomKeyboard;
import com.selvolio.mobile.widget.ProgressLayout;
import com.selvolio.mobile.widget.RefreshableListView;
import com.selvolio.mobile.wrapper.DataWrapper;

import java.util.List;

/**
 * 新股申购
 */
public class SubscribeFragment extends BaseTradeFragment implements
        CustomEditText.OnTextChangedListener, CustomKeyboard.OnFinishListener, RefreshableListView.OnRefreshListener,
        DataProcessor<IndexedValue>, AdapterView.OnItemClickListener {
    /**
     * Routing code for the subscribe-stock list reply; unlike the literal codes used for the other
     * replies, it is drawn once from the application's id generator when the class loads.
     */
    private final static int MT_SUBSCRIBE_STOCK = WfatcApplication.getInstance().generateId();

    protected TextView availableVolumeView = null;

    /**
     * Latest text of the code input as reported by onTextChanged; it is the stock code sent by
     * requestPurchaseCodeInfo, requestSubscribeAvailable and doSubmit.
     */
    protected String code = null;

    /**
     * Digit keyboard shared by the code and volume inputs; onBackPressed and the submit path hide
     * it when visible.
     */
    private CustomKeyboard keyboard = null;

    private TableLayout codeInfoLayout = null;

    private EditText volumeInput = null;

    private CustomEditText codeInput = null;

    private TextView nameView = null;

    private TextView priceView = null;

    private TextView preOrderFeeRate = null;

    private TextView availableView = null;

    private Button submitButton = null;

    // trade code info.
    private TradeCodeInfo tradeCodeInfo = null;

    // stock's code info.
    private TradeCodeInfo codeInfo = null;

    /**
     * Built from the local stock search once the code reaches six characters, and cleared for any
     * other length; the code validation reply uses its name as a fallback.
     */
    private DataWrapper stockDataWrapper = null;

    /**
     * Spinner over the purchase detail table, shown by requestPurchaseCodeInfo and hidden on that
     * request's reply or business error.
     */
    private ProgressLayout codeInfoProgress = null;

    private ProgressLayout subscribeStockProgress = null;

    /**
     * Subscribable-stock list; rows are tagged with their data in process so onItemClick can read
     * them back.
     */
    private RefreshableListView subscribeStockListView = null;

    private CommonTableAdapter<IndexedValue> subscribeStockAdapter = null;

    /**
     * Each packet field holds the most recent request of its kind, and onDataRecv and
     * onBusinessError compare incoming packet ids with these to tell which request answered.
     */
    private PurchasePacket purchasePacket = null;

    private PurchaseCodeInfoPacket purchaseCodeInfoPacket = null;

    private FundPacket fundPacket = null;

    private CodeInfoPacket codeInfoPacket = null;

    private SubscribeStockQueryPacket subscribeStockPacket = null;

    private SubscribeAvailablePacket subscribeAvailablePacket = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("预购申请");
        this.volumeInput = (EditText) view.findViewById(R.id.trade_entrust_volume_text);
        this.codeInput = (CustomEditText) view.findViewById(R.id.trade_entrust_code);
        this.codeInput.setOnTextChangedListener(this);
        this.nameView = (TextView) view.findViewById(R.id.trade_code_name);
        this.nameView.setOnClickListener(this);
        // Touches on the name label are passed to the code input, so tapping the name behaves like
        // tapping the code field and the code input's touch handling applies.
        this.nameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return codeInput.dispatchTouchEvent(event);
            }
        });
        this.priceView = (TextView) view.findViewById(R.id.trade_purchase_price);
        this.preOrderFeeRate = (TextView) view.findViewById(R.id.pre_order_fee_rate);
        this.availableView = (TextView) view.findViewById(R.id.trade_purchase_available);
        this.submitButton = (Button) view.findViewById(R.id.trade_purchase_submit);
        this.submitButton.setOnClickListener(this);
        this.availableVolumeView = (TextView) view.findViewById(R.id.trade_entrust_available_volume);
        // The layout is edited before it is handed to CustomKeyboard, so the keyboard is built
        // with the relabelled key.
        Keyboard keyboard = new Keyboard(getActivity(), R.xml.keyboard_digits);
        List<Keyboard.Key> keys = keyboard.getKeys();
        // replace the first key with code -2 by an "880" key
        for (int i = 0; i < keys.size(); i++) {
            Keyboard.Key key = keys.get(i);
            int[] codes = key.codes;
            // Only each key's primary code is checked, and the loop stops at the first match, so
            // at most one key is changed.
            if (codes[0] == -2) {
                key.label = "880";
                codes[0] = -124;
                break;
            }
        }
        WfatcKeyboardView keyboardView = (WfatcKeyboardView) view.findViewById(R.id.keyboardview);
        // A one-element array is passed, so this keyboard has a single layout.
        this.keyboard = new CustomKeyboard(getActivity(), keyboardView, new Keyboard[] { keyboard });
        // Both inputs are registered, so the same keyboard serves them and its finish callback
        // reaches onFinish with either field as sender.
        this.keyboard.registerEditText(this.codeInput);
        this.keyboard.registerEditText(this.volumeInput);
        this.keyboard.setOnFinishListener(this);
        this.codeInfoLayout = (TableLayout) view.findViewById(R.id.trade_purchase_codeinfo);
        view.findViewById(R.id.trade_entrust_volume_minus).setOnClickListener(this);
        view.findViewById(R.id.trade_entrust_volume_plus).setOnClickListener(this);
        this.codeInfoProgress = (ProgressLayout) view.findViewById(R.id.trade_codeinfo_progress);
    }

    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared on every new view so that fillListView builds a fresh adapter for the newly
        // inflated list instead of updating the one bound to an old view.
        subscribeStockAdapter = null;
        View v = inflater.inflate(R.layout.fragment_purchase, container, false);
        this.subscribeStockProgress = (ProgressLayout) v.findViewById(R.id.subscribe_stock_progress);
        this.subscribeStockListView = (RefreshableListView) v.findViewById(R.id.subscribe_stock_list);
        this.subscribeStockListView.setOnRefreshListener(this);
        this.subscribeStockListView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Empty or non-numeric text fails to parse and leaves the volume at 0.
        if (v.getId() == R.id.trade_entrust_volume_minus) {
            long currentVolume = 0;
            try {
                currentVolume = Long.parseLong(this.volumeInput.getText().toString());
            } catch (Exception e) {
            }
            long buyUnit = getBuyUnit();
            // The volume is lowered only while it is above one unit; with a unit of 100, 300
            // becomes 200, 100 stays 100, and an empty field stays 0.
            if (currentVolume > buyUnit) {
                currentVolume -= buyUnit;
            }
            String volumeText = "";
            // A zero volume is shown as an empty field rather than "0".
            if (currentVolume != 0) {
                volumeText = String.valueOf(currentVolume);
            }
            this.volumeInput.setText(volumeText);
            // The cursor is put after the new text and focus returns to the volume field.
            this.volumeInput.setSelection(volumeText.length());
            this.volumeInput.requestFocus();
        } else if (v.getId() == R.id.trade_entrust_volume_plus) {
            long currentVolume = 0;
            try {
                currentVolume = Long.parseLong(this.volumeInput.getText().toString());
            } catch (Exception e) {
            }
            // getBuyUnit never returns less than 1, so an empty field with a unit of 100 becomes
            // "100".
            currentVolume += getBuyUnit();
            String volumeText = "";
            if (currentVolume != 0) {
                volumeText = String.valueOf(currentVolume);
            }
            this.volumeInput.setText(volumeText);
            this.volumeInput.setSelection(volumeText.length());
            this.volumeInput.requestFocus();
        } else if (v.getId() == R.id.trade_purchase_submit) {
            // Submission checks only that code and volume are non-empty; length and format are not
            // checked here.
            String code = this.codeInput.getText().toString().trim();
            if (code.length() == 0) {
                getHomeActivity().showAlertMessage(R.string.title_alert, R.string.msg_irregular_code);
                this.codeInput.requestFocus();
                return;
            }
            String currentVolume = this.volumeInput.getText().toString().trim();
            if (currentVolume.length() == 0) {
                this.volumeInput.requestFocus();
                getHomeActivity().showAlertMessage(R.string.title_alert, R.string.msg_please_input_entrust_volume);
                return;
            }
            // The custom keyboard is hidden before the confirmation dialog is shown.
            if (this.keyboard.isCustomKeyboardVisible()) {
                this.keyboard.hideCustomKeyboard();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            // The confirmation text uses the current name label, the trimmed code and the trimmed
            // volume.
            String msg = getActivity().getResources().getString(R.string.msg_purchase_confirm, this.nameView.getText().toString(), code, currentVolume);
            builder.setTitle(R.string.confirm_purchase);
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The request is sent before the dialog is dismissed; doSubmit itself disables
                    // the button and shows the progress dialog.
                    doSubmit();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        // The base handler runs for every click after the local handling, including clicks already
        // handled above.
        super.onClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscribable-stock list is reloaded each time the fragment resumes.
        onRefresh(0);
    }

    @Override
    public void onRefresh(int rollTo) {
        // The progress view is null-checked before it is shown.
        if (this.subscribeStockProgress != null) {
            this.subscribeStockProgress.showProgress();
        }
        requestSubscribeStock();
    }

    private void requestSubscribeStock() {
        // A new packet replaces the field, so a reply to an earlier list request no longer matches
        // by id.
        this.subscribeStockPacket = new SubscribeStockQueryPacket();
        this.subscribeStockPacket.setAsync(true);
        this.subscribeStockPacket.setAsyncReceiver(this);
        this.subscribeStockPacket.sendRequest();
    }

    @Override
    public boolean onDataRecv(Message data) {
        if (super.onDataRecv(data)) {
            return true;
        }
        if (data == null) {
            return true;
        }
        // The checks run in order and the first packet whose id matches wins; a reply matching
        // none of them is not posted.
        if (this.purchasePacket != null && this.purchasePacket.getPacketId() == data.getPacketId()) {
            android.os.Message msg = new android.os.Message();
            msg.what = 110032;
            msg.obj = data;
            sendMessage(msg);
        } else if (this.codeInfoPacket != null && this.codeInfoPacket.getPacketId() == data.getPacketId()) {
            android.os.Message msg = new android.os.Message();
            msg.what = 110040;
            msg.obj = data;
            sendMessage(msg);
        } else if (this.purchaseCodeInfoPacket != null && this.purchaseCodeInfoPacket.getPacketId() == data.getPacketId()) {
            android.os.Message msg = new android.os.Message();
            msg.what = 110038;
            msg.obj = data;
            sendMessage(msg);
        } else if (this.subscribeStockPacket != null && this.subscribeStockPacket.getPacketId() == data.getPacketId()) {
            android.os.Message msg = new android.os.Message();
            msg.what = MT_SUBSCRIBE_STOCK;
            msg.obj = data;
            sendMessage(msg);
        } else if (this.fundPacket != null && this.fundPacket.getPacketId() == data.getPacketId()) {
            android.os.Message msg = new android.os.Message();
            msg.what = 600002;
            msg.obj = data;
            sendMessage(msg);
        } else if (this.subscribeAvailablePacket != null && this.subscribeAvailablePacket.getPacketId() == data.getPacketId()) {
            android.os.Message msg = new android.os.Message();
            msg.what = 110048;
            msg.obj = data;
            sendMessage(msg);
        }
        return false;
    }

    @Override
    public void onBusinessError(Message msg) {
        if (this.purchasePacket != null && this.purchasePacket.getPacketId() == msg.getPacketId()) {
            getHomeActivity().dismissIndeterminateDialog();
            // Re-enables the submit button that doSubmit disabled.
            this.submitButton.setEnabled(true);
        } else if (this.purchaseCodeInfoPacket != null && this.purchaseCodeInfoPacket.getPacketId() == msg.getPacketId()) {
            this.codeInfoProgress.hideProgress();
        } else if (this.subscribeStockPacket != null && this.subscribeStockPacket.getPacketId() == msg.getPacketId()) {
            this.subscribeStockProgress.hideProgress();
        }
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        if (super.handleMessage(msg)) {
            return true;
        }
        if (msg.what == 110032) {
            // The dialog and button are restored before the timeout check, so a timed-out purchase
            // also unlocks the screen but shows no result.
            getHomeActivity().dismissIndeterminateDialog();
            this.submitButton.setEnabled(true);
            if (msg.obj instanceof TimeoutMessage) {
                return true;
            }
            Message response = (Message) msg.obj;
            PurchasePacket purchasePacket = (PurchasePacket) response.getSource();
            String resultMsg = null;
            // An order counts as placed only when both the return code and the error number are
            // zero; then the volume is cleared and the list reloaded. Any other case shows the
            // packet's error info.
            if (purchasePacket.getReturnCode() == 0) {
                if (purchasePacket.getErrorNo() == 0) {
                    this.volumeInput.setText("");
                    resultMsg = getActivity().getString(R.string.msg_purchase_succeeded);
                    onRefresh(0);
                } else {
                    resultMsg = purchasePacket.getErrorInfo();
                }
            } else {
                resultMsg = purchasePacket.getErrorInfo();
            }
            getHomeActivity().showAlertMessage(getActivity().getString(R.string.title_purchase_result), resultMsg);
            return true;
        }
        // Code validation reply: the name comes from the first data row when the reply succeeded.
        if (msg.what == 110040) {
            if (msg.obj instanceof TimeoutMessage) {
                return true;
            }
            Message response = (Message) msg.obj;
            CodeInfoPacket pk = (CodeInfoPacket) response.getSource();
            String codeName = null;
            if (pk.getReturnCode() == 0) {
                if (pk.getErrorNo() == 0) {
                    if (pk.getData() != null && pk.getData().size() > 0) {
                        this.codeInfo = (TradeCodeInfo) pk.getData().get(0);
                        if (this.codeInfo != null) {
                            codeName = this.codeInfo.getStockName();
                        }
                    }
                }
            }
            // If the error number is -52 or no name was found, the name falls back to the local
            // stock search hit, and then to the literal "无此代码".
            if (pk.getErrorNo() == -52 || codeName == null) {
                if (this.stockDataWrapper != null) {
                    codeName = this.stockDataWrapper.getStockName();
                }
                if (codeName == null) {
                    codeName = "无此代码";
                }
            }
            this.nameView.setText(codeName);
            // Purchase details are requested whether or not a name was found; a timeout returns
            // earlier and skips this request.
            requestPurchaseCodeInfo();
            return true;
        }
        if (msg.what == 110038) {
            // The spinner is hidden before the timeout check, so it stops on any outcome.
            this.codeInfoProgress.hideProgress();
            if (msg.obj instanceof TimeoutMessage) {
                return true;
            }
            Message response = (Message) msg.obj;
            PurchaseCodeInfoPacket pk = (PurchaseCodeInfoPacket) response.getSource();
            if (pk.getReturnCode() == 0) {
                if (pk.getErrorNo() == 0) {
                    if (pk.getData() != null) {
                        PurchaseCodeInfo data = pk.getData();
                        this.priceView.setText(data.getMarketPrice());
                        this.preOrderFeeRate.setText(data.getPreOrderFeeRate());
                        // Each detail field is written to its labelled cell in the table, which
                        // reset cleared to the NaN text before the request was sent.
                        TextView lowAmountView = (TextView) this.codeInfoLayout.findViewById(R.id.online_low_amount);
                        lowAmountView.setText(data.getPreOrderLowAmount());
                        TextView maxAmountView = (TextView) this.codeInfoLayout.findViewById(R.id.online_up_amount);
                        maxAmountView.setText(data.getPreOrderUpAmount());
                        TextView userMaxAmountView = (TextView) this.codeInfoLayout.findViewById(R.id.user_online_up_amount);
                        userMaxAmountView.setText(data.getPreOrderTotalAmount());
                        TextView totalAmountView = (TextView) this.codeInfoLayout.findViewById(R.id.online_deliver_amount);
                        totalAmountView.setText(data.getIssueTotalAmount());
                        TextView startDateView = (TextView) this.codeInfoLayout.findViewById(R.id.online_deliver_date);
                        startDateView.setText(data.getPreOrderStartDate());
                        TextView endDateView = (TextView) this.codeInfoLayout.findViewById(R.id.online_deliver_deadline);
                        endDateView.setText(data.getPreOrderEndDate());
                        TextView raffleDateView = (TextView) this.codeInfoLayout.findViewById(R.id.purchase_lottery_date);
                        raffleDateView.setText(data.getLotteryDate());
                        TextView allocateDateView = (TextView) this.codeInfoLayout.findViewById(R.id.purchase_allocate_date);
                        allocateDateView.setText(data.getAllocateDate());
                        TextView successLotUnit = (TextView) this.codeInfoLayout.findViewById(R.id.purchase_lottery_unit);
                        successLotUnit.setText(data.getLotteryUnit());
                        TextView listDateView = (TextView) this.codeInfoLayout.findViewById(R.id.purchase_market_date);
                        listDateView.setText(data.getMarketDate());
                        // The fund and available-amount requests are sent only after a successful
                        // detail reply with data, so they follow one another in that order.
                        requestFund();
                        requestSubscribeAvailable();
                    }
                }
            }
            return true;
        }
        if (msg.what == 600002) {
            if (msg.obj instanceof TimeoutMessage) {
                return true;
            }
            Message response = (Message) msg.obj;
            FundPacket pk = (FundPacket) response.getSource();
            if (pk.getReturnCode() == 0) {
                if (pk.getErrorNo() == 0) {
                    pk.getData();
                }
            }
            return true;
        }
        if (msg.what == 110048) {
            if (msg.obj instanceof TimeoutMessage) {
                return true;
            }
            Message response = (Message) msg.obj;
            SubscribeAvailablePacket pk = (SubscribeAvailablePacket) response.getSource();
            if (pk.getReturnCode() == 0) {
                if (pk.getErrorNo() == 0) {
                    if (pk.getData() != null) {
                        SubscribeAvailable data = pk.getData();
                        // The enabled amount is shown through String.valueOf, whatever its type.
                        this.availableView.setText(String.valueOf(data.getEnableAmount()));
                    }
                }
            }
            return true;
        }
        // The list is filled from the packet carried by the message, which is the one whose reply
        // arrived.
        if (msg.what == MT_SUBSCRIBE_STOCK) {
            this.subscribeStockProgress.hideProgress();
            if (msg.obj instanceof TimeoutMessage) {
                return true;
            }
            fillListView((SubscribeStockQueryPacket) ((Message) msg.obj).getSource());
            return true;
        }
        return false;
    }

    /**
     * Leaves the list unchanged when the packet is null, its return code is non-zero, or it
     * carries no data; the error number is not checked. The first result creates the adapter with
     * this fragment as cell processor, and later results go through update.
     */
    private void fillListView(SubscribeStockQueryPacket packet) {
        if (packet != null && packet.getReturnCode() == 0) {
            ListResult lr = packet.getData();
            if (lr == null) {
                return;
            }
            if (this.subscribeStockAdapter == null) {
                this.subscribeStockAdapter = new CommonTableAdapter<>(getActivity(), lr.getValue(), R.layout.list_item_subscribe_stock);
                this.subscribeStockAdapter.setDataProcessor(this);
                this.subscribeStockListView.setAdapter(this.subscribeStockAdapter);
            } else {
                this.subscribeStockAdapter.update(lr.getValue());
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (this.keyboard.isCustomKeyboardVisible()) {
            this.keyboard.hideCustomKeyboard();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onFinish(View sender) {
        if (sender.getId() == R.id.trade_entrust_code) {
            EditText edit = (EditText) sender;
            String code = edit.getText().toString();
            if (code.length() != 6) {
                return;
            }
            if (this.tradeCodeInfo == null) {
                validateCode();
            } else {
                this.nameView.setText(this.tradeCodeInfo.getStockName());
                requestPurchaseCodeInfo();
            }
            return;
        }
    }

    @Override
    public void onTextChanged(EditText sender, String newTextValue) {
        if (sender.getId() == this.codeInput.getId()) {
            this.code = newTextValue;
            if (this.code.length() == 6) {
                this.tradeCodeInfo = TradeSession.getInstance().getTradeCodeInfo(this.code);
                this.stockDataWrapper = getStockDataWrapper(this.code);
                onFinish(this.codeInput);
            } else {
                reset();
                this.tradeCodeInfo = null;
                this.codeInfo = null;
                this.stockDataWrapper = null;
                this.nameView.setText("");
            }
        }
    }

    /**
     * Returns the lot size used by the plus and minus buttons. Session trade info wins over the
     * validated code info, and 100 is used when neither exists or the parsed value is not
     * positive; for example "1000" gives 1000 and "0" gives 100. Text that is not an integer makes
     * parseInt throw NumberFormatException.
     */
    private int getBuyUnit() {
        int unit = 100;
        if (this.tradeCodeInfo != null) {
            unit = Integer.parseInt(this.tradeCodeInfo.getBuyUnit());
            if (unit <= 0) {
                unit = 100;
            }
        } else if (this.codeInfo != null) {
            unit = Integer.parseInt(this.codeInfo.getBuyUnit());
            if (unit <= 0) {
                unit = 100;
            }
        }
        return unit;
    }

    private void validateCode() {
        this.codeInfoPacket = new CodeInfoPacket();
        // The code is read from the input rather than from the code field; after onTextChanged
        // both hold the same text.
        this.codeInfoPacket.setStockCode(this.codeInput.getText().toString());
        this.codeInfoPacket.setAsync(true);
        this.codeInfoPacket.setAsyncReceiver(this);
        this.codeInfoPacket.sendRequest();
    }

    private void requestPurchaseCodeInfo() {
        // The previous stock's figures are cleared to NaN before the new request goes out, so
        // stale values never sit beside a new name.
        reset();
        this.codeInfoProgress.showProgress();
        this.purchaseCodeInfoPacket = new PurchaseCodeInfoPacket();
        this.purchaseCodeInfoPacket.setStockCode(this.code);
        this.purchaseCodeInfoPacket.setAsync(true);
        this.purchaseCodeInfoPacket.setAsyncReceiver(this);
        this.purchaseCodeInfoPacket.sendRequest();
    }

    private void requestFund() {
        this.fundPacket = new FundPacket();
        this.fundPacket.setAsync(true);
        this.fundPacket.setAsyncReceiver(this);
        this.fundPacket.sendRequest();
    }

    private void requestSubscribeAvailable() {
        this.subscribeAvailablePacket = new SubscribeAvailablePacket();
        this.subscribeAvailablePacket.setStockCode(this.code);
        this.subscribeAvailablePacket.setAsync(true);
        this.subscribeAvailablePacket.setAsyncReceiver(this);
        this.subscribeAvailablePacket.sendRequest();
    }

    private void doSubmit() {
        // The button stays disabled until the purchase reply or a business error for this packet
        // re-enables it.
        this.submitButton.setEnabled(false);
        getHomeActivity().showIndeterminateDialog(R.string.msg_processing_entrust, false);
        this.purchasePacket = new PurchasePacket();
        this.purchasePacket.setStockCode(this.code);
        // The price sent is the text in the price label, as written by the last purchase detail
        // reply or reset; the volume is the raw, untrimmed input text.
        this.purchasePacket.setStockPrice(this.priceView.getText().toString());
        this.purchasePacket.setApplyAmount(volumeInput.getText().toString());
        this.purchasePacket.setAsync(true);
        this.purchasePacket.setAsyncReceiver(this);
        this.purchasePacket.sendRequest();
    }

    /**
     * Builds a wrapper from the first local search hit for the code, or returns null when the
     * search finds nothing.
     */
    protected DataWrapper getStockDataWrapper(String code) {
        List<StockInitInfo> list = AppStorage.Manager.getInstance().search(code);
        if (list != null && list.size() > 0) {
            return new DataWrapper(list.get(0).getCodeInfo(), null);
        }
        return null;
    }

    /**
     * Puts the NaN text in the price, fee rate and every detail cell.
     */
    private void reset() {
        this.priceView.setText(R.string.NaN);
        this.preOrderFeeRate.setText(R.string.NaN);
        resetCodeInfoView();
    }

    private void resetCodeInfoView() {
        // The instanceof test is false while the layout is null, so nothing is reset before
        // onViewCreated binds it.
        if (this.codeInfoLayout instanceof View) {
            resetCodeInfoView((View) this.codeInfoLayout);
        }
    }

    /**
     * Walks the view tree depth-first; only text views with the listed detail ids are reset, so
     * caption labels in the same table keep their text.
     */
    private void resetCodeInfoView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                resetCodeInfoView(child);
            }
        } else if (view instanceof TextView) {
            switch (view.getId()) {
                case R.id.purchase_lottery_date:
                case R.id.purchase_allocate_date:
                case R.id.purchase_lottery_unit:
                case R.id.purchase_market_date:
                case R.id.online_low_amount:
                case R.id.online_up_amount:
                case R.id.user_online_up_amount:
                case R.id.online_deliver_amount:
                case R.id.online_deliver_date:
                case R.id.online_deliver_deadline:
                    ((TextView) view).setText(R.string.NaN);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public IStyledText process(IndexedValue data, View view, int viewId, int position) {
        if (data == null || view == null) {
            return null;
        }
        if (view.getId() == R.id.purchase_query_list_item) {
            view.setTag(data);
            return null;
        }
        if (view instanceof TextView) {
            Object tag = view.getTag();
            if (tag == null) {
                return null;
            }
            Object value = data.getValueByTitle(tag.toString());
            if (value == null) {
                return null;
            }
            return new StyledText(value.toString(), Constants.COLOR_QUOTE_DRAW);
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        BaseIndexedValue data = (BaseIndexedValue) view.getTag();
        this.codeInput.setText(data.getValueByTitle("stock_code").toString());
    }
}
