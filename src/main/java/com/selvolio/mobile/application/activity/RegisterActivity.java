/*
 * Runs the account-opening form: it loads the supported deposit channels and banks, fills
 * cascading bank pickers from server queries, sends and checks an SMS code, and submits the
 * registration. Each request is a packet that is set to async and given a receiver, then handed to
 * a LoadingDialog and shown. The SMS-send and supported-bank packets report to the activity's own
 * onDataRecv, which tells them apart by packet id. The other packets use inline receivers.
 * Submission has a fixed order: the fields are checked locally, the terms dialog is accepted, the
 * SMS code is verified, and only then is the RegisterPacket built and sent.
 */
package com.selvolio.mobile.application.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.fragments.BaseFragment;
import com.selvolio.mobile.application.packet.trade.BankBranchExtPacket;
import com.selvolio.mobile.application.packet.trade.BankCityExtPacket;
import com.selvolio.mobile.application.packet.trade.BankProvinceExtPacket;
import com.selvolio.mobile.application.packet.trade.RegionQueryPacket;
import com.selvolio.mobile.application.packet.trade.RegisterPacket;
import com.selvolio.mobile.application.packet.trade.SmsSendPacket;
import com.selvolio.mobile.application.packet.trade.SmsVerifyPacket;
import com.selvolio.mobile.application.packet.trade.SupportBankPacket;
import com.selvolio.mobile.application.packet.trade.model.BankBranch;
import com.selvolio.mobile.application.packet.trade.model.BankCity;
import com.selvolio.mobile.application.packet.trade.model.BankProvince;
import com.selvolio.mobile.application.packet.trade.model.BaseResult;
import com.selvolio.mobile.application.packet.trade.model.Region;
import com.selvolio.mobile.application.packet.trade.model.RegisterResult;
import com.selvolio.mobile.application.packet.trade.model.SmsSendResult;
import com.selvolio.mobile.application.packet.trade.model.SupportBank;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.common.util.WindowUtil;
import com.selvolio.mobile.model.FieldRegion;
import com.selvolio.mobile.model.NameValuePair;
import com.selvolio.mobile.model.enums.EnumGender;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.sys.CommCenter;
import com.selvolio.mobile.widget.CommonDialog;
import com.selvolio.mobile.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as the shared receiver only for the SMS-send and supported-bank packets; the province,
 * city, branch, region, verify and register requests each get their own anonymous IReceiver.
 */
public class RegisterActivity extends BaseActivity implements IReceiver, View.OnClickListener {

    /**
     * Id returned by a successful SMS send; verify() sends it back with the typed code. It stays
     * null until a send succeeds.
     */
    private String unifiedId;
    /**
     * Set by the verify receiver and read when the loading dialog finishes, so it carries the
     * verify outcome between those two callbacks.
     */
    private boolean verifyOk;

    /**
     * Picker fields show a display text, and the selected code is kept in the view tag under
     * R.id.tg_field_value. Outside clearValue this class never writes that tag, so the codes come
     * from the WindowUtil popups.
     */
    private EditText gender;
    private EditText bankChannel;
    private EditText bank;
    private EditText bankProvince;
    private EditText bankCity;
    private EditText bankBranch;
    private EditText bankCardNo;
    private EditText region;
    private EditText clientName;
    private EditText idNo;
    private EditText mobile;
    private EditText smsVerify;
    private EditText password;
    private EditText passwordConfirm;
    private EditText email;
    private EditText address;
    private EditText branchId;
    private EditText brokerId;

    /**
     * Maps a channel code to the banks that channel supports, as name/code pairs. Being a TreeMap,
     * it lists channels in the picker in key order.
     */
    private Map<String,List<NameValuePair>> bankCodes = new TreeMap<>();
    /**
     * Maps a channel code to its display name for the channel picker; filled alongside bankCodes.
     */
    private Map<String,String> bankChannelMap = new HashMap<>();

    /**
     * Kept as fields so a repeat tap can see whether a request is still RUNNING, and so onDataRecv
     * can match a response by packet id.
     */
    private SmsSendPacket smsSendPacket;
    private SupportBankPacket supportBankPacket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires the window feature to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);

        ((TextView)findViewById(R.id.title_text)).setText("填写开户信息");

        findViewById(R.id.common_btn_back).setOnClickListener(this);
        findViewById(R.id.register_license1).setOnClickListener(this);
        findViewById(R.id.register_license2).setOnClickListener(this);
        findViewById(R.id.btn_sms_verify).setOnClickListener(this);

        // These views open pickers on tap, so the helper registers this activity as their click
        // listener as well as looking them up.
        gender = this.setOnClickListener(EditText.class, R.id.edit_text_gender);
        bankChannel = this.setOnClickListener(EditText.class, R.id.edit_text_bank_channel);
        bank = this.setOnClickListener(EditText.class, R.id.edit_text_bank);
        region = this.setOnClickListener(EditText.class, R.id.edit_text_region);
        bankProvince = this.setOnClickListener(EditText.class, R.id.bank_province);
        bankCity = this.setOnClickListener(EditText.class, R.id.bank_city);
        bankBranch = this.setOnClickListener(EditText.class, R.id.bank_branch);

        // Free-text fields: their typed text is read directly at submit time and they get no click
        // handling.
        clientName = (EditText)findViewById(R.id.edit_text_name);
        idNo = (EditText)findViewById(R.id.edit_text_id);
        mobile = (EditText)findViewById(R.id.edit_text_mobile);
        smsVerify = (EditText)findViewById(R.id.sms_verify);
        password = (EditText)findViewById(R.id.edit_text_password);
        passwordConfirm = (EditText)findViewById(R.id.edit_text_password_confirm);
        email = (EditText)findViewById(R.id.edit_text_email);
        address = (EditText)findViewById(R.id.edit_text_address);

        branchId = (EditText)findViewById(R.id.edit_text_branch);
        brokerId = (EditText)findViewById(R.id.edit_text_broker);
        bankCardNo = (EditText)findViewById(R.id.edit_text_bank_card);

        // Changing the channel resets the bank and the dependent province, city and branch selections.
        this.bankChannel.addTextChangedListener(new TextWatcher() {
            // Text captured just before an edit, so afterTextChanged can tell a real change from
            // setting the same value again.
            CharSequence before;
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override public void afterTextChanged(Editable s) {
                // Resets the dependents only when the text actually changed, so picking the same
                // channel again keeps the later choices. Clearing the bank also fires the bank
                // watcher, which clears province, city and branch a second time; fields that are
                // already empty do not change and do not cascade.
                if (!s.toString().equals(before.toString())) {
                    clearValue(bank);
                    clearValue(bankProvince);
                    clearValue(bankCity);
                    clearValue(bankBranch);
                }
            }
        });

        // Changing the bank resets the dependent province, city and branch selections
        this.bank.addTextChangedListener(new TextWatcher() {
            CharSequence before;
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override public void afterTextChanged(Editable s) {
                // For example, switching from bank A to bank B clears the province. The province
                // watcher then clears city and branch, so a branch from bank A can never be
                // submitted with bank B.
                if (!s.toString().equals(before.toString())) {
                    clearValue(bankProvince);
                    clearValue(bankCity);
                    clearValue(bankBranch);
                }
            }
        });

        // Changing the province invalidates the city and branch lists, because those lists are
        // queried by province.
        this.bankProvince.addTextChangedListener(new TextWatcher() {
            CharSequence before;
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override public void afterTextChanged(Editable s) {
                if (!s.toString().equals(before.toString())) {
                    clearValue(bankCity);
                    clearValue(bankBranch);
                }
            }
        });

        // Changing the city invalidates only the branch, which is the last link in the chain.
        this.bankCity.addTextChangedListener(new TextWatcher() {
            CharSequence before;
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override public void afterTextChanged(Editable s) {
                if (!s.toString().equals(before.toString())) {
                    clearValue(bankBranch);
                }
            }
        });

        // Declared final so the checkbox listener below can toggle it.
        final Button btnSubmit = (Button)findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        CheckBox checkBox = (CheckBox)findViewById(R.id.check_box_agree);
        // Submit is enabled exactly while the agreement box is checked, and disabled as soon as it
        // is unchecked.
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }
        });

        // Called with a fixed channel name before the first request of this screen is made.
        CommCenter.getBizChannel("artwork_trade");

        // Starts the channel/bank list request at creation, so the channel picker has entries once
        // the response arrives.
        this.loadSupportBank();
    }

    @Override
    public void onResume(BaseFragment fragment)  {
        super.onResume(fragment);
    }

    /**
     * Looks up the view by id and, if found, attaches this activity as its click listener. It
     * returns the view cast to clazz, or null when clazz is null, id is -1, the view is missing or
     * it has a different type. The listener is attached even when the cast fails.
     */
    private <T extends View> T setOnClickListener(Class<T> clazz, int id) {
        if (clazz != null && id != -1) {
            View root = this.findViewById(id);
            if (root != null) {
                root.setOnClickListener(this);
            }
            // isInstance is false for a null root, so a missing view falls through to null.
            if (clazz.isInstance(root)) {
                return clazz.cast(root);
            }
        }
        return null;
    }

    /**
     * Clears both the shown text and the stored code, so later tag reads see no selection and the
     * blank checks fail as they should.
     */
    private void clearValue(EditText field) {
        field.setText("");
        field.setTag(R.id.tg_field_value,null);
    }

    private void loadSupportBank() {
        // Ignores the call while an earlier load is still RUNNING, which avoids two overlapping
        // requests writing into bankCodes.
        if (supportBankPacket != null && supportBankPacket.getAsyncStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        supportBankPacket = new SupportBankPacket();
        supportBankPacket.setAsync(true);
        supportBankPacket.setAsyncReceiver(this);
        // The packet is only handed to a LoadingDialog and shown; no other send call appears here.
        // The response arrives in onDataRecv because this activity is the receiver.
        LoadingDialog loading = new LoadingDialog(this, supportBankPacket);
        loading.show();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.common_btn_back:
                this.finish();
                break;
            case R.id.register_license1:
                // The dialog cannot be cancelled, so it closes only through OK; the cancel
                // callback does nothing.
                final CommonDialog commonDialog1 = new CommonDialog(this, R.layout.dialog_web_view);
                commonDialog1.setCancelable(false);
                commonDialog1.setTitle(R.string.register_license1);
                WebView webView1 = (WebView)commonDialog1.findViewById(R.id.content);
                webView1.loadUrl("http://terms.example/agreement.htm");
                commonDialog1.setListener(new CommonDialog.Listener() {
                    public void onOk(CommonDialog commonDialog, View view) {
                        commonDialog1.dismiss();
                    }

                    public void onCancel(CommonDialog commonDialog, View view) {
                    }
                });
                commonDialog1.show();
                break;
            case R.id.register_license2:
                final CommonDialog commonDialog2 = new CommonDialog(this, R.layout.dialog_web_view);
                commonDialog2.setCancelable(false);
                commonDialog2.setTitle(R.string.register_license2);
                WebView webView2 = (WebView)commonDialog2.findViewById(R.id.content);
                webView2.loadUrl("http://terms.example/agreement.htm");
                commonDialog2.setListener(new CommonDialog.Listener() {
                    public void onOk(CommonDialog commonDialog, View view) {
                        commonDialog2.dismiss();
                    }

                    public void onCancel(CommonDialog commonDialog, View view) {
                    }
                });
                commonDialog2.show();
                break;
            case R.id.btn_sms_verify:
                // A mobile number is needed before a code can be sent. An empty field only shows a
                // toast.
                if (CommonUtils.isBlank(mobile.getText().toString())) {
                    Toast.makeText(this , "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Repeated taps while a send is in flight are dropped, so at most one SMS request
                // runs at a time.
                if (smsSendPacket != null && smsSendPacket.getAsyncStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }
                smsSendPacket = new SmsSendPacket();
                smsSendPacket.setBizType("SIGNUP");
                smsSendPacket.setMobile(mobile.getText().toString());
                // The packet's client IP field is filled with the application's device token.
                smsSendPacket.setClientIp(WfatcApplication.getInstance().getDeviceToken());
                smsSendPacket.setAsync(true);
                smsSendPacket.setAsyncReceiver(this);
                LoadingDialog dialog = new LoadingDialog(this, smsSendPacket);
                dialog.show();
                break;
            case R.id.edit_text_gender:
                // Gender options come from the EnumGender values. The chosen code is read back
                // from the tag at submit.
                WindowUtil.popupEnum(EnumGender.class, this.gender, R.string.title_gender);
                break;
            case R.id.edit_text_bank_channel:
                // Builds one pair per channel in bankCodes key order, with the name from
                // bankChannelMap and the channel code as value. Before the bank list arrives,
                // bankCodes is empty and so is the picker.
                List<NameValuePair> items = new ArrayList<>();
                for (String key : bankCodes.keySet()) {
                    items.add(new NameValuePair(bankChannelMap.get(key), key));
                }
                WindowUtil.popupList(items, bankChannel, R.string.title_bank_channel);
                break;
            case R.id.edit_text_bank:
                // The bank list depends on the channel code stored in the channel field's tag, not
                // on its shown text.
                String channel = CommonUtils.toString(bankChannel.getTag(R.id.tg_field_value));
                if (CommonUtils.isBlank(channel)) {
                    Toast.makeText(this, "请先选择存管渠道", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Null means the channel has no entry in bankCodes, for example after a reload
                // that no longer lists it.
                List<NameValuePair> bankPairs = bankCodes.get(channel);
                if (bankPairs == null) {
                    Toast.makeText(this, "没有签约银行可供选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                WindowUtil.popupList(bankPairs, bank, R.string.title_bank_code);
                break;
            case R.id.bank_province:
                String channel1 = CommonUtils.toString(bankChannel.getTag(R.id.tg_field_value));
                if (CommonUtils.isBlank(channel1)) {
                    Toast.makeText(this, "请先选择存管渠道", Toast.LENGTH_SHORT).show();
                    return;
                }
                String bankCode1 = CommonUtils.toString(bank.getTag(R.id.tg_field_value));
                if (CommonUtils.isBlank(bankCode1)) {
                    Toast.makeText(this, "请先选择签约银行", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the channel is sent with this query, although both the channel and the bank
                // must be chosen first.
                final BankProvinceExtPacket bankProvinceExtPacket = new BankProvinceExtPacket();
                bankProvinceExtPacket.setBankChannel(channel1);
                bankProvinceExtPacket.setAsync(true);
                bankProvinceExtPacket.setAsyncReceiver(new IReceiver() {
                    @Override
                    public boolean onDataRecv(Message message) {
                        List<NameValuePair> provinces = new ArrayList<>();
                        // Collects every returned province and shows the picker only after the
                        // whole result has been read.
                        while (bankProvinceExtPacket.hasNext()) {
                            BankProvince bankProvince = (BankProvince) bankProvinceExtPacket.next();
                            // The same string is used as name and value, so the province tag ends
                            // up holding the province name itself.
                            provinces.add(new NameValuePair(bankProvince.getBankProv(), bankProvince.getBankProv()));
                        }
                        WindowUtil.popupList(provinces, RegisterActivity.this.bankProvince, R.string.title_bank_province);
                        return true;
                    }
                });
                LoadingDialog loadingDialog1 = new LoadingDialog(this, bankProvinceExtPacket);
                loadingDialog1.show();
                break;
            case R.id.bank_city:
                String channel2 = CommonUtils.toString(bankChannel.getTag(R.id.tg_field_value));
                if (CommonUtils.isBlank(channel2)) {
                    Toast.makeText(this, "请先选择存管渠道", Toast.LENGTH_SHORT).show();
                    return;
                }
                String bankCode2 = CommonUtils.toString(bank.getTag(R.id.tg_field_value));
                if (CommonUtils.isBlank(bankCode2)) {
                    Toast.makeText(this, "请先选择签约银行", Toast.LENGTH_SHORT).show();
                    return;
                }
                String province2 = CommonUtils.toString(bankProvince.getTag(R.id.tg_field_value));
                if (CommonUtils.isBlank(province2)) {
                    Toast.makeText(this, "请先选择开户省份", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The city query needs the channel and province; the bank is checked but not sent.
                final BankCityExtPacket bankCityExtPacket = new BankCityExtPacket();
                bankCityExtPacket.setBankChannel(channel2);
                // province2 is the province tag, which holds the province name set by the province
                // picker.
                bankCityExtPacket.setBankProv(province2);
                bankCityExtPacket.setAsync(true);
                bankCityExtPacket.setAsyncReceiver(new IReceiver() {
                    @Override
                    public boolean onDataRecv(Message message) {
                        List<NameValuePair> cities = new ArrayList<>();
                        while (bankCityExtPacket.hasNext()) {
                            BankCity bankCity = (BankCity) bankCityExtPacket.next();
                            cities.add(new NameValuePair(bankCity.getBankCity(), bankCity.getBankCity()));
                        }
                        WindowUtil.popupList(cities, RegisterActivity.this.bankCity, R.string.title_bank_city);
                        return true;
                    }
                });
                LoadingDialog loadingDialog2 = new LoadingDialog(this, bankCityExtPacket);
                loadingDialog2.show();
                break;
            case R.id.bank_branch:
                String channel3 = CommonUtils.toString(bankChannel.getTag(R.id.tg_field_value));
                if (CommonUtils.isBlank(channel3)) {
                    Toast.makeText(this, "请先选择存管渠道", Toast.LENGTH_SHORT).show();
                    return;
                }
                String bankCode3 = CommonUtils.toString(bank.getTag(R.id.tg_field_value));
                if (CommonUtils.isBlank(bankCode3)) {
                    Toast.makeText(this, "请先选择签约银行", Toast.LENGTH_SHORT).show();
                    return;
                }
                String province3 = CommonUtils.toString(bankProvince.getTag(R.id.tg_field_value));
                if (CommonUtils.isBlank(province3)) {
                    Toast.makeText(this, "请先选择开户省份", Toast.LENGTH_SHORT).show();
                    return;
                }
                String city3 = CommonUtils.toString(bankCity.getTag(R.id.tg_field_value));
                if (CommonUtils.isBlank(city3)) {
                    Toast.makeText(this, "请先选择开户城市", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The branch query is the most specific one and needs all four earlier choices.
                final BankBranchExtPacket bankBranchExtPacket = new BankBranchExtPacket();
                bankBranchExtPacket.setBankChannel(channel3);
                bankBranchExtPacket.setBankProv(province3);
                bankBranchExtPacket.setBankCity(city3);
                // The bank is sent by its shown name, not by the code in its tag.
                bankBranchExtPacket.setBankName(bank.getText().toString());
                bankBranchExtPacket.setAsync(true);
                bankBranchExtPacket.setAsyncReceiver(new IReceiver() {
                    @Override
                    public boolean onDataRecv(Message message) {
                        List<NameValuePair> branches = new ArrayList<>();
                        while (bankBranchExtPacket.hasNext()) {
                            BankBranch bankBranch = (BankBranch) bankBranchExtPacket.next();
                            // Each branch shows its name and stores its pay number as value.
                            // submit() sends both: the text as the branch and the tag as the pay
                            // number.
                            branches.add(new NameValuePair(bankBranch.getBankBranch(), bankBranch.getBankPayNo()));
                        }
                        WindowUtil.popupList(branches, RegisterActivity.this.bankBranch, R.string.title_bank_branch);
                        return true;
                    }
                });
                LoadingDialog loadingDialog3 = new LoadingDialog(this, bankBranchExtPacket);
                loadingDialog3.show();
                break;
            case R.id.edit_text_region:
                // The region list is fetched again on each tap; nothing is cached between taps.
                final RegionQueryPacket regionQueryPacket = new RegionQueryPacket();
                regionQueryPacket.setAsync(true);
                regionQueryPacket.setAsyncReceiver(new IReceiver() {
                    @Override
                    public boolean onDataRecv(Message message) {
                        // Regions grouped by parent id
                        Map<String, List<NameValuePair>> adapter = new TreeMap<>();
                        while (regionQueryPacket.hasNext()) {
                            Region region = (Region) regionQueryPacket.next();
                            String fatherId = region.getFatherId();
                            // Groups regions by parent id. For example, two cities whose fatherId
                            // is a province's code end up in one list under that code, next to the
                            // top-level list under the provinces' own parent id.
                            if (adapter.get(fatherId) == null) {
                                adapter.put(fatherId, new ArrayList<NameValuePair>());
                            }
                            adapter.get(fatherId).add(new NameValuePair(region.getRegionName(), region.getRegionCode()));
                        }
                        // v is the tapped view captured by this receiver. Its id was already
                        // matched by this case, so the check always passes here.
                        if (v.getId() == R.id.edit_text_region) {
                            WindowUtil.popupRegion(RegisterActivity.this.region, R.string.title_region, adapter);
                        }
                        return true;
                    }
                });
                LoadingDialog loadingDialog = new LoadingDialog(this, regionQueryPacket);
                loadingDialog.show();
                break;
            case R.id.btn_submit:
                // Checks the required fields in order and stops at the first blank one with a
                // matching toast. Email, address, gender, region, branch id and broker id are not
                // required. Only a blank check is made on the ID number, although the prompt asks
                // for 18 digits.
                if (CommonUtils.isBlank(clientName.getText().toString())) {
                    Toast.makeText(this , "请输入真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CommonUtils.isBlank(idNo.getText().toString())) {
                    Toast.makeText(this , "请输入18位身份证号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CommonUtils.isBlank(mobile.getText().toString())) {
                    Toast.makeText(this , "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CommonUtils.isBlank(smsVerify.getText().toString())) {
                    Toast.makeText(this , "请输入短信验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CommonUtils.isBlank(password.getText().toString()) || CommonUtils.isBlank(passwordConfirm.getText().toString())) {
                    Toast.makeText(this , "密码和确认密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!password.getText().toString().equals(passwordConfirm.getText().toString())) {
                    Toast.makeText(this , "密码和确认密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CommonUtils.isBlank(bankChannel.getText().toString())) {
                    Toast.makeText(this , "请选择您的存管渠道", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CommonUtils.isBlank(bank.getText().toString())) {
                    Toast.makeText(this , "请选择您的绑定银行", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CommonUtils.isBlank(bankProvince.getText().toString())) {
                    Toast.makeText(this , "请选择您银行卡的开户省份", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CommonUtils.isBlank(bankCity.getText().toString())) {
                    Toast.makeText(this , "请选择您银行卡的开户城市", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CommonUtils.isBlank(bankBranch.getText().toString())) {
                    Toast.makeText(this , "请选择您银行卡的开户支行", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CommonUtils.isBlank(bankCardNo.getText().toString())) {
                    Toast.makeText(this , "请输入您绑定的银行卡号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The terms dialog is the last step before verification. Its OK button is enabled
                // only while its own agreement box is checked.
                final CommonDialog commonDialog = new CommonDialog(this, R.layout.dialog_open_account);
                commonDialog.setCancelable(true);
                commonDialog.setTitle("开户协议及交易规则");
                final Button btnNext = (Button)commonDialog.findViewById(R.id.dialog_btn_ok);
                WebView webView = (WebView)commonDialog.findViewById(R.id.content);
                webView.loadUrl("http://terms.example/term.htm");
                CheckBox checkBox = (CheckBox)commonDialog.findViewById(R.id.check_box_agree);
                // This is separate from the form's checkbox: accepting the trading rules here is
                // needed to proceed, even after the form's agreement was checked.
                checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        if (isChecked) {
                            btnNext.setEnabled(true);
                        } else {
                            btnNext.setEnabled(false);
                        }
                    }
                });
                commonDialog.setListener(new CommonDialog.Listener() {
                    // OK dismisses the terms dialog and starts SMS verification. Registration
                    // itself only happens after a successful verify.
                    public void onOk(CommonDialog dialog, View view) {
                        commonDialog.dismiss();
                        verify();
                    }
                    public void onCancel(CommonDialog dialog, View view) {
                        commonDialog.dismiss();
                    }
                });
                commonDialog.show();
                break;
            default:
                break;
        }
    }

    private void verify() {
        // Reset first so that a success from an earlier attempt cannot trigger submit if this
        // attempt fails.
        verifyOk = false;
        final SmsVerifyPacket packet = new SmsVerifyPacket();
        packet.setBizType("SIGNUP");
        packet.setMobile(mobile.getText().toString());
        // unifiedId comes from the last successful SMS send. The server pairs it with the typed
        // code.
        packet.setUnifiedId(unifiedId);
        packet.setUnifiedValue(smsVerify.getText().toString());
        packet.setAsync(true);
        packet.setAsyncReceiver(new IReceiver() {
            @Override
            public boolean onDataRecv(Message message) {
                // Reads one result. A non-zero errorNo shows the server's message and leaves
                // verifyOk false. A null result changes nothing.
                BaseResult baseResult = (BaseResult) packet.next();
                if (baseResult != null) {
                    if (baseResult.getErrorNo() == 0) {
                        verifyOk = true;
                    } else {
                        Toast.makeText(RegisterActivity.this, baseResult.getErrorInfo(), Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });
        LoadingDialog dialog = new LoadingDialog(this, packet);
        // Submission waits until loading finishes, so verifyOk has already been set by the
        // receiver when this runs.
        dialog.setOnLoadingListener(new LoadingDialog.OnLoadingListener() {
            @Override
            public void onFinished() {
                if (verifyOk) {
                    RegisterActivity.this.submit();
                }
            }
        });
        dialog.show();
    }

    private void submit() {
        // Repeats the password checks done at the submit button, since the password fields can
        // still be edited while the terms and verify dialogs are pending.
        if (CommonUtils.isBlank(password.getText().toString()) || CommonUtils.isBlank(passwordConfirm.getText().toString())) {
            Toast.makeText(this , "密码和确认密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.getText().toString().equals(passwordConfirm.getText().toString())) {
            Toast.makeText(this , "密码和确认密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        final RegisterPacket registerPacket = new RegisterPacket();
        registerPacket.setClientName(this.clientName.getText().toString());
        // Gender is sent as the code in its tag. With no selection, the tag is null and
        // CommonUtils.toString gets null.
        registerPacket.setClientSex(CommonUtils.toString(this.gender.getTag(R.id.tg_field_value)));
        registerPacket.setIdNo(this.idNo.getText().toString());
        registerPacket.setMobileTel(this.mobile.getText().toString());
        registerPacket.setTradePassword(this.password.getText().toString());
        registerPacket.setEmail(this.email.getText().toString());
        // The region tag is read as a FieldRegion that carries the province, city and district
        // ids. If it was never chosen, the three region codes are left unset.
        Object tagValue = this.region.getTag(R.id.tg_field_value);
        if (tagValue != null) {
            FieldRegion fieldRegion = (FieldRegion)tagValue;
            registerPacket.setProvinceCode(fieldRegion.getProvinceId());
            registerPacket.setCityCode(fieldRegion.getCityId());
            registerPacket.setDistrictCode(fieldRegion.getDistId());
        }
        registerPacket.setAddress(this.address.getText().toString());
        registerPacket.setBranchId(this.branchId.getText().toString());
        registerPacket.setBrokerNo(this.brokerId.getText().toString());
        registerPacket.setBankChannel(CommonUtils.toString(this.bankChannel.getTag(R.id.tg_field_value)));
        registerPacket.setBankCode(CommonUtils.toString(this.bank.getTag(R.id.tg_field_value)));
        registerPacket.setBankAccountNo(this.bankCardNo.getText().toString());
        // The province and city pickers store names as values, so these code fields carry the
        // names that were picked.
        registerPacket.setBankProvCode(CommonUtils.toString(this.bankProvince.getTag(R.id.tg_field_value)));
        registerPacket.setBankCityCode(CommonUtils.toString(this.bankCity.getTag(R.id.tg_field_value)));
        registerPacket.setBankBranch(this.bankBranch.getText().toString());
        // The branch's pay number comes from the branch picker's value, next to the branch name
        // taken from its shown text.
        registerPacket.setBankPayNo(CommonUtils.toString(this.bankBranch.getTag(R.id.tg_field_value)));

        registerPacket.setAsync(true);
        registerPacket.setAsyncReceiver(new IReceiver() {
            @Override
            public boolean onDataRecv(Message message) {
                RegisterResult result = (RegisterResult) registerPacket.next();
                // A non-zero errorNo shows the server message and keeps the form open. A null
                // result shows nothing at all.
                if (result != null && result.getErrorNo() != 0) {
                    Toast.makeText(RegisterActivity.this, result.getErrorInfo(), Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (result != null) {
                    String clientId = result.getClientId();
                    // On success, a dialog that cannot be cancelled shows the new client id.
                    // Pressing OK closes both the dialog and this activity.
                    final CommonDialog commonDialog = new CommonDialog(RegisterActivity.this);
                    commonDialog.setMessage("开户成功, 客户编号：" + clientId);
                    commonDialog.setCancelable(false);
                    commonDialog.setListener(new CommonDialog.Listener() {
                        public void onCancel(CommonDialog dialog, View view) {
                        }
                        public void onOk(CommonDialog dialog, View view) {
                            commonDialog.dismiss();
                            RegisterActivity.this.finish();
                        }
                    });
                    commonDialog.show();
                }
                return true;
            }
        });
        LoadingDialog loading = new LoadingDialog(this, registerPacket);
        loading.show();
    }

    @Override
    public boolean onDataRecv(Message message) {

        // Matches responses by packet id, because this activity receives both the SMS-send and
        // supported-bank responses.
        if (smsSendPacket != null && smsSendPacket.getPacketId() == message.getPacketId()) {
            final SmsSendResult result = smsSendPacket.next();
            if (result != null) {
                if (result.getErrorNo() != 0) {
                    Toast.makeText(this, result.getErrorInfo(), Toast.LENGTH_SHORT).show();
                } else {
                    unifiedId = result.getUnifiedId();
                    Toast.makeText(this, "短信发送成功，请注意查收", Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
        // Responses that match neither stored packet fall through to return false.
        if (supportBankPacket!= null && supportBankPacket.getPacketId() == message.getPacketId()) {
            // Cleared before refilling so a reload does not add banks twice. bankChannelMap is not
            // cleared and only has names overwritten or added.
            bankCodes.clear();
            while (supportBankPacket.hasNext()) {
                SupportBank supportBank = supportBankPacket.next();
                String channel = supportBank.getBankChannel();
                String channelName = supportBank.getBankChannelName();
                // The first row of a channel creates its list and records its display name. For
                // example, rows (C1, bank A), (C1, bank B) and (C2, bank A) give C1 two banks and
                // C2 one.
                if (!bankCodes.containsKey(channel)) {
                    bankCodes.put(channel, new ArrayList<NameValuePair>());
                    bankChannelMap.put(channel, channelName);
                }
                bankCodes.get(channel).add(new NameValuePair(supportBank.getBankName(), supportBank.getBankCode()));
            }
        }
        // False is returned both after filling the bank list and for unmatched messages; only the
        // SMS branch returns true.
        return false;
    }
}
