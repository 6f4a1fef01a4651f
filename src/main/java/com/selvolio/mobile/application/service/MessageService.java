/*
 * Receives push messages from the "artwork_common" business channel as a long-running background
 * service and turns each pushed message into a stored row, a delayed notification and an
 * in-package broadcast. onDataRecv sends a feedback packet for every "msgPush" unit, builds a
 * Messaging from the last unit's data, posts it to the handler, inserts it into the local database
 * through MessagingHelper and sends a QueryPacket. The reply to that query comes back through
 * onDataRecv, is matched against queryPacket by packet id and is written back to the database.
 * onDestroy unregisters the connectivity receiver and schedules a restart of the service through
 * AlarmManager.
 */
package com.selvolio.mobile.application.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.mobile.ConnectionInitializer;
import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.application.activity.PreferenceActivity;
import com.selvolio.mobile.application.broadcast.ConnectivityChangeBroadcastReceiver;
import com.selvolio.mobile.application.packet.common.message.FeedbackPacket;
import com.selvolio.mobile.application.packet.common.message.QueryPacket;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.model.message.Messaging;
import com.selvolio.mobile.network.shares.dispatch.BizChannel;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.sys.CommCenter;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import java.util.Date;
import java.util.List;

public class MessageService extends Service implements IReceiver {
	/**
	 * Handler message code, taken from the application's id generator when the class loads; it is
	 * used both to post a pending notification and to cancel it.
	 */
	public static final int MT_SHOW_NOTIFICATION = WfatcApplication.getInstance().generateId();
	
	/**
	 * Created in onCreate with the no-argument Handler constructor, so it is bound to the looper
	 * of the thread that runs onCreate.
	 */
	private Handler msgHandler = null;
	/**
	 * The last query sent; a "msgQuery" reply is accepted only when its packet id equals this
	 * packet's id, and each stored push replaces it.
	 */
	private QueryPacket queryPacket = null;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		
		// An inner instance is needed because the handler calls back into showNotification on this
		// service.
		msgHandler = this.new MessageHandler();
		
		ConnectivityChangeBroadcastReceiver.getInstance().addConnectionType("artwork_common");
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered at run time, so onDestroy must unregister the same singleton instance.
		this.registerReceiver(ConnectivityChangeBroadcastReceiver.getInstance(), filter);
		
		BizChannel channel = CommCenter.getBizChannel("artwork_common");
		// When no channel is configured, no listener or auto receiver is attached, and this
		// channel never calls onDataRecv.
		if (channel != null) {
			channel.addEventListener(ConnectionInitializer.class.getName(), ConnectionInitializer.getInstance());
			channel.regiestAutoReceiver(this);
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Below API 18 the service is moved to the foreground with an empty Notification; on newer
		// versions it stays a plain started service.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			startForeground(1, new Notification());
		}
		
		// START_STICKY asks the system to recreate the service after it has been killed.
		return START_STICKY;
	}

	public void showNotification(Messaging message) {
		if (message == null) {
			return;
		}
		
		Class<?> clazz = PreferenceActivity.class;
		// Quote price alerts open HomeActivity; every other message opens PreferenceActivity, and
		// the message itself travels as an extra.
		if (message.isQuotePriceAlert()) {
			clazz = HomeActivity.class;
		}
		
		Intent intent = new Intent(this, clazz);
		// CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the activity and
		// closes the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("WFATC_BUNDLE_MESSAGING", message);
		
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// with the latest message.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification notification = new NotificationCompat.Builder(this)
			.setSmallIcon(R.drawable.ic_notification)
			.setContentTitle(message.getTitle())
			.setContentText(message.getSummary().getDescription())
			.setContentIntent(pendingIntent)
			.setAutoCancel(true)
			.build();
		
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// A fixed notification id of 0 means each new notification replaces the previous one.
		notificationManager.notify(0, notification);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Balances the registerReceiver call in onCreate.
		this.unregisterReceiver(ConnectivityChangeBroadcastReceiver.getInstance());
		
		// Restart the service ten seconds after it has been destroyed
		Intent intent = new Intent(this, MessageService.class);
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
		AlarmManager alarmManager = AlarmManager.class.cast(this.getSystemService(Context.ALARM_SERVICE));
		// RTC does not wake the device; the alarm is delivered at the first wake-up after the ten
		// seconds have passed.
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 10 * 1000, pendingIntent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is used only in started mode.
		return null;
	}
	
	@Override
	public boolean onDataRecv(Message msg) {
		if (!WfMessage.class.isInstance(msg)) {
			return false;
		}
		
		WfMessage wfMessage = WfMessage.class.cast(msg);
		// Only messages with system number 103 and a non-empty unit list are handled; all others
		// fall through to return false.
		if (wfMessage.getSystemNo() == 103 && wfMessage.getMessageUnitList() != null && wfMessage.getMessageUnitList().size() != 0) {
			JSONObject content = null;
			for (WfMessageUnit messageUnit : wfMessage.getMessageUnitList()) {
				// content keeps the data of the most recently examined unit, so the Messaging is
				// built from the last unit. For units [msgPush A, msgPush B], feedback goes out
				// for both A and B and the notification uses B.
				content = JSONObject.class.cast(messageUnit.getData());
				if ("msgPush".equals(messageUnit.getFuncNo())) {
					FeedbackPacket feedbackPacket = new FeedbackPacket();
					feedbackPacket.setMsgId(content.getLong("msgId"));
					feedbackPacket.setStatus((short) 1);
					feedbackPacket.setAsync(true);
					feedbackPacket.sendRequest();
				} else if ("msgQuery".equals(messageUnit.getFuncNo())) {
					// An unmatched query reply clears content; if it is the last unit, the null
					// check below ends the method without a notification.
					if (queryPacket == null || queryPacket.getPacketId() != msg.getPacketId()) {
						content = null;
						continue;
					}
					
					// A matched reply only updates stored rows and returns at once, with no
					// notification or broadcast.
					updateMessages(queryPacket.getResult());
					
					return true;
				}
			}
			
			if (content == null) {
				return false;
			}
			
			Messaging messaging = new Messaging();
			messaging.setTitle(content.getString("busiFlagDesc"));
			// The alert text is wrapped in XML markup, and showNotification later reads it back
			// through getSummary().getDescription().
			messaging.setSummary("<xml><Content>" + content.getString("alert") + "</Content></xml>");
			messaging.setOther(content.getString("other"));
			messaging.setBusiFlag(content.getShort("busiFlag"));
			messaging.setMsgId(content.getLong("msgId"));
			messaging.setFormat(content.getShort("format"));
			
			// Together with the delay below, this cancels any notification still pending, so a
			// burst of pushes within one second shows only the last one.
			msgHandler.removeMessages(MT_SHOW_NOTIFICATION);
			
			android.os.Message message = new android.os.Message();
			message.what = MT_SHOW_NOTIFICATION;
			message.obj = messaging;
			
			if (msgHandler.hasMessages(MT_SHOW_NOTIFICATION)) {
				msgHandler.removeMessages(MT_SHOW_NOTIFICATION);
			}
			
			msgHandler.sendMessageDelayed(message, 1000);
			
			MessagingHelper helper = null;
			try {
				// Storage and the follow-up query happen only for a positive msgId.
				if (messaging.getMsgId() != null && messaging.getMsgId() > 0) {
					helper = new MessagingHelper(getApplicationContext());
					helper.open();
					
					// A message whose msg_id is already stored is not inserted a second time, but
					// the query is still sent.
					if (!helper.exists(messaging.getMsgId())) {
						StringBuilder sql = new StringBuilder();
						sql.append("insert into ").append(MessagingHelper.TABLE_NAME).append("(");
						sql.append("busi_flag, busi_flag_desc, create_date, format, msg_id, other, ");
						sql.append("push_id, status, summary, title");
						sql.append(") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
						
						Object[] params = new Object[10];
						params[0] = messaging.getBusiFlag();
						params[1] = messaging.getTitle();
						// create_date is the local time of receipt, formatted with
						// CommonUtils.DATE_FORMAT.
						params[2] = CommonUtils.DATE_FORMAT.format(new Date(System.currentTimeMillis()));
						params[3] = messaging.getFormat();
						params[4] = messaging.getMsgId();
						params[5] = messaging.getOther();
						// New rows always start with push_id 0 and status 1.
						params[6] = 0;
						params[7] = 1;
						params[8] = (messaging.getSummary() == null ? "<xml></xml>" : messaging.getSummary().toString());
						params[9] = messaging.getTitle();
						
						helper.execSql(sql.toString(), params);
					}
					
					// The reply arrives asynchronously in onDataRecv because this service is set
					// as the async receiver; it asks for messages of the same format with status
					// 3.
					queryPacket = new QueryPacket();
					queryPacket.setFormat(messaging.getFormat());
					queryPacket.setStatus((short) 3);
					queryPacket.setAsync(true);
					queryPacket.setAsyncReceiver(this);
					queryPacket.sendRequest();
				}
			} catch (Throwable e) {
				// Storage failures must not prevent the broadcast below
			} finally {
				if (helper != null) {
					helper.close();
				}
			}
			
			// The broadcast is limited to this app's package by setPackage; the message is
			// attached as an extra only for trade feedback.
			Intent intent = new Intent();
			if (messaging.isTradeFeedback()) {
				intent.putExtra("WFATC_BUNDLE_MESSAGING", messaging);
			}
			intent.setAction("com.selvolio.mobile.action.MESSAGING");
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
		
		return false;
	}

	/**
	 * Rewrites the stored rows of the query result, matched by msg_id; the status column is left
	 * unchanged.
	 */
	private void updateMessages(List<Messaging> messageList) {
		if (messageList == null || messageList.size() == 0) {
			return;
		}
		
		MessagingHelper helper = null;
		try {
			helper = new MessagingHelper(getApplicationContext());
			helper.open();
			
			StringBuilder sql = new StringBuilder();
			sql.append("update ").append(MessagingHelper.TABLE_NAME).append(" set ");
			sql.append("busi_flag=?, busi_flag_desc=?, create_date=?, ");
			sql.append("format=?, other=?, push_id=?, summary=?, title=? ");
			sql.append("where msg_id=?");
			
			// Rows with a null or non-positive msgId are skipped, and a failed update for one row
			// does not stop the other rows.
			for (Messaging messaging : queryPacket.getResult()) {
				if (messaging.getMsgId() != null && messaging.getMsgId() > 0) {
					try {
						Object[] params = new Object[9];
						params[0] = messaging.getBusiFlag();
						params[1] = messaging.getBusiFlagDesc();
						params[2] = messaging.getCreateDate();
						params[3] = messaging.getFormat();
						params[4] = messaging.getOther();
						params[5] = messaging.getPushId();
						params[6] = (messaging.getSummary() == null ? "<xml></xml>" : messaging.getSummary().toString());
						params[7] = messaging.getTitle();
						params[8] = messaging.getMsgId();
						
						helper.execSql(sql.toString(), params);
					} catch (Throwable e) {
					}
				}
			}
		} catch (Throwable e) {
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}
	
	/**
	 * Runs on the handler's looper one second after posting; messages that fail validate() produce
	 * no notification.
	 */
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MT_SHOW_NOTIFICATION) {
				Messaging messaging = Messaging.class.cast(msg.obj);
				if (!messaging.validate()) {
					return;
				}
				
				showNotification(messaging);
			}
		}
	}
}
