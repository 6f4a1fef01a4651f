/*
 * Hosts the main four-tab screen and receives the quote channel's responses. onDataRecv wraps each
 * recognised response in an android Message tagged with one of the MT_ ids and posts it to
 * handler; handleMessage then updates fragments or publishes real-time data on the main thread.
 * onActivityResult queues search and trade-login results as Runnables in resumeTasks.
 * onResumeFragments runs those tasks, together with the one-time first-load request, the choice of
 * start tab and any pending push message. lastTab keeps the last tab other than trade so that a
 * cancelled trade login can go back to it.
 */
package com.selvolio.mobile.application.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.selvolio.mobile.AppStorage;
import com.selvolio.mobile.ConnectionInitializer;
import com.selvolio.mobile.Constants;
import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.RealTimeDataSortable;
import com.selvolio.mobile.application.StackableFragment;
import com.selvolio.mobile.application.fragments.AnnouncementFragment;
import com.selvolio.mobile.application.fragments.information.InformationFragment;
import com.selvolio.mobile.application.fragments.portfolio.PortfolioFragment;
import com.selvolio.mobile.application.fragments.quote.MarketsFragment;
import com.selvolio.mobile.application.fragments.quote.QuoteChartsLandscapeFragment;
import com.selvolio.mobile.application.fragments.trade.TradeFragment;
import com.selvolio.mobile.application.fragments.trade.TradeStackableFragment;
import com.selvolio.mobile.application.listener.OnQuoteInitListener;
import com.selvolio.mobile.application.packet.common.FirstLoadPacket;
import com.selvolio.mobile.application.packet.common.message.FeedbackPacket;
import com.selvolio.mobile.application.packet.trade.model.LoginInfo;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.application.service.MessageService;
import com.selvolio.mobile.application.support.FragmentManager;
import com.selvolio.mobile.application.support.FragmentTabHost;
import com.selvolio.mobile.model.FirstLoadInfo;
import com.selvolio.mobile.model.message.MessageType;
import com.selvolio.mobile.model.message.Messaging;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.autopush.AnsAutoPushData;
import com.selvolio.mobile.network.quote.protocol.init.AnsInitialData;
import com.selvolio.mobile.network.quote.protocol.init.StockInitInfo;
import com.selvolio.mobile.network.quote.protocol.realtime.AnsRealTime;
import com.selvolio.mobile.network.quote.protocol.realtime.RealTimeData;
import com.selvolio.mobile.network.quote.protocol.trend.AbstractTrend;
import com.selvolio.mobile.network.quote.tools.QuoteAsyManager;
import com.selvolio.mobile.network.shares.dispatch.BizChannel;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.sys.CommCenter;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.wrapper.RealTimeDataWrapper;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class HomeActivity extends BaseActivity implements IReceiver, TabHost.OnTabChangeListener {

	/**
	 * Each id comes from the application's generator when the class loads and is used only as
	 * msg.what, to route a posted response inside handleMessage.
	 */
	private static final int MT_FIRST_LOAD = WfatcApplication.getInstance().generateId();
	private static final int MT_AUTO_PUSH = WfatcApplication.getInstance().generateId();
	private static final int MT_INITIAL_DATA = WfatcApplication.getInstance().generateId();
	private static final int MT_TREND = WfatcApplication.getInstance().generateId();
	private static final int MT_REALTIME = WfatcApplication.getInstance().generateId();

	private FragmentTabHost tabHost = null;
	/**
	 * Runnables queued by onActivityResult and drained in FIFO order by onResumeFragments; the
	 * queue is created in onCreate only after the splash check passes.
	 */
	private Queue<Runnable> resumeTasks = null;
	/**
	 * True while a search or successful trade-login task waits to run; it is exposed through
	 * hasResumeTask and cleared when that task runs, on pause, or by other results.
	 */
	private boolean hasResumeTasks = false;

	/**
	 * Index of the last tab shown other than trade (3); -1 means onResumeFragments has not yet
	 * chosen a start tab.
	 */
	private int lastTab = -1;

	/**
	 * Makes doFirstLoad send its request only on the first onResumeFragments of this instance.
	 */
	private boolean isFirstLoad = true;
	private Handler handler = null;
	private MessageArrivedBroadcastReceiver messageArrivedBroadcastReceiver;

	/**
	 * Handles the messaging broadcast registered in onCreate by swapping the preference button to
	 * its has-message image; the view change is posted to the UI thread through
	 * runOnUiThread(this).
	 */
	private class MessageArrivedBroadcastReceiver extends BroadcastReceiver implements Runnable
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			runOnUiThread(this);
		}

		@Override
		public void run() {
			try {
				// The current layout may not contain the preference button, so a null view leaves
				// the image unchanged.
				View view = HomeActivity.this.findViewById(R.id.common_btn_pref);
				if (view != null)
					((ImageButton)view).setImageResource(R.drawable.btn_preference_has_msg);
			}
			catch (Throwable e) {
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A message that launched the activity is stored in the application before the splash
		// check, so it is kept even when this launch only redirects to SplashActivity.
		Messaging messaging = Messaging.fromIntent(getIntent());
		if (messaging != null && messaging.validate())
			WfatcApplication.getInstance().addMessaging(messaging);


		// Until the application is marked past splash, this instance only starts SplashActivity
		// and finishes, so tabHost, resumeTasks, handler and the receiver stay null.
		if (!WfatcApplication.getInstance().isAfterSplash()) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SplashActivity.class);
			startActivity(intent);
			finish();
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_activity);
		forcePortrait();

		resumeTasks = new LinkedList<Runnable>();

		// Tabs are added in the order quote 0, portfolio 1, news 2, trade 3; every literal 3 in
		// this class means the trade tab and depends on this order.
		this.tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this,
				getSupportFragmentManager(),
				R.id.common_container);

		// Each tab hosts a StackableFragment, or a TradeStackableFragment for trade, and its root
		// fragment class is passed by name in the arguments bundle.
		Bundle bundle = new Bundle();
		bundle.putString("WFATC_BUNDLE_FRAGMENT_CLASS", MarketsFragment.class.getName());
		bundle.putShort("WFATC_BUNDLE_MARKET_TYPE", (short) 4096);
		tabHost.addTab(createTabSpec("quote", "行情", "Markets"), StackableFragment.class, bundle);

		bundle = new Bundle(); // do not reuse bundle
		bundle.putString("WFATC_BUNDLE_FRAGMENT_CLASS", PortfolioFragment.class.getName());
		bundle.putShort("WFATC_BUNDLE_MARKET_TYPE", (short) 4096);
		tabHost.addTab(createTabSpec("portfolio", "自选", "Portfolio"), StackableFragment.class, bundle);

		bundle = new Bundle();
		bundle.putString("WFATC_BUNDLE_FRAGMENT_CLASS", InformationFragment.class.getName());
		tabHost.addTab(createTabSpec("news", "资讯", "News"), StackableFragment.class, bundle);

		bundle = new Bundle();
		bundle.putString("WFATC_BUNDLE_FRAGMENT_CLASS", TradeFragment.class.getName());
		tabHost.addTab(createTabSpec("trade", "交易", "Trade"), TradeStackableFragment.class, bundle);

		TabWidget tabWidget = (TabWidget)findViewById(android.R.id.tabs);
		// This listener replaces the default tab switching for trade: the tab opens only when
		// there is login info with a fund account, and otherwise TradeLoginActivity starts and
		// onActivityResult decides what to show.
		tabWidget.getChildTabViewAt(3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginInfo loginInfo = TradeSession.getInstance().getLoginInfo();
				if (loginInfo == null || loginInfo.getFundAccount() == null) {
					redirectToLoginActivity();
				}
				else {
					tabHost.setCurrentTab(3);
				}
			}
		});
		tabWidget.setVisibility(View.VISIBLE);

		// Set after the tabs are added, so lastTab is first set by onResumeFragments rather than
		// by adding tabs.
		tabHost.setOnTabChangedListener(this);


		/**
		 *	启动消息推送的后台service
		 */
		Intent intent = new Intent(HomeActivity.this, MessageService.class);
		startService(intent);

		// Unregistered in onDestroy, where the null check covers the splash-redirect path on which
		// this line never runs.
		messageArrivedBroadcastReceiver = new MessageArrivedBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selvolio.mobile.action.MESSAGING");
		registerReceiver(messageArrivedBroadcastReceiver, intentFilter);

		// Created on the main thread without an explicit Looper, so messages posted from
		// onDataRecv are handled on the main thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				HomeActivity.this.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// A successful search queues a task that gives the chosen code to the current fragment; a
		// missing code or a type of 0 means nothing was picked and nothing is sent.
		if (resultCode == RESULT_OK) {
			if (requestCode == Constants.REQUEST_CODE_SEARCH) {
				hasResumeTasks = true;

				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						String code = data.getStringExtra("WFATC_BUNDLE_CODE");
						short type = data.getShortExtra("WFATC_BUNDLE_CODE_TYPE", (short) 0);
						if (code != null && type != 0)
							fragment.onNewCodeInfo(new CodeInfo(code, type));
						hasResumeTasks = false;
					}
				};

				resumeTasks.add(runnable);
			}
			else if (requestCode == Constants.REQUEST_CODE_TRADE_LOGIN) {
				hasResumeTasks = true;

				// After a successful login the trade tab is selected on resume, going past the
				// login check in the trade tab's click listener.
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						tabHost.setCurrentTab(3);
						hasResumeTasks = false;
					}
				};

				resumeTasks.add(runnable);
			}
		}
		else if (requestCode == Constants.REQUEST_CODE_TRADE_LOGIN) {
			hasResumeTasks = false;

			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (tabHost.getCurrentTab() == 3 && lastTab != tabHost.getCurrentTab()) {
						if (lastTab == -1)
							lastTab = 0;
						tabHost.setCurrentTab(lastTab);
					}
				}
			};

			resumeTasks.add(runnable);
		}
		else if (requestCode == Constants.REQUEST_CODE_INSTALL_PACKAGE) {
			// 用户取消安装的话，则会回到这里
			exit();
		}
		else {
			hasResumeTasks = false;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume registers this activity as the auto-push receiver of the artwork_quote
		// channel, or creates the channel with this receiver when CommCenter has none yet.
		BizChannel bizChannel = CommCenter.getBizChannel("artwork_quote");
		if (bizChannel == null)
			CommCenter.getBizChannel("artwork_quote", this);
		else
			bizChannel.regiestAutoReceiver(this);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

		if (isFirstLoad)
			doFirstLoad();

		// On the first show the start tab is portfolio when it has entries and markets otherwise,
		// unless a trade-login result has already selected tab 3.
		if (this.lastTab == -1 && this.tabHost.getCurrentTab() != 3) {
			if (AppStorage.Manager.getInstance().getPortfolioManager().size() > 0)
				tabHost.setCurrentTab(1);
			else
				tabHost.setCurrentTab(0);
			// TabHost reports no change for the tab already current, so record the first show here
			lastTab = tabHost.getCurrentTab();
		}

		// Queued tasks run after the start tab is chosen, so the tab that a login task selects is
		// not overwritten by that choice.
		for (Runnable runnable = resumeTasks.poll(); runnable != null; runnable = resumeTasks.poll())
			runnable.run();

		// The pending message is only peeked here. A price alert leaves the queue only once a
		// non-landscape fragment can take its code. Otherwise this step backs out of the landscape
		// chart or switches to tab 0 and keeps the message queued.
		Messaging messaging = WfatcApplication.getInstance().peekMessaging();

		if (messaging != null && messaging.validate()) {
			if (messaging.getMessageType() == MessageType.QuotePriceAlert) {
				if (tabHost.getCurrentTab() == 0) {
					if (fragment instanceof QuoteChartsLandscapeFragment) {
						fragment.onBackPressed();
					}
					else if (fragment != null) {
						WfatcApplication.getInstance().pollMessaging();

						// The alert's code parameter is looked up in stored stock info, and only
						// the first match is opened.
						List<StockInitInfo> list = AppStorage.Manager.getInstance().search(messaging.getParameter("code"));
						if (list != null && list.size() > 0) {
							fragment.onNewCodeInfo(list.get(0).getCodeInfo());
						}
					}
				}
				else {
					tabHost.setCurrentTab(0);
				}
			}
			else {
				// Any other message type clears the whole queue and opens PreferenceActivity
				// through an RTC alarm set 10 ms ahead instead of a direct startActivity.
				WfatcApplication.getInstance().clearMessaging();

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), PreferenceActivity.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(HomeActivity.this,
						0, intent, 0);

				AlarmManager mgr = (AlarmManager)getSystemService(ALARM_SERVICE);
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, pendingIntent);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the flag is cleared; queued tasks stay in resumeTasks and run on the next
		// onResumeFragments.
		hasResumeTasks = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A valid message that arrives while this instance exists is acknowledged with an async
		// FeedbackPacket carrying its id, then queued for the next onResumeFragments.
		Messaging messaging = Messaging.fromIntent(intent);
		if (messaging != null && messaging.validate()) {
			FeedbackPacket packet = new FeedbackPacket();
			packet.setAsync(true);
			packet.setMsgId(messaging.getMsgId());
			packet.sendRequest();

			WfatcApplication.getInstance().addMessaging(messaging);
		}
	}

	@Override
	protected void onDestroy() {
		if (messageArrivedBroadcastReceiver != null)
			unregisterReceiver(messageArrivedBroadcastReceiver);

		// Clearing the splash flag sends the next launch through SplashActivity again, and the
		// quote and trade channels are stopped with this screen.
		WfatcApplication.getInstance().setAfterSplash(false);
		CommCenter.stopChannel("artwork_quote");
		CommCenter.stopChannel("artwork_trade");

		super.onDestroy();
	}

	/**
	 * Runs on the main thread with messages posted by onDataRecv, choosing the branch by comparing
	 * msg.what with the MT_ ids.
	 */
	public void handleMessage(Message msg) {
		if (msg.what == MT_FIRST_LOAD) {
			FirstLoadPacket packet = (FirstLoadPacket) msg.obj;
			FirstLoadInfo firstLoadInfo = packet.getFirstLoadInfo();

			if (firstLoadInfo == null)
				return;

			// The announcement dialog is shown only for a non-empty HTML string.
			if (firstLoadInfo.getAnnouncement() != null && firstLoadInfo.getAnnouncement().length() > 0) {
				Bundle bundle = new Bundle();
				bundle.putString("WFATC_BUNDLE_HTML_CONTENT", firstLoadInfo.getAnnouncement());

				AnnouncementFragment announcementFragment = new AnnouncementFragment();
				announcementFragment.setFragmentActivity(HomeActivity.this);
				announcementFragment.setArguments(bundle);
				announcementFragment.show();
			}

			// An upgrade prompt appears when either flag is exactly "t", and it is enforced only
			// when enforce is "t".
			if ("t".equals(firstLoadInfo.getUpgrade()) || "t".equals(firstLoadInfo.getEnforce())) {
				UpgradeManager upgradeManager = UpgradeManager.getInstance(HomeActivity.this);
				upgradeManager.setDownloadUrl(firstLoadInfo.getUpgradeUrl());
				upgradeManager.setEnforce("t".equals(firstLoadInfo.getEnforce()));
				upgradeManager.show();
			}
		}
		else if (msg.what == MT_AUTO_PUSH) {
			AnsAutoPushData autoPushData = (AnsAutoPushData) msg.obj;
			// The current fragment sorts the pushed rows first if it supports sorting, then each
			// row is published flagged as auto-push.
			if (fragment instanceof RealTimeDataSortable) {
				((RealTimeDataSortable) fragment).sort(autoPushData.getRealTimeData());
			}

			for (RealTimeData realTimeData : autoPushData.getRealTimeData()) {
				new RealTimeDataWrapper(realTimeData, true).publish();
			}
		}
		else if (msg.what == MT_INITIAL_DATA) {
			// Initial quote data notifies only the top fragment of the quote or portfolio stack,
			// and only when that fragment implements OnQuoteInitListener; on the news or trade tab
			// nothing is notified.
			FragmentManager fragmentManager = getSupportFragmentManager();

			StackableFragment parent = null;
			if (this.tabHost.getCurrentTab() == 0) {
				parent = (StackableFragment) fragmentManager.findFragmentByTag("quote");
			}
			else if (this.tabHost.getCurrentTab() == 1) {
				parent = (StackableFragment) fragmentManager.findFragmentByTag("portfolio");
			}

			if (parent != null && (parent.getCurrentFragment()) instanceof OnQuoteInitListener) {
				((OnQuoteInitListener) parent.getCurrentFragment()).onQuoteInit();
			}
		}
		else if (msg.what == MT_TREND) {
			AbstractTrend abstractTrend = (AbstractTrend) msg.obj;
			// A trend is published only when it carries a real-time part, keyed by the private key
			// in its data head.
			if (abstractTrend.getStockRealTime() != null) {
				new RealTimeDataWrapper(abstractTrend.getDataHead().getPrivateKey(), abstractTrend).publish();
			}
		}
		else if (msg.what == MT_REALTIME) {
			AnsRealTime ansRealTime = (AnsRealTime) msg.obj;
			for (RealTimeData realTimeData : ansRealTime.getRealTimeData()) {
				new RealTimeDataWrapper(realTimeData).publish();
			}
		}
	}

	/**
	 * Clears the flag before sending, so a failed request is not retried on later resumes; the
	 * reply returns through onDataRecv as a WfMessage whose source is this packet.
	 */
	private void doFirstLoad() {
		isFirstLoad = false;

		FirstLoadPacket packet = new FirstLoadPacket();
		packet.setAsync(true);
		packet.setAsyncReceiver(this);
		packet.sendRequest();
	}

	public boolean hasResumeTask() {
		return this.hasResumeTasks;
	}

	@Override
	public void onTabChanged(String tag) {
		// Trade is excluded so that lastTab keeps the tab to return to when trade login is
		// cancelled.
		if (this.tabHost.getCurrentTab() != 3)
			lastTab = tabHost.getCurrentTab();
	}

	private TabHost.TabSpec createTabSpec(String tag, String label, String tsLabel) {
		return createTabSpec(tag, label, tsLabel, 0);
	}

	/**
	 * Inflates a custom indicator with the main label and a sub label; only the tag "hidden" makes
	 * it GONE.
	 */
	private TabHost.TabSpec createTabSpec(String tag, String label, String tsLabel, int tabIcon) {
		View v = LayoutInflater.from(tabHost.getContext())
				.inflate(R.layout.common_tab_item, null);
		((TextView)v.findViewById(R.id.common_tab_view)).setText(label);
		((TextView)v.findViewById(R.id.common_tab_sub_view)).setText(tsLabel);

		// a HIDDEN tab is not shown
		if ("hidden".equals(tag))
			v.setVisibility(View.GONE);

		return tabHost.newTabSpec(tag).setIndicator(v);
	}

    public void subscribe(List<CodeInfo> codeInfoList) {
        subscribe((short) 0,codeInfoList);
    }

    public void subscribe(short technicalItem, List<CodeInfo> codeInfoList) {
		// A null or empty list returns before any array is built; otherwise the list is copied
		// into an array and passed to the varargs overload.
		if (codeInfoList == null || codeInfoList.size() == 0)
			return;
        CodeInfo[] codes = new CodeInfo[codeInfoList.size()];
        codeInfoList.toArray(codes);
        subscribe(technicalItem, codes);
    }

    public void subscribe(CodeInfo...codeInfos) {
        subscribe((short) 0,codeInfos);
    }

    /**
     * All subscribe overloads end here and, when there is at least one code, pass the codes to
     * QuoteAsyManager.subscribeCode with false.
     */
    public void subscribe(short technicalItem, CodeInfo... codeInfos) {
		if (codeInfos == null || codeInfos.length == 0)
			return;
        QuoteAsyManager.subscribeCode(codeInfos, false);
    }

	@Override
	public boolean onDataRecv(com.selvolio.mobile.network.shares.msg.Message resp_message) {
		// Each recognised response is forwarded to handler as a Message so that handleMessage does
		// the fragment and view work on the main thread; auto-push data with no rows is dropped.
		if (resp_message instanceof AnsAutoPushData) {
			AnsAutoPushData autoPushData = (AnsAutoPushData) resp_message;
			if (autoPushData.getRealTimeData() != null) {
				android.os.Message message = new android.os.Message();
				message.what = MT_AUTO_PUSH;
				message.obj = autoPushData;
				handler.sendMessage(message);
			}
		}
		else if (resp_message instanceof AnsInitialData) {
			AnsInitialData initialData = (AnsInitialData) resp_message;
			// Non-empty initial data goes first to the storage manager when it also implements
			// IReceiver; then the quote connection is initialised, and only after that is the UI
			// notified.
			if (initialData.getSize() != 0 && (AppStorage.Manager.getInstance() instanceof IReceiver))
				((IReceiver)AppStorage.Manager.getInstance()).onDataRecv(initialData);

			ConnectionInitializer.getInstance().doQuoteInitialize();

			android.os.Message message = new android.os.Message();
			message.what = MT_INITIAL_DATA;
			message.obj = resp_message;
			handler.sendMessage(message);
		}
		else if (resp_message instanceof AbstractTrend) {
			android.os.Message message = new android.os.Message();
			message.what = MT_TREND;
			message.obj = resp_message;
			handler.sendMessage(message);
		}
		else if (resp_message instanceof AnsRealTime) {
			android.os.Message message = new android.os.Message();
			message.what = MT_REALTIME;
			message.obj = resp_message;
			handler.sendMessage(message);
		}
		else if (resp_message instanceof WfMessage && resp_message.getSource() instanceof FirstLoadPacket) {
			android.os.Message message = new android.os.Message();
			message.what = MT_FIRST_LOAD;
			message.obj = (FirstLoadPacket) resp_message.getSource();
			handler.sendMessage(message);
		}

		return false;
	}

	public void showFooter() {
		// Toggles the whole tab host view, container included, and changes visibility only when it
		// differs from the target.
		View view = findViewById(android.R.id.tabhost);
		if (view != null && view.getVisibility() != View.VISIBLE)
			view.setVisibility(View.VISIBLE);
	}

	public void hideFooter() {
		View view = findViewById(android.R.id.tabhost);
		if (view != null && view.getVisibility() != View.GONE)
			view.setVisibility(View.GONE);
	}

	/**
	 * Its result is handled under REQUEST_CODE_TRADE_LOGIN in onActivityResult.
	 */
	public void redirectToLoginActivity() {
		this.startActivityForResult(new Intent(this, TradeLoginActivity.class), Constants.REQUEST_CODE_TRADE_LOGIN);
	}

	public void redirectFastLogin() {
		// A fast-login result matches no branch of onActivityResult; when it is not RESULT_OK, it
		// falls into the branch that clears hasResumeTasks.
		this.startActivityForResult(new Intent(this, TradeLoginActivity.class), Constants.REQUEST_CODE_FAST_LOGIN);
	}

	@Override
	public boolean showExitConfirm() {
		return true;
	}
}
