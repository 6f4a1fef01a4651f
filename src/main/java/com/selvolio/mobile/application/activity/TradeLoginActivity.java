/*
 * Runs the trading login screen. The account and password are typed on an in-app digit keyboard,
 * and its number keys are reshuffled each time a field gains focus. The login button, or the
 * keyboard's finish key, sends an asynchronous LoginPacket. The reply comes back through
 * onDataRecv, is matched by packet id and posted to the handler. handleMessage then either shows
 * the error and clears the password, or runs afterLogin, which registers for feedback, loads trade
 * data and closes with RESULT_OK. The two check boxes persist their state through
 * PreferenceManager, and helpers keep a JSON list of accounts in preferences behind a list view.
 */
package com.selvolio.mobile.application.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.PreferenceManager;
import com.selvolio.mobile.application.packet.common.message.RegiestPacket;
import com.selvolio.mobile.application.packet.trade.LoginPacket;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.model.AccountItem;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.msg.TimeoutMessage;
import com.selvolio.mobile.network.shares.sys.CommCenter;
import com.selvolio.mobile.view.WfatcKeyboardView;
import com.selvolio.mobile.widget.CommonDialog;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.CustomKeyboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 交易登录
 */
public class TradeLoginActivity extends BaseActivity implements View.OnClickListener, CustomKeyboard.OnEditTextFocusedListener, CustomKeyboard.OnEditTextChangedListener, CustomKeyboard.OnFinishListener, CompoundButton.OnCheckedChangeListener, IReceiver, AdapterView.OnItemClickListener {

	private WfatcKeyboardView keyboardview = null;
	private CustomKeyboard keyboard = null;
	/**
	 * Digit layout shared with CustomKeyboard; onEditTextFocused relabels its number keys in
	 * place, so these same Key objects always carry the current shuffle.
	 */
	private Keyboard digitsKeyboard = null;
	
	private EditText loginAccount = null;
	private View clearLoginAccount = null;
	
	private EditText loginPassword = null;
	private View clearLoginPassword = null;
	
	private View loginButton = null;
	private CheckBox saveAccount;
	private CheckBox tradeFeedback;
	
	/**
	 * Created in onCreate on the UI thread, so every message it receives is handled there; this
	 * lets network replies touch views safely.
	 */
	private Handler handler = null;
	
	private Button textRegister;
	
	// 多账户管理
	private ListView listView = null;
	private CommonTableAdapter<AccountItem> adapter = null; 
	/**
	 * Starts empty and is replaced by the parsed preference list in loadMultiAccount; the delete
	 * branch of onClick and alertAddMultiAccount edit it and write it back as JSON.
	 */
	private List<AccountItem> accountItems = new ArrayList<AccountItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_trade_login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				TradeLoginActivity.this.handleMessage(msg);
			}
			
		};
		
		// 替换键盘，数字键盘且加上000按键
		this.digitsKeyboard = new Keyboard(this,R.xml.keyboard_digits);
		List<Key> keyList = digitsKeyboard.getKeys();
		// Only the first key whose primary code is -2 is changed: its label becomes 000 and its
		// code -126, and the loop stops after that key.
		for(int i = 0; i < keyList.size(); ++i) {
			Key key = keyList.get(i);
			if(key.codes[0] == -2){
				key.label="000";
				key.codes[0]=-126;
				break;
			}
		}
		
		this.keyboardview=(WfatcKeyboardView)this.findViewById(R.id.keyboardview);
		this.keyboard = new CustomKeyboard(this,this.keyboardview,new Keyboard[]{this.digitsKeyboard});

		// 交易帐号
		this.loginAccount = (EditText)this.findViewById(R.id.trade_login_account);
		this.loginAccount.setLongClickable(false);
		
		this.clearLoginAccount = this.findViewById(R.id.btn_clear_account);
		this.clearLoginAccount.setOnClickListener(this);
		// Only the account field is registered with CustomKeyboard here; the password field gets
		// its own TextWatcher below to drive its clear button.
		this.keyboard.registerEditText(this.loginAccount);
		
		// 交易密码
		this.loginPassword = (EditText)this.findViewById(R.id.trade_login_password);
		this.loginPassword.setLongClickable(false);
		this.clearLoginPassword = this.findViewById(R.id.btn_clear_password);
		this.clearLoginPassword.setOnClickListener(this);
		this.loginPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// The clear button shows only when the trimmed password is non-empty, so
				// whitespace-only text counts as empty and hides it.
				if(TradeLoginActivity.this.loginPassword.getText().toString().trim().length() == 0) {
					if(TradeLoginActivity.this.clearLoginPassword.getVisibility() != View.GONE) {
						TradeLoginActivity.this.clearLoginPassword.setVisibility(View.GONE);
					}
				} else {
					if(TradeLoginActivity.this.clearLoginPassword.getVisibility() != View.VISIBLE) {
						TradeLoginActivity.this.clearLoginPassword.setVisibility(View.VISIBLE);
					}
				}
				
			}
		});
		
		
		this.keyboard.setOnEditTextFocusedListener(this);
		this.keyboard.setOnEditTextChangedListener(this);
		this.keyboard.setOnFinishListener(this);
		
		this.loginButton = this.findViewById(R.id.btn_trade_login);
		this.loginButton.setOnClickListener(this);
		
		this.saveAccount = (CheckBox)this.findViewById(R.id.cbx_save_account);
		this.tradeFeedback = (CheckBox)this.findViewById(R.id.cbx_trade_feedback);
		
		// A stored account fills the field, updates its clear button through onEditTextChanged and
		// moves focus to the password. The soft input for the password is requested 500 ms later
		// from a Timer thread.
		String linkItem = PreferenceManager.getTradeAccount();
		if(linkItem.length() == 0) {
			this.saveAccount.setChecked(true);
			this.tradeFeedback.setChecked(true);
		} else {
			this.saveAccount.setChecked(true);
			this.loginAccount.setText(linkItem);
			this.onEditTextChanged(this.loginAccount);
			this.loginPassword.requestFocus();
			new Timer().schedule(new TimerTask() {
				
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) loginPassword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputManager.showSoftInput(loginPassword, 0);
				}
			}, 500);
			
		}
		
		
		
		// 启动交易成功回报
		this.tradeFeedback.setChecked(!PreferenceManager.acceptTradeFeedback() || !this.saveAccount.isChecked() ? false : true);
		this.tradeFeedback.setOnCheckedChangeListener(this);
		this.saveAccount.setOnCheckedChangeListener(this);
		
		TextView titleView = (TextView)this.findViewById(R.id.title_text);
		titleView.setText(R.string.title_trade_login);
		
		this.findViewById(R.id.common_btn_back).setOnClickListener(this);
		
		this.textRegister=(Button) findViewById(R.id.register_label);
		this.textRegister.setOnClickListener(this);
		
		this.listView = (ListView)this.findViewById(R.id.account_list);
		this.listView.setOnItemClickListener(this);
		
		CommCenter.getBizChannel("artwork_trade");
	}
	
	/**
	 * 加载已登录账户
	 */
	private void loadMultiAccount() {
		String accountsStr = PreferenceManager.getMultiAccount();
		// A null or empty preference leaves accountItems empty and adapter null, so the list view
		// gets no adapter.
		if(!TextUtils.isEmpty(accountsStr)) {
			this.accountItems = JSON.parseArray(accountsStr,AccountItem.class);
			
			this.adapter = new CommonTableAdapter<AccountItem>(this, this.accountItems, R.layout.list_item_multi_account);
			this.adapter.setDataProcessor(new DataProcessor<AccountItem>() {

				@Override
				public IStyledText process(AccountItem item, View rowView, int viewId, int position) {
					// Only rows with the expected root id are filled. The account string is stored
					// as the TextView tag so the delete branch of onClick can read it back, and
					// each delete icon reports to this activity.
					if(item != null && rowView != null && rowView.getId() == R.id.quote_search_list_item) {
						TextView account = (TextView)rowView.findViewById(R.id.multi_account);
						account.setText(item.getAccount());
						account.setTag(item.getAccount());
						ImageView delBtn = (ImageView)rowView.findViewById(R.id.btn_del_account);
						delBtn.setOnClickListener(TradeLoginActivity.this);
					}
					
					return null;
				}
			});
			this.listView.setAdapter(this.adapter);
			this.measureListView();
			
		}
	}
	
	private void measureListView(){
		// With no rows the stored height is left unchanged.
		if(this.adapter.getCount() > 0) {
			// 列表高度固定为三行
			View rowView = this.adapter.getView(0, null,listView);
			rowView.measure(0, 0);
			ViewGroup.LayoutParams layoutParams = this.listView.getLayoutParams();
			// The height is three rows, each a row plus one divider, plus vertical padding.
			// Example: row 60, divider 2, padding 8 and 8 gives (60+2)*3+16 = 202.
			layoutParams.height = (rowView.getMeasuredHeight() + this.listView.getDividerHeight()) * 3 + this.listView.getPaddingTop() + this.listView.getPaddingBottom();
		}
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.btn_clear_account) {
			
			this.loginAccount.getText().clear();
			this.loginAccount.requestFocus();
			clearLoginAccount.setVisibility(View.GONE);
			
		} else if(view.getId() == R.id.btn_clear_password) {
			
			this.loginPassword.getText().clear();
			this.loginPassword.requestFocus();
			clearLoginPassword.setVisibility(View.GONE);
			
		}else if(view.getId() == R.id.btn_trade_login) {
			
			this.doLogin(this.loginAccount.getText().toString().trim(), this.loginPassword.getText().toString().trim(),this.saveAccount.isChecked());
			
		} else if(view.getId() == R.id.common_btn_back) {
			
			this.setResult(RESULT_CANCELED);
			this.finish();
			
		} else if(view.getId() == R.id.register_label) {

			Intent intent = new Intent(this, ReadLicenseActivity.class);
			this.startActivity(intent);
			
		}else if(view.getId() == R.id.btn_del_account) {
			// Walks up from the tapped delete icon until it reaches the row with id
			// multi_account_list_item, or runs out of View parents.
			while(view.getParent() instanceof View) {
				view = (View)view.getParent();
				if(view.getId() == R.id.multi_account_list_item) break;
			}
			String accountValue = (String)((TextView)view.findViewById(R.id.multi_account)).getTag();
			
			// 去除
			int removeIndex = -1;
			// The scan does not break, so if an account appears more than once the last match is
			// removed; each click removes one entry.
			for(int i = 0; i < this.accountItems.size(); ++i) {
				
				String item = this.accountItems.get(i).getAccount();
				
				if(accountValue.equals(item)) {
					removeIndex = i;
				}
			}
			
			// On a match the shortened list is saved to preferences, pushed to the adapter, and
			// the list height is recomputed.
			if(removeIndex != -1) {
				this.accountItems.remove(removeIndex);
				PreferenceManager.setMultiAccount(JSON.toJSONString(this.accountItems));
				
				this.adapter.update(this.accountItems);
				this.measureListView();
			}
			
		}
	}

	@Override
	public void onEditTextFocused(View view) {

		// 随机键盘编码
		List<Integer> codes = new ArrayList<Integer>();
		// Builds the character codes '0' to '9' and shuffles them with a fresh nanoTime seed, so
		// every focus gives a new layout.
		for(int i = 0; i < 10; ++i) {
			codes.add('0' + i);
		}
		
		long seed = System.nanoTime();

		Collections.shuffle(codes, new Random(seed));
		
		List<Key> keyList = this.digitsKeyboard.getKeys();
		for(int i = 0; i < keyList.size(); ++i) {
			Key key = keyList.get(i);
			int code = key.codes[0];
			
			int numberIndex = -1;
			// Only keys whose current code is a digit are remapped, which skips the 000 key and
			// other function keys. A key showing d takes codes[d]; since the codes stay digits 0
			// to 9, each shuffle stays a permutation. Example: if codes starts [7,2,...], the key
			// now showing 0 becomes 7.
			if('0' <= code && code <= '9') {
				try{
					numberIndex = Integer.parseInt(String.valueOf((char)code));
				}catch(Exception e){}
			}
			
			if(numberIndex == -1) continue;
			
			code = codes.get(numberIndex);
			key.codes[0] = code;
			key.label = String.valueOf((char)code);
		}
		this.keyboardview.setKeyboard(this.digitsKeyboard);
	}

	@Override
	public void onEditTextChanged(EditText editText) {
		if(editText.getId() == R.id.trade_login_account) {
			
			if(editText.getText().toString().trim().length() == 0) {
				if(this.clearLoginAccount.getVisibility() != View.GONE) {
					this.clearLoginAccount.setVisibility(View.GONE);
				}
			} else {
				if(this.clearLoginAccount.getVisibility() != View.VISIBLE) {
					this.clearLoginAccount.setVisibility(View.VISIBLE);
				}
			}
			
		} else if(editText.getId() == R.id.trade_login_password) {
			
			if(editText.getText().toString().trim().length() == 0) {
				if(this.clearLoginPassword.getVisibility() != View.GONE) {
					this.clearLoginPassword.setVisibility(View.GONE);
				}
			} else {
				if(this.clearLoginPassword.getVisibility() != View.VISIBLE) {
					this.clearLoginPassword.setVisibility(View.VISIBLE);
				}
			}
			
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		switch(buttonView.getId()) {
			// Unticking the save box stores an empty trade account and unticks feedback. Feedback
			// can be toggled only while the save box is ticked.
			case R.id.cbx_save_account : 
				if(!isChecked) {
					String account = isChecked ? this.loginAccount.getText().toString().trim() : "";
					PreferenceManager.setTradeAccount(account);
					this.tradeFeedback.setChecked(false);
				}
				this.tradeFeedback.setEnabled(isChecked);
				break;
			case R.id.cbx_trade_feedback : 
				
				PreferenceManager.setAcceptTradeFeedback(isChecked);
				break;
	
		}
	}

	@Override
	public void onFinish(View view) {
		// The keyboard's finish key sends the same login as tapping the button.
		this.loginButton.performClick();
	}
	
	private LoginPacket loginPacket = null;
	/**
	 * 登录交易请求
	 * @param account
	 * @param password
	 */
	public void doLogin(final String account, final String password, final boolean saveAccount) {
		this.showProgressDialog();
		
		this.loginPacket = new LoginPacket();
		this.loginPacket.setAccount(account);
		this.loginPacket.setPassword(password);
		
		// The operating station falls back from the IP address to the MAC address, then to the
		// loopback string when both are null.
		String ipAddress = WfatcApplication.getInstance().getIpAddress();
		if(ipAddress == null) ipAddress = WfatcApplication.getInstance().getMacAddress();
		if(ipAddress == null) ipAddress = "127.0.0.1";
		
		this.loginPacket.setOpStation(ipAddress);
		
		// The reply is delivered asynchronously to this activity's onDataRecv rather than returned
		// here.
		this.loginPacket.setAsync(true);
		this.loginPacket.setAsyncReceiver(this);
		this.loginPacket.sendRequest();	
		
	}
	
	private void loadTradeInfo() {
		TradeSession.getInstance().loadTradeCodeInfo();
		TradeSession.getInstance().loadCashAccount();
	}

	@Override
	public boolean onDataRecv(final com.selvolio.mobile.network.shares.msg.Message msg) {
		
		if(msg == null) return false;
		
		// Only replies whose packet id matches the latest loginPacket are forwarded, as message
		// 600041. false is returned in every case.
		if(this.loginPacket != null && this.loginPacket.getPacketId() == msg.getPacketId()){
			Message message = new Message();
			message.what = 600041;
			message.obj = msg;
			
			this.handler.sendMessage(message);
		}
		return false;
	}

	public void handleMessage(Message message) {
		int messageId = message.what;
		if(messageId == 600041) { // 登录交易
			
			this.dismissProgressDialog();
			
			// On timeout the progress dialog is closed and both fields are left as typed.
			if(message.obj instanceof TimeoutMessage) return;
			
			LoginPacket loginPacket = (LoginPacket)((com.selvolio.mobile.network.shares.msg.Message)message.obj).getSource();
			// Success needs both return code 0 and a non-null entrust token; anything else shows
			// the server's error text and clears the password.
			if(loginPacket.getReturnCode()==0&&loginPacket.getEntrustToken()!=null){
				this.afterLogin(loginPacket);
			}
			else {
				
				this.showAlertMessage(this.getResources().getString(R.string.title_login), loginPacket.getErrorInfo());
				this.loginPassword.setText("");
			}
		}
	}
	
	/**
	 * 提示多账户管理
	 * @param loginPacket
	 */
	private void alertAddMultiAccount(final LoginPacket loginPacket) {
		
		// An account already in accountItems skips the dialog entirely. OK inserts the account at
		// the front, persists the list and refreshes the list view; both OK and cancel then
		// continue with afterLogin.
		boolean exists = false;
		for(AccountItem item : this.accountItems) {
			if(loginPacket.getAccount().equals(item.getAccount())) {
				exists = true;
				break;
			}
		}
		if(exists) return;
		
		
		final CommonDialog commonDialog = new CommonDialog(this);
		commonDialog.setMessage("是否需要将账号" + loginPacket.getAccount() + "加入多账户管理");
		commonDialog.setCancelable(true);
		commonDialog.setListener(new CommonDialog.Listener() {
			
			@Override
			public void onOk(CommonDialog dialog, View v) {
				AccountItem item = new AccountItem();
				item.setAccount(loginPacket.getAccount());
				item.setPassword(loginPacket.getPassword());
				
				TradeLoginActivity.this.accountItems.add(0, item);
				PreferenceManager.setMultiAccount(JSON.toJSONString(TradeLoginActivity.this.accountItems));
				TradeLoginActivity.this.adapter.update(TradeLoginActivity.this.accountItems);
				TradeLoginActivity.this.measureListView();
				
				commonDialog.dismiss();
				
				afterLogin(loginPacket);
			}
			
			@Override
			public void onCancel(CommonDialog dialog, View v) {
				afterLogin(loginPacket);
				
			}
		});
		commonDialog.show();
	}
	
	private void afterLogin(LoginPacket loginPacket) {
		// 发送注册请求
		RegiestPacket regiestPacket = new RegiestPacket();
		// Account and level go into the registration packet only when the save box is ticked, with
		// level "1" for feedback on and "0" for off. The registration is sent even when the box is
		// clear.
		if(this.saveAccount.isChecked()) {
			regiestPacket.setAccount(loginPacket.getAccount());
			PreferenceManager.setTradeAccount(loginPacket.getAccount());
			regiestPacket.setLevel(this.tradeFeedback.isChecked() ? "1" : "0");
		}
		regiestPacket.setAsync(true);
		regiestPacket.sendRequest();
		
		// Trade code info and cash account are loaded before the activity reports RESULT_OK and
		// closes.
		this.loadTradeInfo();
		this.setResult(RESULT_OK);
		this.finish();
	}
	
	@Override
	public void finish() {
		// 隐藏输入法
		InputMethodManager inputManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(inputManager != null) {
			inputManager.hideSoftInputFromWindow(loginPassword.getWindowToken(), 0);
		}
		super.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
	}


	
}
