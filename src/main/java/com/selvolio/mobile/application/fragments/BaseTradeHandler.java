package com.selvolio.mobile.application.fragments;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.selvolio.mobile.R;
import com.selvolio.mobile.application.activity.HomeActivity;
import com.selvolio.mobile.application.packet.trade.AbstractTradePacket;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.msg.TimeoutMessage;
import com.selvolio.mobile.network.shares.msg.TradeSessionTimeoutMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

/**
 * Receiver for one trade request outside a BaseTradeFragment. Like BaseTradeFragment it treats a
 * session timeout (logs the session out, alerts once a minute, then leads to the login screen),
 * a response timeout (alerts, and lets the subclass see the message) and a business error (calls
 * onBusinessError and alerts the error text). Subclasses call super.onDataRecv first and handle
 * the reply only when it returns false. Alerts and onBusinessError run on the main thread.
 */
public abstract class BaseTradeHandler implements IReceiver {

	/**
	 * Further session timeouts within this window after an alert show no new alert.
	 */
	private static final long SESSION_TIMEOUT_ALERT_WINDOW = 60 * 1000;
	private static long lastSessionTimeoutAlert = 0;

	private final HomeActivity homeActivity;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BaseTradeHandler(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	public HomeActivity getHomeActivity() {
		return homeActivity;
	}

	/**
	 * Called for a business error reply, and with null for a session timeout.
	 */
	protected abstract void onBusinessError(Message m);

	@Override
	public boolean onDataRecv(final Message m) {
		if (m == null) {
			return false;
		}

		boolean isTimeout = TradeSessionTimeoutMessage.class.isInstance(m);
		if (!isTimeout && AbstractTradePacket.class.isInstance(m.getSource())) {
			isTimeout = AbstractTradePacket.class.cast(m.getSource()).isSessionTimeout();
		}
		if (isTimeout) {
			TradeSession session = TradeSession.getInstance();
			synchronized (session) {
				if (session.getFundAccount() != null && session.getFundAccount().length() > 0) {
					session.logout();
				}
			}
			final boolean alert;
			synchronized (BaseTradeHandler.class) {
				long now = System.currentTimeMillis();
				alert = now - lastSessionTimeoutAlert >= SESSION_TIMEOUT_ALERT_WINDOW;
				if (alert) {
					lastSessionTimeoutAlert = now;
				}
			}
			// Every timeout reaches the subclass; only the first in the window shows the alert.
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					try {
						onBusinessError(null);
					} catch (Throwable ignored) {
					}
					if (!alert || homeActivity == null) {
						return;
					}
					try {
						homeActivity.showAlertMessage(R.string.title_alert, R.string.msg_trade_session_timeout,
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										homeActivity.redirectToLoginActivity();
									}
								}, false);
					} catch (Throwable ignored) {
					}
				}
			});
			return true;
		}

		// The subclass still gets the timeout, so it can stop its progress display.
		if (TimeoutMessage.class.isInstance(m)) {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					if (homeActivity != null) {
						try {
							homeActivity.showAlertMessage(R.string.title_alert, R.string.msg_response_timeout);
						} catch (Throwable ignored) {
						}
					}
				}
			});
			return false;
		}

		if (WfMessage.class.isInstance(m)) {
			WfMessage wm = WfMessage.class.cast(m);
			if (wm.getMessageUnitList() != null && wm.getMessageUnitList().size() > 0) {
				WfMessageUnit mu = (WfMessageUnit) wm.getMessageUnitList().get(0);
				if (mu != null && !"0".equals(mu.getErrorNo())
						&& mu.getErrorInfo() != null && mu.getErrorInfo().trim().length() > 0) {
					final String errorInfo = mu.getErrorInfo();
					runOnMainThread(new Runnable() {
						@Override
						public void run() {
							try {
								onBusinessError(m);
							} catch (Throwable ignored) {
							}
							if (homeActivity != null) {
								try {
									homeActivity.showAlertMessage(homeActivity.getResources().getText(R.string.title_alert), errorInfo);
								} catch (Throwable ignored) {
								}
							}
						}
					});
					return true;
				}
			}
		}
		return false;
	}

	private void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			handler.post(runnable);
		}
	}
}
