/*
 * Shows a checklist of message categories the user can subscribe to and submits the chosen set to
 * the server. The list is first drawn from a string cached in preferences. It is then refreshed by
 * an async query on each resume until one query returns a non-empty list. Network replies reach
 * onDataRecv, are matched to the outstanding packet by id, and are reposted to handleMessage,
 * which saves accepted state back to the same preference key. Checkbox changes write into the
 * shared SubscribeItems, which also decides whether the submit button is enabled.
 */
package com.selvolio.mobile.application.fragments.preference;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.PreferenceManager;
import com.selvolio.mobile.application.activity.BaseActivity;
import com.selvolio.mobile.application.fragments.BaseFragment;
import com.selvolio.mobile.application.packet.common.message.BusiFlagQueryPacket;
import com.selvolio.mobile.application.packet.common.message.MessageSubscribePacket;
import com.selvolio.mobile.model.message.BusiFlagInfo;
import com.selvolio.mobile.model.message.SubscribeItems;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.msg.TimeoutMessage;
import com.selvolio.mobile.widget.ProgressLayout;

import java.util.List;

public class MsgSubscribeFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Message codes used as the what field when replies are reposted, so handleMessage can tell a
	 * query reply from a subscribe reply.
	 */
	private static final int MT_BUSIFLAG_QUERY = WfatcApplication.getInstance().generateId();
	
	private static final int MT_MESSAGE_SUBSCRIBE = WfatcApplication.getInstance().generateId();
	
	private LinearLayout subscribeList = null;
	
	private BusiFlagQueryPacket busiFlagQueryPacket = null;
	
	private MessageSubscribePacket messageSubscribePacket = null;
	
	private SubscribeItems subscribeItems = null;
	
	private View submit = null;
	
	private BaseActivity baseActivity = null;
	
	/**
	 * Set only by a query that returned a non-empty list; while false, every onResume starts a new
	 * query.
	 */
	private boolean querySuccess = false;
	
	private ProgressLayout progressLayout = null;

	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_subscribe, container, false);
		progressLayout = ProgressLayout.class.cast(view.findViewById(R.id.subscribe_progress));
		submit = view.findViewById(android.R.id.button1);
		submit.setOnClickListener(this);
		subscribeList = LinearLayout.class.cast(view.findViewById(R.id.message_subscribe_list));
		// The cached list is rendered right away, so the screen has rows before the first query
		// completes.
		subscribeItems = new SubscribeItems(PreferenceManager.getString("wfatc.messageSubscribeItems"));
		loadItems(subscribeItems.getAll());
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(R.string.pref_msg_subscribe);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!querySuccess) {
			loadSubscribe();
		}
	}

	@Override
	public boolean onDataRecv(Message data) {
		if (data == null) {
			return true;
		}
		// Replies are matched against the packet currently held in the field; a reply to an
		// earlier, replaced packet matches neither and is left unconsumed by returning false.
		if (busiFlagQueryPacket != null && busiFlagQueryPacket.getPacketId() == data.getPacketId()) {
			android.os.Message message = new android.os.Message();
			message.what = MT_BUSIFLAG_QUERY;
			message.obj = data;
			sendMessage(message);
			return true;
		}
		if (messageSubscribePacket != null && messageSubscribePacket.getPacketId() == data.getPacketId()) {
			android.os.Message message = new android.os.Message();
			message.what = MT_MESSAGE_SUBSCRIBE;
			message.obj = data;
			sendMessage(message);
			return true;
		}
		return false;
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		if (super.handleMessage(msg)) {
			return true;
		}
		// The list is read from the held packet rather than from msg.obj. A timeout or an empty
		// list keeps the cached rows and leaves querySuccess false, so the next resume retries.
		if (msg.what == MT_BUSIFLAG_QUERY) {
			progressLayout.hideProgress();
			if (!TimeoutMessage.class.isInstance(msg.obj)) {
				List<BusiFlagInfo> busiFlagInfoList = busiFlagQueryPacket.getBusiFlagInfoList();
				if (busiFlagInfoList != null && busiFlagInfoList.size() > 0) {
					subscribeItems.reset(busiFlagInfoList);
					querySuccess = true;
					PreferenceManager.setString("wfatc.messageSubscribeItems", subscribeItems.toString());
					loadItems(subscribeItems.getAll());
				}
			}
			return true;
		}
		if (msg.what == MT_MESSAGE_SUBSCRIBE) {
			progressLayout.hideProgress();
			if (TimeoutMessage.class.isInstance(msg.obj)) {
				baseActivity.showAlertMessage("消息订阅", "提交订阅设置失败，请稍候重试。");
				return true;
			}
			// Success needs both codes to be zero. Only then is the selection persisted. Submit is
			// then disabled until onCheckedChanged finds a new difference.
			if (messageSubscribePacket.getReturnCode() == 0 && messageSubscribePacket.getErrorNo() == 0) {
				PreferenceManager.setString("wfatc.messageSubscribeItems", subscribeItems.toString());
				submit.setEnabled(false);
				baseActivity.showAlertMessage("消息订阅", "提交订阅设置成功！");
			}
			else {
				baseActivity.showAlertMessage("消息订阅", "提交订阅设置失败，请稍候重试。");
			}
			return true;
		}
		return false;
	}
	
	public void loadSubscribe() {
		// Skips a second query while one is still running. Otherwise a new packet replaces the
		// field, and only its id is matched in onDataRecv.
		if (busiFlagQueryPacket != null && busiFlagQueryPacket.getAsyncStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		progressLayout.showProgress("正在加载订阅设置...", Color.rgb(255, 255, 255));
		busiFlagQueryPacket = new BusiFlagQueryPacket();
		busiFlagQueryPacket.setAsync(true);
		busiFlagQueryPacket.setAsyncReceiver(this);
		busiFlagQueryPacket.sendRequest();
	}
	
	private void loadItems(List<BusiFlagInfo> flags) {
		// A null or empty list leaves the existing rows in place instead of clearing them.
		if (flags != null && flags.size() > 0) {
			subscribeList.removeAllViews();
			for (int i = 0; i < flags.size(); i++) {
				BusiFlagInfo info = flags.get(i);
				View view = LayoutInflater.from(WfatcApplication.getInstance()).inflate(R.layout.list_item_message_subscribe, subscribeList, false);
				view.setOnClickListener(this);
				// The row and its checkbox carry the same BusiFlagInfo, so either click path
				// updates the object the row was built from. The flag "1" means checked and any
				// other value means unchecked.
				view.setTag(info);
				CheckBox box = CheckBox.class.cast(view.findViewById(android.R.id.checkbox));
				box.setTag(info);
				box.setChecked("1".equals(info.getSubscribed()));
				box.setOnCheckedChangeListener(this);
				TextView text = TextView.class.cast(view.findViewById(R.id.message_subscribe_type));
				text.setText(info.getName());
				subscribeList.addView(view);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A row click toggles its checkbox and returns without reaching super.onClick. A submit
		// click does fall through to it after sending the request.
		if (v.getId() == R.id.list_item_message_subscribe) {
			final CheckBox box = CheckBox.class.cast(v.findViewById(android.R.id.checkbox));
			box.setChecked(!box.isChecked());
			BusiFlagInfo info = BusiFlagInfo.class.cast(v.getTag());
			info.setSubscribed(box.isChecked() ? "1" : "0");
			return;
		}
		if (v.getId() == android.R.id.button1) {
			if (messageSubscribePacket != null && messageSubscribePacket.getAsyncStatus() == AsyncTask.Status.RUNNING) {
				return;
			}
			progressLayout.showProgress("正在提交订阅设置...", Color.rgb(255, 255, 255));
			messageSubscribePacket = new MessageSubscribePacket();
			// Sends the codes SubscribeItems reports as subscribed at this moment; the same object
			// is persisted when the reply succeeds.
			messageSubscribePacket.setCodes(subscribeItems.getSubscribed());
			messageSubscribePacket.setAsync(true);
			messageSubscribePacket.setAsyncReceiver(this);
			messageSubscribePacket.sendRequest();
		}
		super.onClick(v);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		BusiFlagInfo info = BusiFlagInfo.class.cast(buttonView.getTag());
		info.setSubscribed(isChecked ? "1" : "0");
		// Submitting is only possible when the selection differs from the saved one
		submit.setEnabled(subscribeItems.isChanged());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity, or this cast throws; baseActivity is used to show the
		// result alerts.
		baseActivity = BaseActivity.class.cast(activity);
	}
	
	
}
