/*
 * An order-entry screen that subclasses specialise with their own labels, button look and entrust
 * direction. A stock code can come from the search activity, a tapped holding, fragment arguments
 * or the static CommonUtils.searchCode. Code-field edits reach onTextChanged, which either uses
 * cached session info or asks the server to validate the code, then requests a real-time quote.
 * Price edits refresh the available volume. Submit checks the inputs, asks for confirmation and
 * sends an EntrustPacket. Each async reply is matched in onDataRecv against the latest packet
 * field of its kind, then posted to handleMessage on the main thread under a fixed what code.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selvolio.mobile.AppStorage;
import com.selvolio.mobile.Constants;
import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.StyledText;
import com.selvolio.mobile.application.activity.CodeSearchActivity;
import com.selvolio.mobile.application.packet.trade.CodeInfoPacket;
import com.selvolio.mobile.application.packet.trade.EntrustPacket;
import com.selvolio.mobile.application.packet.trade.EntrustVolumePacket;
import com.selvolio.mobile.application.packet.trade.HoldPacket;
import com.selvolio.mobile.application.packet.trade.model.EntrustVolume;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;
import com.selvolio.mobile.application.packet.trade.model.ListResult;
import com.selvolio.mobile.application.packet.trade.model.TradeCodeInfo;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.init.StockInitInfo;
import com.selvolio.mobile.network.quote.protocol.realtime.AnsRealTime;
import com.selvolio.mobile.network.quote.protocol.realtime.RealTimeData;
import com.selvolio.mobile.network.quote.tools.QuoteAsyManager;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.msg.TimeoutMessage;
import com.selvolio.mobile.view.WfatcKeyboardView;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.CustomEditText;
import com.selvolio.mobile.widget.CustomKeyboard;
import com.selvolio.mobile.widget.ProgressLayout;
import com.selvolio.mobile.widget.RefreshableListView;
import com.selvolio.mobile.widget.WdTableLayout;
import com.selvolio.mobile.wrapper.DataWrapper;
import com.selvolio.mobile.wrapper.RealTimeDataWrapper;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Direction value 1 is the one this class pairs with the can-buy amount, the ask price and a
 * priced volume request; any other value takes the sell-side branches.
 */
public abstract class EntrustFragment extends BaseTradeFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
		CustomKeyboard.OnFinishListener,
		CustomEditText.OnTextChangedListener, RefreshableListView.OnRefreshListener, DataProcessor<IndexedValue> {
	// 0 限价委托 1 五档即成剩转撤 2 五档即成剩转限
	public static final int ENTRUST_TYPE_SPECIFIED = 0;
	/**
	 * Indexed by entrustType, which is the spinner position. Slot 0 is empty because a limit
	 * order's confirmation shows the typed price instead.
	 */
	public static final String[] ENTRUST_TYPE_NAMES = { "", "五档即成剩转撤",
			"五档即成剩转限" };
	/**
	 * Maps the spinner position to the prop string sent to the server, and the order is not the
	 * identity: position 1 sends "2" and position 2 sends "1". The spinner's entries must stay in
	 * the same order as both arrays.
	 */
	public static final String[] ENTRUST_TYPE_PROPS = { "0", "2", "1" };

	public abstract int getPriceHintResource();

	public abstract int getVolumeHintResource();

	public abstract int getAvailidVolumeLabelResource();

	public abstract int getSubmitButtonTitleResource();

	public abstract int getSubmitButtonBackgroundResource();

	/**
	 * Sent as the entrustBs string in doSubmit and as the direction of the volume request.
	 */
	public abstract int getEntrustDirection();

	private TextView availableVolumeView = null;

	/**
	 * Mirrors the code field's latest text on every change. doSubmit and requestQuote read it.
	 */
	protected String code = null;
	/**
	 * Holds the spinner position directly and indexes both ENTRUST_TYPE arrays.
	 */
	private int entrustType = ENTRUST_TYPE_SPECIFIED;

	private CustomKeyboard keyboard = null;
	private WdTableLayout wdSubscriber = null;
	private CustomEditText priceInput = null;
	private EditText volumeInput = null;
	private CustomEditText codeInput = null;
	private TextView nameView = null;

	private RefreshableListView holdListView = null;
	private CommonTableAdapter<IndexedValue> holdAdapter = null;

	private View priceMinus = null;
	private View pricePlus = null;
	private Button submitButton = null;

	/**
	 * Result of the server code check. It is cleared on every code edit, so it only describes the
	 * current code. Price step, limits and buy unit consult it after tradeCodeInfo.
	 */
	private TradeCodeInfo codeValidate = null;
	/**
	 * Cached session info for the current code. When present, server validation is skipped, and it
	 * takes first precedence for step, limits and unit.
	 */
	private TradeCodeInfo tradeCodeInfo = null;
	/**
	 * Local stock data for the current code. It is the last fallback for the limits and for the
	 * displayed name.
	 */
	private DataWrapper stockDataWrapper = null;

	private ProgressLayout wdProgress = null;
	private TextView riseLimit;
	private TextView fallLimit;

	/**
	 * These four fields always hold the most recent request of each kind. Replies are matched by
	 * packet id, so a newer request makes replies to older ones go unhandled here.
	 */
	private EntrustPacket entrustPacket = null;
	private EntrustVolumePacket entrustVolumePacket = null;
	private CodeInfoPacket codeValidatePacket = null;
	private HoldPacket holdPacket = null;

	/**
	 * Zero means no quote has been requested yet. Both matching sites require a positive id first.
	 */
	private int realtimePacketId = 0;

	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list view is re-inflated below, so the adapter is dropped and fillHoldListView
		// builds a new one bound to the new view.
		holdAdapter = null;
		View rootView = inflater.inflate(R.layout.fragment_trade_entrust,
				container, false);
		priceInput = (CustomEditText) rootView
				.findViewById(R.id.trade_entrust_price_text);
		priceInput.setHint(getPriceHintResource());
		priceInput.setOnTextChangedListener(this);
		volumeInput = (EditText) rootView
				.findViewById(R.id.trade_entrust_volume_text);
		volumeInput.setHint(getVolumeHintResource());
		codeInput = (CustomEditText) rootView
				.findViewById(R.id.trade_entrust_code);
		codeInput.setOnTextChangedListener(this);
		codeInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent codeSearchIntent = new Intent(getActivity(),
						CodeSearchActivity.class);
				startActivityForResult(codeSearchIntent,
						Constants.REQUEST_CODE_SEARCH_CODE);
			}
		});
		// The code field cannot be focused for typing. A click opens the code search screen, and
		// its result comes back in onActivityResult.
		codeInput.setFocusable(false);
		nameView = (TextView) rootView.findViewById(R.id.trade_code_name);
		nameView.setOnClickListener(this);
		// Touches on the name label are forwarded to the code field, so tapping the name behaves
		// like tapping the code field.
		nameView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return codeInput.dispatchTouchEvent(event);
			}
		});
		submitButton = (Button) rootView
				.findViewById(R.id.trade_entrust_submit);
		submitButton.setText(getSubmitButtonTitleResource());
		submitButton.setBackgroundResource(getSubmitButtonBackgroundResource());
		submitButton.setOnClickListener(this);
		// 可用数量
		TextView treasureText = (TextView) rootView
				.findViewById(R.id.trade_entrust_invailid_volume_label);
		treasureText.setText(getAvailidVolumeLabelResource());
		availableVolumeView = (TextView) rootView
				.findViewById(R.id.trade_entrust_available_volume);
		riseLimit = (TextView) rootView.findViewById(R.id.rise_limit);
		fallLimit = (TextView) rootView.findViewById(R.id.fall_limit);
		riseLimit.setOnClickListener(this);
		fallLimit.setOnClickListener(this);

		// create custom keyboard.
		Keyboard keyboard = new Keyboard(getActivity(),
				R.xml.keyboard_digits);
		List<Keyboard.Key> keys = keyboard.getKeys();
		// Only the first key whose primary code is -2 is rewritten; the break stops the scan
		// there.
		for (int i = 0; i < keys.size(); i++) {
			Keyboard.Key key = keys.get(i);
			if (key.codes[0] == -2) {
				key.codes[0] = -124;
				key.label = "880";
				break;
			}
		}
		WfatcKeyboardView keyboardView = (WfatcKeyboardView) rootView.findViewById(R.id.keyboardview);
		// One digit keyboard serves both the price and volume fields. onFinish is also called
		// directly from onTextChanged for the code field, which is not registered here.
		this.keyboard = new CustomKeyboard(getActivity(), keyboardView,
				new Keyboard[] { keyboard });
		this.keyboard.registerEditText(priceInput);
		this.keyboard.registerEditText(volumeInput);
		this.keyboard.setOnFinishListener(this);

		// trade entrust type
		Spinner typeSpinner = (Spinner) rootView
				.findViewById(R.id.trade_entrust_type);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				inflater.getContext(), R.array.trade_entrust_type,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		typeSpinner.setOnItemSelectedListener(this);
		// 摆单初始化
		wdSubscriber = (WdTableLayout) rootView.findViewById(R.id.trade_entrust_wd_table);
		// Every row of the order-book table is made clickable and routed to onClick. There, its
		// PRICE-tagged text is copied into the price field.
		for (int index = 0; index < wdSubscriber.getChildCount(); index++) {
			View childView = wdSubscriber.getChildAt(index);
			childView.setClickable(true);
			childView.setOnClickListener(this);
		}
		priceMinus = rootView.findViewById(R.id.trade_entrust_price_minus);
		priceMinus.setOnClickListener(this);
		pricePlus = rootView.findViewById(R.id.trade_entrust_price_plus);
		pricePlus.setOnClickListener(this);
		rootView.findViewById(R.id.trade_entrust_volume_minus)
				.setOnClickListener(this);
		rootView.findViewById(R.id.trade_entrust_volume_plus)
				.setOnClickListener(this);
		wdProgress = (ProgressLayout) rootView
				.findViewById(R.id.trade_wd_progress);
		holdListView = (RefreshableListView) rootView.findViewById(R.id.trade_hold_list);
		holdListView.setOnRefreshListener(this);
		holdListView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// An argument code is used only when it is exactly 6 characters long. The key is removed
		// either way, so a later resume does not apply it again.
		if (getArguments() != null && getArguments().containsKey("WFATC_BUNDLE_CODE")) {
			String code = getArguments().getString("WFATC_BUNDLE_CODE");
			if (code != null && code.length() == 6) {
				codeInput.setText(code);
			}
			getArguments().remove("WFATC_BUNDLE_CODE");
		}
		// The static search code is cleared before it is applied, so each value is consumed by one
		// resume only.
		if (!TextUtils.isEmpty(CommonUtils.searchCode)) {
			String code = CommonUtils.searchCode;
			CommonUtils.searchCode = "";
			codeInput.setText(code);
		}
		// Each resume re-requests the holdings list; the direction argument is ignored by
		// onRefresh.
		onRefresh(0);
	}

	@Override
	public boolean onBackPressed() {
		// While the custom keyboard is showing, back closes it and consumes the press.
		if (keyboard.isCustomKeyboardVisible()) {
			keyboard.hideCustomKeyboard();
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (keyboard.isCustomKeyboardVisible()) {
			keyboard.hideCustomKeyboard();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onResume also requests holdings, so the first show sends two requests. Only the reply to
		// the later holdPacket is matched.
		requestHold();
	}

	@Override
	public void onRefresh(int direction) {
		requestHold();
	}

	/**
	 * Replaces holdPacket. Its reply travels through onDataRecv and handler code 600003 to
	 * fillHoldListView.
	 */
	private void requestHold() {
		holdPacket = new HoldPacket();
		holdPacket.setAsync(true);
		holdPacket.setAsyncReceiver(this);
		holdPacket.sendRequest();
	}

	private void fillHoldListView(HoldPacket holdPacket) {
		// A non-zero return code or missing data leaves the current list untouched.
		if (holdPacket != null && holdPacket.getReturnCode() == 0) {
			ListResult listResult = holdPacket.getData();
			if (listResult == null) {
				return;
			}
			// The first good reply creates the adapter, with this fragment as its DataProcessor so
			// that process() fills and colours the cells. Later replies only update the rows.
			if (holdAdapter == null) {
				holdAdapter = new CommonTableAdapter<IndexedValue>(getActivity(),
						listResult.getValue(), R.layout.list_item_hold);
				holdAdapter.setDataProcessor(this);
				holdListView.setAdapter(holdAdapter);
			} else {
				holdAdapter.update(listResult.getValue());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A click on a row of the order-book table highlights that row and clears the others. The
		// new-price row is skipped, so its background is never changed.
		if (v instanceof TableRow
				&& v.getParent() instanceof TableLayout
				&& ((TableLayout) v.getParent()).getId() == R.id.trade_entrust_wd_table) {
			final TableLayout parent = (TableLayout) v.getParent();
			for (int index = 0; index < parent.getChildCount(); index++) {
				View childRow = parent.getChildAt(index);
				if (childRow.getId() == R.id.trade_entrust_new_price) {
					continue;
				}
				if (childRow == v) {
					childRow.setBackgroundResource(R.drawable.trade_wd_selected_bg);
				} else {
					childRow.setBackgroundResource(android.R.color.transparent);
				}
			}
			// The early return keeps order-book row clicks away from super.onClick.
			View childView = v.findViewWithTag("PRICE");
			if (childView instanceof TextView) {
				TextView pv = (TextView) childView;
				priceInput.setText(pv.getText());
			}
			return;
		}
		// Unparseable or empty text counts as 0. Subtraction happens only when volume exceeds one
		// unit, so the value never reaches zero. With unit 100, 300 becomes 200, while 100 and 50
		// stay as they are. A result of 0 is shown as empty text.
		long volume = 0;
		String s = "";
		if (v.getId() == R.id.trade_entrust_volume_minus) {
			try {
				volume = Long.parseLong(volumeInput.getText().toString());
			} catch (Exception e) {
				volume = 0;
			}
			int unit = getBuyUnit();
			if (volume > unit) {
				volume = volume - unit;
			}
			s = volume != 0 ? String.valueOf(volume) : "";
			volumeInput.setText(s);
			volumeInput.setSelection(s.length());
			volumeInput.requestFocus();
		} else if (v.getId() == R.id.trade_entrust_volume_plus) {
			try {
				volume = Long.parseLong(volumeInput.getText().toString());
			} catch (Exception e) {
				volume = 0;
			}
			// With an empty field and the default unit of 100, the result is 100.
			volume = volume + getBuyUnit();
			s = volume != 0 ? String.valueOf(volume) : "";
			volumeInput.setText(s);
			volumeInput.setSelection(s.length());
			volumeInput.requestFocus();
		} else if (v.getId() == R.id.trade_entrust_price_minus) {
			// An empty or unparseable price counts as 0. The step is taken only while the price is
			// above the down limit, which is 0 when nothing is known. With step 0.01, 10.00
			// becomes 9.99, and 0 stays 0.
			float price = 0.0f;
			try {
				price = Float.parseFloat(priceInput.getText().toString());
			} catch (Exception e) {
				price = 0.0f;
			}
			float step = getPriceStep();
			price = price > getDownPrice() ? price - step : price;
			s = CommonUtils.DECIMALFORMAT_2.format(price);
			priceInput.setText(s);
			priceInput.setSelection(s.length());
			priceInput.requestFocus();
		} else if (v.getId() == R.id.trade_entrust_price_plus) {
			float price = 0.0f;
			try {
				price = Float.parseFloat(priceInput.getText().toString());
			} catch (Exception e) {
				price = 0.0f;
			}
			float step = getPriceStep();
			// getUpPrice returns Float.MAX_VALUE when no limit is known, so the increase is then
			// never blocked. An empty field with step 0.01 becomes 0.01.
			price = price < getUpPrice() ? price + step : price;
			s = CommonUtils.DECIMALFORMAT_2.format(price);
			priceInput.setText(s);
			priceInput.setSelection(s.length());
			priceInput.requestFocus();
		} else if (v.getId() == R.id.rise_limit) {
			// A limit label is copied into the price only when it holds neither empty text nor the
			// NaN placeholder string.
			String limit = riseLimit.getText().toString();
			if (!TextUtils.isEmpty(limit) && !getString(R.string.NaN).equals(limit)) {
				priceInput.setText(limit);
			}
		} else if (v.getId() == R.id.fall_limit) {
			String limit = fallLimit.getText().toString();
			if (!TextUtils.isEmpty(limit) && !getString(R.string.NaN).equals(limit)) {
				priceInput.setText(limit);
			}
		} else if (v.getId() == R.id.trade_entrust_submit) {
			// The code must be exactly six digits. A price is required only for limit orders, and
			// the volume must be non-empty. Neither is checked numerically here.
			String code = codeInput.getText().toString().trim();
			if (!Pattern.matches("\\d{6}", code)) {
				getHomeActivity().showAlertMessage(R.string.title_alert, R.string.msg_irregular_code);
				codeInput.requestFocus();
				return;
			}
			String price = priceInput.getText().toString().trim();
			if (price.length() == 0 && entrustType == ENTRUST_TYPE_SPECIFIED) {
				priceInput.requestFocus();
				getHomeActivity().showAlertMessage(R.string.title_alert, R.string.msg_please_input_entrust_price);
				return;
			}
			String amount = volumeInput.getText().toString().trim();
			if (amount.length() == 0) {
				volumeInput.requestFocus();
				getHomeActivity().showAlertMessage(R.string.title_alert, R.string.msg_please_input_entrust_volume);
				return;
			}
			if (keyboard.isCustomKeyboardVisible()) {
				keyboard.hideCustomKeyboard();
			}
			// 设置委托窗口
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
			// The dialog cannot be cancelled, so only yes or no closes it. Only yes sends the
			// order.
			dialogBuilder.setCancelable(false);
			String actionTitle = getActivity().getResources().getString(getSubmitButtonTitleResource());
			String message = null;
			// A limit order's message shows the price. Market types put the type name in the same
			// slot.
			if (entrustType == ENTRUST_TYPE_SPECIFIED) {
				dialogBuilder.setTitle(R.string.entrust_confirm_specified);
				message = getActivity().getResources().getString(R.string.msg_entrust_confirm, actionTitle,
						nameView.getText().toString(), code, price, amount);
			} else {
				dialogBuilder.setTitle(R.string.entrust_confirm_market);
				message = getActivity().getResources().getString(R.string.msg_entrust_confirm, actionTitle,
						nameView.getText().toString(), code, ENTRUST_TYPE_NAMES[entrustType], amount);
			}
			dialogBuilder.setMessage(message);
			dialogBuilder.setPositiveButton(R.string.dialog_yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doSubmit();
							dialog.dismiss();
						}
					});
			dialogBuilder.setNegativeButton(R.string.dialog_no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialogBuilder.show();
		}
		// Reached by every view except order-book rows and a submit that fails validation.
		super.onClick(v);
	}

	private void doSubmit() {
		// The disabled button and the blocking dialog are both undone in handleMessage code
		// 200003, including on timeout, or in onBusinessError. The price is sent as raw text,
		// which is empty for market types because onItemSelected clears it.
		submitButton.setEnabled(false);
		getHomeActivity().showIndeterminateDialog(R.string.msg_processing_entrust, false);
		entrustPacket = new EntrustPacket();
		entrustPacket.setStockCode(code);
		entrustPacket.setEntrustAmount(volumeInput.getText().toString());
		entrustPacket.setEntrustBs(String.valueOf(getEntrustDirection()));
		entrustPacket.setEntrustPrice(priceInput.getText().toString());
		entrustPacket.setEntrustProp(ENTRUST_TYPE_PROPS[entrustType]);
		entrustPacket.setAsync(true);
		entrustPacket.setAsyncReceiver(this);
		entrustPacket.sendRequest();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Market types disable and clear the price controls. Switching back to a limit order
		// re-enables them and sets a transparent background.
		entrustType = position;
		if (position != ENTRUST_TYPE_SPECIFIED) {
			priceInput.setEnabled(false);
			priceInput.setBackgroundColor(getResources().getColor(R.color.entrust_disabled));
			priceMinus.setEnabled(false);
			pricePlus.setEnabled(false);
			priceInput.setText("");
		} else {
			priceInput.setEnabled(true);
			priceInput.setBackgroundColor(0x00);
			priceMinus.setEnabled(true);
			pricePlus.setEnabled(true);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onFinish(View keyboardView) {
		// Only the code field is handled. Price and volume finishing do nothing. With session
		// info, the name, the quote and cleared price and volume come at once. Otherwise the
		// server check's reply does this work under code 110040.
		if (keyboardView.getId() == codeInput.getId()) {
			String currentCode = ((EditText) keyboardView).getText().toString();
			if (currentCode.length() != 6) {
				return;
			}
			if (tradeCodeInfo == null) {
				validateCode();
			} else {
				nameView.setText(tradeCodeInfo.getStockName());
				requestQuote();
				priceInput.setText("");
				availableVolumeView.setText("");
			}
		}
	}

	/**
	 * A price that is missing, unparseable or not above zero sends no volume request. The stock
	 * code is taken from the field text, and the price is included only for direction 1.
	 */
	private void requestVolume() {
		float price = 0.0f;
		try {
			price = Float.parseFloat(priceInput.getText().toString().trim());
		} catch (Exception e) {
			price = 0.0f;
		}
		if (price <= 0.0f) {
			getUpPrice();
			return;
		}
		entrustVolumePacket = new EntrustVolumePacket();
		entrustVolumePacket.setEntrustProp(ENTRUST_TYPE_PROPS[entrustType]);
		entrustVolumePacket.setStockCode(codeInput.getText().toString());
		int entrustDirection = getEntrustDirection();
		entrustVolumePacket.setEntrustDirection(entrustDirection);
		if (entrustDirection == 1) {
			entrustVolumePacket.setEntrustPrice(priceInput.getText().toString());
		}
		entrustVolumePacket.setAsync(true);
		entrustVolumePacket.setAsyncReceiver(this);
		entrustVolumePacket.sendRequest();
	}

	private void requestQuote() {
		// The first local match supplies the CodeInfo. With no match, the order book is detached
		// and its cells reset. The progress indicator stays until the matching reply arrives or a
		// business error comes in.
		List<StockInitInfo> stockInitInfos = AppStorage.Manager.getInstance().search(code);
		if (stockInitInfos == null || stockInitInfos.size() == 0) {
			wdSubscriber.setCodeInfo(null);
			resetWdView();
			return;
		}
		CodeInfo codeInfo = stockInitInfos.get(0).getCodeInfo();
		wdSubscriber.setCodeInfo(codeInfo);
		wdProgress.showProgress();
		realtimePacketId = QuoteAsyManager.getRealTimeData(codeInfo, this);
	}

	/**
	 * The reply comes back under handler code 110040.
	 */
	private void validateCode() {
		codeValidatePacket = new CodeInfoPacket();
		codeValidatePacket.setStockCode(codeInput.getText().toString());
		codeValidatePacket.setAsync(true);
		codeValidatePacket.setAsyncReceiver(this);
		codeValidatePacket.sendRequest();
	}

	/**
	 * Returns null when local storage has no match. Callers then lose the local fallbacks for the
	 * limits and the name.
	 */
	private DataWrapper getStockDataWrapper(String code) {
		List<StockInitInfo> stockInitInfos = AppStorage.Manager.getInstance().search(code);
		if (stockInitInfos != null && stockInitInfos.size() > 0) {
			return new DataWrapper(stockInitInfos.get(0).getCodeInfo(), null);
		}
		return null;
	}

	/**
	 * Uses session data first, then the server-checked info. A missing or non-positive step falls
	 * back to 10 before the division, i.e. 0.01. Example: a reported step of "10" gives 10 / 1000 = 0.01. A
	 * non-numeric step string throws NumberFormatException out of this method.
	 */
	private float getPriceStep() {
		float priceStep = 10.0f;
		if (tradeCodeInfo != null) {
			priceStep = Float.parseFloat(tradeCodeInfo.getPriceStep());
			priceStep = priceStep > 0.0f ? priceStep : 10.0f;
		} else if (codeValidate != null) {
			priceStep = Float.parseFloat(codeValidate.getPriceStep());
			priceStep = priceStep > 0.0f ? priceStep : 10.0f;
		}
		priceStep /= 1000.0f;
		return priceStep;
	}

	/**
	 * Takes the first positive value among session info, server-checked info and the local rise
	 * limit. With none of these, Float.MAX_VALUE leaves the price-plus button unbounded.
	 */
	private float getUpPrice() {
		float price = Float.MAX_VALUE;
		if (tradeCodeInfo != null && tradeCodeInfo.getUpPrice() > 0) {
			price = tradeCodeInfo.getUpPrice();
		} else if (codeValidate != null && codeValidate.getUpPrice() > 0) {
			price = codeValidate.getUpPrice();
		} else if (stockDataWrapper != null && stockDataWrapper.getRiseLimit() > 0) {
			price = stockDataWrapper.getRiseLimit();
		}
		return price;
	}

	/**
	 * Same order as getUpPrice, using the fall limit. It returns 0 when nothing is known, so
	 * price-minus is then limited only by zero.
	 */
	private float getDownPrice() {
		float price = 0.0f;
		if (tradeCodeInfo != null && tradeCodeInfo.getDownPrice() > 0) {
			price = tradeCodeInfo.getDownPrice();
		} else if (codeValidate != null && codeValidate.getDownPrice() > 0) {
			price = codeValidate.getDownPrice();
		} else if (stockDataWrapper != null && stockDataWrapper.getFallLimit() > 0) {
			price = stockDataWrapper.getFallLimit();
		}
		return price;
	}

	/**
	 * Same precedence as getPriceStep. A non-positive unit falls back to 100, so "200" gives 200
	 * and "0" gives 100. A non-integer string throws NumberFormatException.
	 */
	private int getBuyUnit() {
		int unit = 100;
		if (tradeCodeInfo != null) {
			unit = Integer.parseInt(tradeCodeInfo.getBuyUnit());
			unit = unit > 0 ? unit : 100;
		} else if (codeValidate != null) {
			unit = Integer.parseInt(codeValidate.getBuyUnit());
			unit = unit > 0 ? unit : 100;
		}
		return unit;
	}

	/**
	 * 重置摆单的显示内容
	 */
	private void resetWdView() {
		if (wdSubscriber != null) {
			resetWdView(wdSubscriber);
		}
	}

	/**
	 * Walks the whole view tree recursively. Quote price and volume cells get the NaN text, and
	 * price cells plus the new price also get the neutral colour. Other text views are left
	 * unchanged.
	 */
	private void resetWdView(View viewRoot) {
		if (viewRoot instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) viewRoot;
			for (int i = 0; i < vg.getChildCount(); i++) {
				View childView = vg.getChildAt(i);
				resetWdView(childView);
			}
		} else if (viewRoot instanceof TextView) {
			TextView tv = (TextView) viewRoot;
			switch (viewRoot.getId()) {
				case R.id.quote_new_price:
					tv.setText(R.string.NaN);
					tv.setTextColor(getActivity().getResources().getColor(R.color.quote_draw));
					break;
				case R.id.quote_ask_volume_1:
				case R.id.quote_ask_volume_2:
				case R.id.quote_ask_volume_3:
				case R.id.quote_ask_volume_4:
				case R.id.quote_ask_volume_5:
				case R.id.quote_bid_volume_1:
				case R.id.quote_bid_volume_2:
				case R.id.quote_bid_volume_3:
				case R.id.quote_bid_volume_4:
				case R.id.quote_bid_volume_5:
					tv.setText(R.string.NaN);
					break;
				case R.id.quote_ask_price_1:
				case R.id.quote_bid_price_1:
				case R.id.quote_ask_price_2:
				case R.id.quote_ask_price_3:
				case R.id.quote_ask_price_4:
				case R.id.quote_ask_price_5:
				case R.id.quote_bid_price_2:
				case R.id.quote_bid_price_3:
				case R.id.quote_bid_price_4:
				case R.id.quote_bid_price_5: {
					tv.setText(R.string.NaN);
					tv.setTextColor(getActivity().getResources().getColor(R.color.quote_draw));
					break;
				}
			}
		}
	}

	@Override
	public void onTextChanged(EditText editText, String text) {
		// Every price edit re-requests the available volume. A code edit always drops the
		// server-checked info. At six characters, it loads the session and local data and runs
		// onFinish. Shorter text detaches the order book, clears both lookups and blanks the name.
		if (editText.getId() == priceInput.getId()) {
			requestVolume();
		} else if (editText.getId() == codeInput.getId()) {
			this.code = text;
			this.codeValidate = null;
			if (text.length() == 6) {
				this.tradeCodeInfo = TradeSession.getInstance().getTradeCodeInfo(this.code);
				this.stockDataWrapper = getStockDataWrapper(this.code);
				onFinish(codeInput);
			} else {
				if (wdSubscriber.getCodeInfo() != null) {
					wdSubscriber.setCodeInfo(null);
					resetWdView();
				}
				this.tradeCodeInfo = null;
				this.stockDataWrapper = null;
				nameView.setText("");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Copies the tapped holding's stock_code into the code field. A missing item or value
		// clears the field instead.
		nameView.setText("");
		IndexedValue indexedValue = holdAdapter.getItem(position);
		if (indexedValue != null) {
			Object obj = indexedValue.getValueByTitle("stock_code");
			if (obj == null) {
				codeInput.setText("");
			} else {
				codeInput.setText(obj.toString());
			}
		} else {
			codeInput.setText("");
		}
	}

	@Override
	public boolean onDataRecv(Message msg) {
		// Only messages the base class did not take are handled. Each is checked against the
		// latest packet of each kind, in order, and posted with its handler code. Returns true
		// when the base class handled it or msg is null, otherwise false.
		if (!super.onDataRecv(msg) && msg != null) {
			if (entrustPacket != null && entrustPacket.getPacketId() == msg.getPacketId()) {
				android.os.Message handlerMessage = new android.os.Message();
				handlerMessage.what = 200003;
				handlerMessage.obj = msg;
				sendMessage(handlerMessage);
			} else if (entrustVolumePacket != null && entrustVolumePacket.getPacketId() == msg.getPacketId()) {
				android.os.Message handlerMessage = new android.os.Message();
				handlerMessage.what = 200001;
				handlerMessage.obj = msg;
				sendMessage(handlerMessage);
			} else if (codeValidatePacket != null && codeValidatePacket.getPacketId() == msg.getPacketId()) {
				android.os.Message handlerMessage = new android.os.Message();
				handlerMessage.what = 110040;
				handlerMessage.obj = msg;
				sendMessage(handlerMessage);
			} else if (msg instanceof AnsRealTime || (realtimePacketId > 0 && msg.getPacketId() == realtimePacketId)) {
				// A quote reply can arrive before requestQuote has stored its id: handleMessage, on
				// the main thread, keeps the latest one only.
				android.os.Message handlerMessage = new android.os.Message();
				handlerMessage.what = 513;
				handlerMessage.obj = msg;
				sendMessage(handlerMessage);
			} else if (holdPacket != null && holdPacket.getPacketId() == msg.getPacketId()) {
				android.os.Message handlerMessage = new android.os.Message();
				handlerMessage.what = 600003;
				handlerMessage.obj = msg;
				sendMessage(handlerMessage);
			}
			return false;
		}
		return true;
	}

	@Override
	public void onBusinessError(Message msg) {
		// A failed order re-enables submit and closes the dialog. A failed quote hides the
		// progress indicator. Other failures are ignored here.
		if (entrustPacket != null && entrustPacket.getPacketId() == msg.getPacketId()) {
			getHomeActivity().dismissIndeterminateDialog();
			submitButton.setEnabled(true);
		} else if (realtimePacketId > 0 && msg.getPacketId() == realtimePacketId) {
			wdProgress.hideProgress();
		}
	}

	@Override
	public boolean handleMessage(android.os.Message handlerMessage) {
		if (super.handleMessage(handlerMessage)) {
			return true;
		}
		// The dialog and button are restored before the timeout check, so a timed-out order shows
		// no result. Success clears the volume and reports the entrust number; any error shows the
		// server's text. Volume and holdings are then refreshed.
		if (handlerMessage.what == 200003) {
			getHomeActivity().dismissIndeterminateDialog();
			submitButton.setEnabled(true);
			if (handlerMessage.obj instanceof TimeoutMessage) {
				return true;
			}
			EntrustPacket packet = (EntrustPacket) ((Message) handlerMessage.obj).getSource();
			String message = null;
			if (packet.getReturnCode() == 0) {
				if (packet.getErrorNo() == 0) {
					// 清空输入框
					volumeInput.setText("");
					// 提示委托成功
					message = getActivity().getString(R.string.msg_entrust_succeeded,
							packet.getData().getEntrustNo());
				} else {
					// 提示委托前检查到错误
					message = packet.getErrorInfo();
				}
			} else {
				// 提示服务器端响应错误
				message = packet.getErrorInfo();
			}
			getHomeActivity().showAlertMessage(getActivity().getString(R.string.title_entrust_result), message);
			requestVolume();
			requestHold();
			return true;
		} else if (handlerMessage.what == 200001) {
			// A timeout keeps the previous available volume. Any other failure shows
			// Constants.NAN_VALUE.
			if (handlerMessage.obj instanceof TimeoutMessage) {
				return true;
			}
			EntrustVolumePacket packet = (EntrustVolumePacket) ((Message) handlerMessage.obj).getSource();
			if (packet.getReturnCode() == 0) {
				if (packet.getErrorNo() == 0) {
					EntrustVolume volume = packet.getData();
					if (volume != null) {
						availableVolumeView
								.setText(getEntrustDirection() == 1 ?
										volume.getCanBuyAmount() : volume.getCanSellAmount());
					} else {
						availableVolumeView.setText(Constants.NAN_VALUE);
					}
				} else {
					availableVolumeView.setText(Constants.NAN_VALUE);
				}
			} else {
				availableVolumeView.setText(Constants.NAN_VALUE);
			}
			return true;
		} else if (handlerMessage.what == 110040) {
			if (handlerMessage.obj instanceof TimeoutMessage) {
				return true;
			}
			CodeInfoPacket packet = (CodeInfoPacket) ((Message) handlerMessage.obj).getSource();
			String name = null;
			// The first entry of the reply becomes codeValidate and sets the price to its last
			// price. Error -52 or a missing name falls back to the local stock name, then to a
			// fixed text. Volume and quote requests follow.
			if (packet.getReturnCode() == 0
					&& packet.getErrorNo() == 0
					&& packet.getData() != null && packet.getData().size() > 0) {
				codeValidate = (TradeCodeInfo) packet.getData().get(0);
				if (codeValidate != null) {
					priceInput.setText(codeValidate.getLastPrice());
					name = codeValidate.getStockName();
				}
			}
			if (packet.getErrorNo() == -52 || name == null) {
				if (stockDataWrapper != null) {
					name = stockDataWrapper.getStockName();
				}
				if (name == null) {
					name = "无此代码";
				}
			}
			nameView.setText(name);
			requestVolume();
			requestQuote();
			return true;
		} else if (handlerMessage.what == 513 && ((Message) handlerMessage.obj).getPacketId() == realtimePacketId) {
			wdProgress.hideProgress();
			if (handlerMessage.obj instanceof TimeoutMessage) {
				return true;
			}
			AnsRealTime answer = (AnsRealTime) handlerMessage.obj;
			if (answer != null && answer.getRealTimeData() != null) {
				getHomeActivity().onDataRecv(answer);
				RealTimeData data = answer.getRealTimeData(wdSubscriber.getCodeInfo());
				if (data != null && data.getData() != null) {
					RealTimeDataWrapper wrapper = new RealTimeDataWrapper(data);
					if (getEntrustDirection() == 1) {
						if (wrapper.getAskPrice1() > 0) {
							priceInput.setText(wrapper.getAskPrice1Formatted());
						} else {
							priceInput.setText(wrapper.getPrevClosePriceFormatted());
						}
					} else {
						if (wrapper.getBidPrice1() > 0) {
							priceInput.setText(wrapper.getBidPrice1Formatted());
						} else {
							priceInput.setText(wrapper.getPrevClosePriceFormatted());
						}
					}
					riseLimit.setText(wrapper.getRiseLimitFormatted());
					fallLimit.setText(wrapper.getFallLimitFormatted());
				}
				getHomeActivity().subscribe(new CodeInfo[] { wdSubscriber.getCodeInfo() });
			}
			return true;
		} else if (handlerMessage.what == 600003) {
			// Reads the holdPacket field rather than the message. This branch then falls through
			// and returns false.
			fillHoldListView(holdPacket);
		}
		return false;
	}

	@Override
	public IStyledText process(IndexedValue indexedValue, View view, int viewId, int position) {
		if (indexedValue != null && view != null) {
			if (view.getId() == R.id.trade_entrust_hold_list_item) {
				view.setTag(indexedValue);
			} else if (view instanceof TextView) {
				TextView tv = (TextView) view;
				Object titleObj = tv.getTag();
				if (titleObj == null) {
					return null;
				}
				Object titleValue = indexedValue.getValueByTitle(titleObj.toString());
				if (titleValue == null) {
					return null;
				}
				// 颜色匹配
				float cost = 0f;
				try {
					cost = Float.valueOf(indexedValue
							.getValueByTitle("income_balance").toString());
				} catch (Throwable t) {
				}
				int color = Constants.COLOR_QUOTE_DRAW;
				if (cost > 0) {
					color = Constants.COLOR_QUOTE_RISE;
				} else if (cost < 0) {
					color = Constants.COLOR_QUOTE_FALL;
				}
				return new StyledText(titleValue.toString(), color);
			}
		}
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result of the code search is applied. Its "code" extra goes into the
		// code field.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == Constants.REQUEST_CODE_SEARCH_CODE) {
				String code = data.getStringExtra("code");
				codeInput.setText(code);
			}
		}
	}
}
