/*
 * Drives a bank-signing form in which the user picks a bank, then its province, city and branch,
 * and then submits either a BankSignPacket or a BankSignCebPacket, depending on the deposit
 * channel passed in the fragment arguments. Each picker stores its chosen value in the view tag
 * R.id.tg_field_value and shows readable text, and the validations read that tag back.
 * TextWatchers clear every picker below one whose text changes, so a branch can never outlive the
 * bank or city it was chosen under. The supported-bank list and both signing requests report back
 * through onDataRecv, matched by packet id, while the province, city, branch and SMS lookups each
 * get their own anonymous handler.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolio.mobile.R;
import com.selvolio.mobile.application.fragments.BaseTradeHandler;
import com.selvolio.mobile.application.packet.trade.BankBranchPacket;
import com.selvolio.mobile.application.packet.trade.BankCityPacket;
import com.selvolio.mobile.application.packet.trade.BankProvincePacket;
import com.selvolio.mobile.application.packet.trade.BankSignCebPacket;
import com.selvolio.mobile.application.packet.trade.BankSignPacket;
import com.selvolio.mobile.application.packet.trade.BankSmsSendPacket;
import com.selvolio.mobile.application.packet.trade.SupportBankPacket;
import com.selvolio.mobile.application.packet.trade.model.BankBranch;
import com.selvolio.mobile.application.packet.trade.model.BankCity;
import com.selvolio.mobile.application.packet.trade.model.BankProvince;
import com.selvolio.mobile.application.packet.trade.model.BaseResult;
import com.selvolio.mobile.application.packet.trade.model.ResBankSmsSend;
import com.selvolio.mobile.application.packet.trade.model.SupportBank;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.common.util.WindowUtil;
import com.selvolio.mobile.model.NameValuePair;
import com.selvolio.mobile.model.enums.EnumBank;
import com.selvolio.mobile.model.enums.EnumCzbBizType;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 银行签约Fragment
 */
public class BankSignFragment extends BaseTradeFragment {

	/**
	 * Display field for the deposit channel; its tg_field_value tag holds the channel value that
	 * every request sends.
	 */
	private TextView bankChannel;

	/**
	 * Picker fields: the text is what the user sees, and the tg_field_value tag is the value that
	 * gets sent or checked.
	 */
	private EditText bankCode, bankProvince, bankCity, bankBranch;

	/**
	 * Free-text inputs; CEB hides the mobile, real-name and SMS-code rows, so only the bank
	 * account number is read for that channel.
	 */
	private EditText mobileTel, bankAcctNo, realName, verifyCode;

	/**
	 * Kept after submission so onDataRecv can match the response id and onClick can refuse a
	 * second submit while it is RUNNING.
	 */
	private BankSignPacket bankSignPacket;

	private BankSignCebPacket bankSignCebPacket;

	/**
	 * Supported banks grouped by channel value, each entry pairing the bank name (display) with
	 * the bank code (value); the TreeMap keeps the channel popup sorted by channel value.
	 */
	private Map<String, List<NameValuePair>> bankCodes = new TreeMap<String, List<NameValuePair>>();

	private SupportBankPacket supportBankPacket;

	/**
	 * bankChannelValue starts as the argument value and is refreshed from the channel tag on
	 * picker clicks; smsToken stays null until an SMS send succeeds.
	 */
	private String bankChannelValue, smsToken;

	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bank_sign, container, false);
		// Requires the fragment arguments to contain WFATC_BUNDLE_REF; without it, get(...)
		// returns null and toString() throws.
		bankChannelValue = new String(getArguments().get("WFATC_BUNDLE_REF").toString().getBytes());
		bankChannel = (TextView) view.findViewById(R.id.bank_channel);
		bankChannel.setText(EnumBank.from(bankChannelValue).getDescription());
		// The tag is seeded here, so the "select a channel" checks pass even though no channel
		// popup has been used.
		bankChannel.setTag(R.id.tg_field_value, bankChannelValue);
		// Pickers open popups through onClick instead of taking typed input, which is why the
		// helper registers this fragment as their listener.
		bankCode = setOnClickListener(EditText.class, R.id.bank_code, view);
		bankProvince = setOnClickListener(EditText.class, R.id.bank_province, view);
		bankCity = setOnClickListener(EditText.class, R.id.bank_city, view);
		bankBranch = setOnClickListener(EditText.class, R.id.bank_branch, view);
		mobileTel = (EditText) view.findViewById(R.id.mobile_tel);
		bankAcctNo = (EditText) view.findViewById(R.id.bank_account_no);
		realName = (EditText) view.findViewById(R.id.real_name);
		verifyCode = (EditText) view.findViewById(R.id.sms_verify);
		// Changing the bank invalidates everything chosen below it, so province, city and branch
		// are cleared together with their tags.
		bankCode.addTextChangedListener(new TextWatcher() {

			CharSequence before;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Snapshot of the old text, compared in afterTextChanged so that setting identical
				// text triggers no cascade.
				this.before = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: bank "A" to "B" clears province, which fires the province watcher; city
				// and branch are already empty, so their own watchers see "" to "" and stop there.
				if (!s.toString().equals(before.toString())) {
					clearValue(bankProvince);
					clearValue(bankCity);
					clearValue(bankBranch);
				}
			}

		});
		// A new province makes the city and branch stale; the bank stays.
		bankProvince.addTextChangedListener(new TextWatcher() {

			CharSequence before;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				this.before = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!s.toString().equals(before.toString())) {
					clearValue(bankCity);
					clearValue(bankBranch);
				}
			}

		});
		// A new city makes only the branch stale.
		bankCity.addTextChangedListener(new TextWatcher() {

			CharSequence before;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				this.before = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!s.toString().equals(before.toString())) {
					clearValue(bankBranch);
				}
			}

		});
		// These three buttons share the fragment's onClick, where a switch on the view id
		// separates them.
		view.findViewById(R.id.btn_sms_verify).setOnClickListener(this);
		view.findViewById(R.id.btn_confirm_sign).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		// CEB签约不需要手机号、短信验证码和真实姓名
		if (EnumBank.CEB.getValue().equals(bankChannelValue)) {
			((View) mobileTel.getParent()).setVisibility(View.GONE);
			((View) verifyCode.getParent()).setVisibility(View.GONE);
			((View) realName.getParent()).setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("银行签约");
		// Fetched on every view creation, because the channel and bank pickers depend on bankCodes
		// being filled.
		loadSupportBank();
	}

	/**
	 * Business errors for the fragment's own packets are not acted on here.
	 */
	@Override
	protected void onBusinessError(Message msg) {

	}

	@Override
	public boolean onDataRecv(Message data) {
		// The base handler gets first refusal, and a null message is treated as consumed.
		if (super.onDataRecv(data) || data == null) {
			return true;
		}
		if (supportBankPacket != null && supportBankPacket.getPacketId() == data.getPacketId()) {
			// The map is rebuilt from scratch, so a repeated load replaces the old list instead of
			// adding duplicates.
			bankCodes.clear();
			while (supportBankPacket.hasNext()) {
				SupportBank supportBank = supportBankPacket.next();
				String bankChannel = supportBank.getBankChannel();
				// Groups by channel: two records with channel X produce one key X whose list holds
				// both banks in arrival order.
				if (!bankCodes.containsKey(bankChannel)) {
					bankCodes.put(bankChannel, new ArrayList<NameValuePair>());
				}
				bankCodes.get(bankChannel).add(new NameValuePair(supportBank.getBankName(), supportBank.getBankCode()));
			}
		} else if (bankSignPacket != null && bankSignPacket.getPacketId() == data.getPacketId()) {
			BaseResult result = bankSignPacket.next();
			if (result != null) {
				if (result.getErrorNo() != 0) {
					Toast.makeText(getActivity(), result.getErrorInfo(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "签约成功", Toast.LENGTH_SHORT).show();
					// On success the form is left by the same path as the cancel button.
					onBackPressed();
				}
			}
			return true;
		} else if (bankSignCebPacket != null && bankSignCebPacket.getPacketId() == data.getPacketId()) {
			BaseResult result = bankSignCebPacket.next();
			if (result != null) {
				if (result.getErrorNo() != 0) {
					Toast.makeText(getActivity(), result.getErrorInfo(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "签约成功", Toast.LENGTH_SHORT).show();
					onBackPressed();
				}
			}
			return true;
		}
		return false;
	}

	private void loadSupportBank() {
		// A new request is started only when none is running, so reopening the view while a load
		// is RUNNING reuses it.
		if (supportBankPacket == null || supportBankPacket.getAsyncStatus() != AsyncTask.Status.RUNNING) {
			supportBankPacket = new SupportBankPacket();
			supportBankPacket.setAsync(true);
			// Routes the response back into this fragment's onDataRecv, where it is matched by
			// packet id.
			supportBankPacket.setAsyncReceiver(this);
			new LoadingDialog(getActivity(), supportBankPacket).show();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_cancel:// 取消签约
			onBackPressed();
			break;
		case R.id.btn_confirm_sign:// 签约
			// Either sign request still running makes the click a no-op, which prevents duplicate
			// signing.
			if (bankSignPacket != null && bankSignPacket.getAsyncStatus() == AsyncTask.Status.RUNNING) {
				break;
			}
			if (bankSignCebPacket != null && bankSignCebPacket.getAsyncStatus() == AsyncTask.Status.RUNNING) {
				break;
			}
			// This local shadows the field; it is what gets sent, while the branch choice below
			// tests the field through this.bankChannelValue.
			String bankChannelValue = CommonUtils.toString(bankChannel.getTag(R.id.tg_field_value));
			if (CommonUtils.isBlank(bankChannelValue)) {
				Toast.makeText(getActivity(), "请选择存管渠道", Toast.LENGTH_SHORT).show();
				return;
			}
			// Checks run in form order (channel, bank, branch, account), and only the first
			// missing item is reported.
			String bankCodeValue = CommonUtils.toString(bankCode.getTag(R.id.tg_field_value));
			if (CommonUtils.isBlank(bankCodeValue)) {
				Toast.makeText(getActivity(), "请选择签约银行", Toast.LENGTH_SHORT).show();
				return;
			}
			// The branch tag holds the bank pay number from the branch popup, not the branch name.
			String bankBranchValue = CommonUtils.toString(bankBranch.getTag(R.id.tg_field_value));
			if (CommonUtils.isBlank(bankBranchValue)) {
				Toast.makeText(getActivity(), "请选择支行名称", Toast.LENGTH_SHORT).show();
				return;
			}
			String bankAcctNoValue = bankAcctNo.getText().toString();
			if (CommonUtils.isBlank(bankAcctNoValue)) {
				Toast.makeText(getActivity(), "请输入银行账号", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only CZB and CEB build a request; any other channel value passes the shared checks
			// and sends nothing.
			if (EnumBank.CZB.getValue().equals(this.bankChannelValue)) {
				String mobileTel = this.mobileTel.getText().toString();
				if (CommonUtils.isBlank(mobileTel)) {
					Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				String realName = this.realName.getText().toString();
				if (CommonUtils.isBlank(realName)) {
					Toast.makeText(getActivity(), "请输入真实姓名", Toast.LENGTH_SHORT).show();
					return;
				}
				String smsVerify = this.verifyCode.getText().toString();
				if (CommonUtils.isBlank(smsVerify)) {
					Toast.makeText(getActivity(), "请输入短信验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				bankSignPacket = new BankSignPacket();
				bankSignPacket.setBankChannel(bankChannelValue);
				bankSignPacket.setBankCode(bankCodeValue);
				bankSignPacket.setMobileTel(mobileTel);
				bankSignPacket.setBankAcctNo(bankAcctNoValue);
				bankSignPacket.setRealName(realName);
				// Passes the token from the last successful SMS send, which is null if none
				// succeeded in this fragment.
				bankSignPacket.setSmsToken(smsToken);
				bankSignPacket.setSmsVerifyCode(smsVerify);
				// The branch pay number is sent as bankPayNo for both channels.
				bankSignPacket.setBankPayNo(bankBranchValue);
				bankSignPacket.setAsync(true);
				bankSignPacket.setAsyncReceiver(this);
				new LoadingDialog(getActivity(), bankSignPacket).show();
			} else if (EnumBank.CEB.getValue().equals(this.bankChannelValue)) {
				bankSignCebPacket = new BankSignCebPacket();
				bankSignCebPacket.setBankChannel(bankChannelValue);
				bankSignCebPacket.setBankCode(bankCodeValue);
				bankSignCebPacket.setBankAcctNo(bankAcctNoValue);
				bankSignCebPacket.setBankPayNo(bankBranchValue);
				bankSignCebPacket.setAsync(true);
				bankSignCebPacket.setAsyncReceiver(this);
				new LoadingDialog(getActivity(), bankSignCebPacket).show();
			}
			break;
		case R.id.bank_channel:// 选择存管渠道
			// Lists one entry per key in bankCodes, labelled by the EnumBank description of that
			// channel value.
			List<NameValuePair> channels = new ArrayList<NameValuePair>();
			for (String channel : bankCodes.keySet()) {
				channels.add(new NameValuePair(EnumBank.parse(channel).getDescription(), channel));
			}
			WindowUtil.popupList(channels, bankChannel, R.string.title_bank_channel);
			break;
		case R.id.bank_code:// 选择签约银行
			// Re-reads the channel from its tag so the later checks use the current selection.
			bankChannelValue = CommonUtils.toString(bankChannel.getTag(R.id.tg_field_value));
			if (CommonUtils.isBlank(bankChannelValue)) {
				Toast.makeText(getActivity(), "请先选择存管渠道", Toast.LENGTH_SHORT).show();
				return;
			}
			List<NameValuePair> banks = bankCodes.get(bankChannelValue);
			// A channel with no supported banks in the loaded list has no map entry, hence the
			// null check.
			if (banks == null) {
				Toast.makeText(getActivity(), "没有签约银行可供选择", Toast.LENGTH_SHORT).show();
				return;
			}
			WindowUtil.popupList(banks, bankCode, R.string.title_bank_code);
			break;
		case R.id.bank_province:// 选择开户省份
			bankChannelValue = CommonUtils.toString(bankChannel.getTag(R.id.tg_field_value));
			if (CommonUtils.isBlank(bankChannelValue)) {
				Toast.makeText(getActivity(), "请先选择存管渠道", Toast.LENGTH_SHORT).show();
				return;
			}
			String bankCodeValue2 = CommonUtils.toString(bankCode.getTag(R.id.tg_field_value));
			if (CommonUtils.isBlank(bankCodeValue2)) {
				Toast.makeText(getActivity(), "请先选择签约银行", Toast.LENGTH_SHORT).show();
				return;
			}
			// Province lookup depends only on the channel, but a bank must already be chosen so
			// that the ordering stays bank, then province.
			final BankProvincePacket bankProvincePacket = new BankProvincePacket();
			bankProvincePacket.setBankChannel(bankChannelValue);
			bankProvincePacket.setAsync(true);
			bankProvincePacket.setAsyncReceiver(new BaseTradeHandler(getHomeActivity()) {

				@Override
				public boolean onDataRecv(Message data) {
					if (super.onDataRecv(data)) {
						return true;
					}
					List<NameValuePair> provinces = new ArrayList<NameValuePair>();
					while (bankProvincePacket.hasNext()) {
						BankProvince bankProvince = (BankProvince) bankProvincePacket.next();
						// Provinces use the same string as display and value, so the tag holds the
						// province name.
						provinces.add(new NameValuePair(bankProvince.getBankProv(), bankProvince.getBankProv()));
					}
					// Qualified with BankSignFragment.this because the local bankProvince in the
					// loop shadows the field.
					WindowUtil.popupList(provinces, BankSignFragment.this.bankProvince, R.string.title_bank_province);
					return true;
				}

				@Override
				protected void onBusinessError(Message data) {

				}

			});
			new LoadingDialog(getActivity(), bankProvincePacket).show();
			break;
		case R.id.bank_city:// 选择开户城市
			bankChannelValue = CommonUtils.toString(bankChannel.getTag(R.id.tg_field_value));
			if (CommonUtils.isBlank(bankChannelValue)) {
				Toast.makeText(getActivity(), "请先选择存管渠道", Toast.LENGTH_SHORT).show();
				return;
			}
			String bankCodeValue3 = CommonUtils.toString(bankCode.getTag(R.id.tg_field_value));
			if (CommonUtils.isBlank(bankCodeValue3)) {
				Toast.makeText(getActivity(), "请先选择签约银行", Toast.LENGTH_SHORT).show();
				return;
			}
			// The province tag read here is the province name that the province popup stored.
			String bankProvinceValue = CommonUtils.toString(bankProvince.getTag(R.id.tg_field_value));
			if (CommonUtils.isBlank(bankProvinceValue)) {
				Toast.makeText(getActivity(), "请先选择开户省份", Toast.LENGTH_SHORT).show();
				return;
			}
			final BankCityPacket bankCityPacket = new BankCityPacket();
			bankCityPacket.setBankChannel(bankChannelValue);
			bankCityPacket.setBankProv(bankProvinceValue);
			bankCityPacket.setAsync(true);
			bankCityPacket.setAsyncReceiver(new BaseTradeHandler(getHomeActivity()) {

				@Override
				public boolean onDataRecv(Message data) {
					if (super.onDataRecv(data)) {
						return true;
					}
					List<NameValuePair> cities = new ArrayList<NameValuePair>();
					while (bankCityPacket.hasNext()) {
						BankCity bankCity = (BankCity) bankCityPacket.next();
						// Cities, like provinces, use the name as both display and value.
						cities.add(new NameValuePair(bankCity.getBankCity(), bankCity.getBankCity()));
					}
					WindowUtil.popupList(cities, BankSignFragment.this.bankCity, R.string.title_bank_city);
					return true;
				}

				@Override
				protected void onBusinessError(Message data) {

				}

			});
			new LoadingDialog(getActivity(), bankCityPacket).show();
			break;
		case R.id.bank_branch:// 选择支行名称
			bankChannelValue = CommonUtils.toString(bankChannel.getTag(R.id.tg_field_value));
			if (CommonUtils.isBlank(bankChannelValue)) {
				Toast.makeText(getActivity(), "请先选择存管渠道", Toast.LENGTH_SHORT).show();
				return;
			}
			String bankCodeValue4 = CommonUtils.toString(bankCode.getTag(R.id.tg_field_value));
			if (CommonUtils.isBlank(bankCodeValue4)) {
				Toast.makeText(getActivity(), "请先选择签约银行", Toast.LENGTH_SHORT).show();
				return;
			}
			String bankProvinceValue2 = CommonUtils.toString(bankProvince.getTag(R.id.tg_field_value));
			if (CommonUtils.isBlank(bankProvinceValue2)) {
				Toast.makeText(getActivity(), "请先选择开户省份", Toast.LENGTH_SHORT).show();
				return;
			}
			String bankCityValue = CommonUtils.toString(bankCity.getTag(R.id.tg_field_value));
			if (CommonUtils.isBlank(bankCityValue)) {
				Toast.makeText(getActivity(), "请先选择开户城市", Toast.LENGTH_SHORT).show();
				return;
			}
			final BankBranchPacket bankBranchPacket = new BankBranchPacket();
			bankBranchPacket.setBankChannel(bankChannelValue);
			bankBranchPacket.setBankProv(bankProvinceValue2);
			bankBranchPacket.setBankCity(bankCityValue);
			// Sends the displayed bank name text, not the bank code held in the tag.
			bankBranchPacket.setBankName(bankCode.getText().toString());
			bankBranchPacket.setAsync(true);
			bankBranchPacket.setAsyncReceiver(new BaseTradeHandler(getHomeActivity()) {

				@Override
				public boolean onDataRecv(Message data) {
					if (super.onDataRecv(data)) {
						return true;
					}
					List<NameValuePair> branches = new ArrayList<NameValuePair>();
					while (bankBranchPacket.hasNext()) {
						BankBranch bankBranch = (BankBranch) bankBranchPacket.next();
						// Branch name is shown and the pay number becomes the tag value that the
						// sign request later sends.
						branches.add(new NameValuePair(bankBranch.getBankBranch(), bankBranch.getBankPayNo()));
					}
					WindowUtil.popupList(branches, BankSignFragment.this.bankBranch, R.string.title_bank_branch);
					return true;
				}

				@Override
				protected void onBusinessError(Message data) {

				}

			});
			new LoadingDialog(getActivity(), bankBranchPacket).show();
			break;
		case R.id.btn_sms_verify:// 获取验证码
			bankChannelValue = CommonUtils.toString(bankChannel.getTag(R.id.tg_field_value));
			if (CommonUtils.isBlank(bankChannelValue)) {
				Toast.makeText(getActivity(), "请先选择存管渠道", Toast.LENGTH_SHORT).show();
				return;
			}
			String mobileTel = this.mobileTel.getText().toString();
			if (CommonUtils.isBlank(mobileTel)) {
				Toast.makeText(getActivity(), "请輸入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Validates only channel and mobile number; no bank or branch selection is needed to
			// request a code.
			final BankSmsSendPacket bankSmsSendPacket = new BankSmsSendPacket();
			bankSmsSendPacket.setBankChannel(bankChannelValue);
			// Marks the SMS as being for the signing business type.
			bankSmsSendPacket.setCzbBusiType(EnumCzbBizType.Sign.getValue());
			bankSmsSendPacket.setMobileTel(mobileTel);
			bankSmsSendPacket.setAsync(true);
			bankSmsSendPacket.setAsyncReceiver(new BaseTradeHandler(getHomeActivity()) {

				@Override
				public boolean onDataRecv(Message data) {
					if (super.onDataRecv(data)) {
						return true;
					}
					ResBankSmsSend bankSmsSend = (ResBankSmsSend) bankSmsSendPacket.getData();
					// The error number is compared as the string "0" here, unlike the integer
					// check on sign results.
					if (!bankSmsSend.getErrorNo().equals("0")) {
						Toast.makeText(BankSignFragment.this.getActivity(), bankSmsSend.getErrorInfo(), Toast.LENGTH_SHORT).show();
					} else {
						// Saved for the CZB sign request; a failed send leaves any earlier token
						// in place.
						smsToken = bankSmsSend.getSmsToken();
						Toast.makeText(BankSignFragment.this.getActivity(), "短信发送成功，请注意查收", Toast.LENGTH_SHORT).show();
					}
					return true;
				}

				@Override
				protected void onBusinessError(Message arg0) {
				}
			});
			new LoadingDialog(getActivity(), bankSmsSendPacket).show();
			break;
		}
	}

	/**
	 * Looks up a view, makes this fragment its click listener and returns it typed as T.
	 */
	private <T extends View> T setOnClickListener(Class<T> clazz, int id, View view) {
		// A null class or id -1 yields null without touching the view.
		if (clazz == null || id == -1) {
			return null;
		}
		View v = view.findViewById(id);
		if (v != null) {
			v.setOnClickListener(this);
		}
		// Returns null if the view is missing or of another type, even though a found view still
		// got the listener.
		return clazz.isInstance(v) ? clazz.cast(v) : null;
	}

	/**
	 * 清空输入框的文本和选中值
	 */
	private void clearValue(EditText editText) {
		editText.setText("");
		// Dropping the tag makes the later isBlank checks demand a fresh selection; setText("")
		// also fires this field's own watcher, continuing the cascade.
		editText.setTag(R.id.tg_field_value, null);
	}
}
