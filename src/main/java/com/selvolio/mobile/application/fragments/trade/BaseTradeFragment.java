/*
 * Adds trade-wide handling of replies to HomeFragment. onDataRecv sorts each incoming message into
 * session timeout, response timeout, business error or normal data, and posts a handler message
 * for the first three. handleMessage turns these into alerts, calling onBusinessError first for
 * business errors and session timeouts. A session timeout also logs the trade session out, and the
 * alert's cancel listener sends the user to the login screen.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.content.DialogInterface;

import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.fragments.HomeFragment;
import com.selvolio.mobile.application.packet.trade.AbstractTradePacket;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.msg.TimeoutMessage;
import com.selvolio.mobile.network.shares.msg.TradeSessionTimeoutMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

/**
 * 交易系统基础Fragment
 *
 */
public abstract class BaseTradeFragment extends HomeFragment {

  /**
   * Handler message codes obtained from the application's id generator when the class loads.
   */
  public static final int MT_BIZ_ERROR = WfatcApplication.getInstance().generateId();
  public static final int MT_RESPONSE_TIMEOUT = WfatcApplication.getInstance().generateId();
  public static final int MT_TRADE_SESSION_TIMEOUT = WfatcApplication.getInstance().generateId();
  public static final int MT_PROCESSING_SESSION_TIMEOUT = WfatcApplication.getInstance().generateId();
  
  protected abstract void onBusinessError(Message m);
  
  @Override
  public boolean onDataRecv(Message m) {
    if (super.onDataRecv(m)) {
      return true;
    } 
    
    // A timeout is reported either as a TradeSessionTimeoutMessage or by a trade packet source
    // whose reply says the session timed out.
    boolean isTimeout = TradeSessionTimeoutMessage.class.isInstance(m);
    if (!isTimeout) {
      //包中返回表明超时
      if (AbstractTradePacket.class.isInstance(m.getSource())) {
        if (AbstractTradePacket.class.cast(m.getSource()).isSessionTimeout()) {
      	  isTimeout = true;
        }
      }
    }
    if (isTimeout) {
      //清理和注销交易会话
      TradeSession session = TradeSession.getInstance();
      // Logout is skipped when no fund account is set. The processing marker stays queued for 60
      // seconds, so further timeouts in that window neither schedule a second alert nor reach
      // subclasses. The alert itself follows 100ms later.
      synchronized (session) {
        if (session.getFundAccount() != null && session.getFundAccount().length() > 0) {
	        session.logout();
        }
        if (!hasMessages(MT_PROCESSING_SESSION_TIMEOUT)) {
          sendEmptyMessageDelayed(MT_PROCESSING_SESSION_TIMEOUT, 1000 * 60);
          sendEmptyMessageDelayed(MT_TRADE_SESSION_TIMEOUT, 100);
        }
        return true;
      }
    }
    
    if (TimeoutMessage.class.isInstance(m)) {
      sendEmptyMessage(MT_RESPONSE_TIMEOUT);
      // Returns false after queuing the alert so subclasses still see the timeout;
      // BaseListFragment uses it to hide its progress.
      return false;
    }
    
    //提示业务错误
    if (WfMessage.class.isInstance(m)) {
      WfMessage wm = WfMessage.class.cast(m);
      if (wm.getMessageUnitList() != null && wm.getMessageUnitList().size() > 0) {
        WfMessageUnit mu = (WfMessageUnit) wm.getMessageUnitList().get(0);
        // Only the first message unit is checked: an error number other than "0" with non-blank
        // error text counts as a business error and stops further handling of the reply.
        if (mu != null && !"0".equals(mu.getErrorNo())
            && mu.getErrorInfo() != null && mu.getErrorInfo().trim().length() > 0) {
          android.os.Message msg = new android.os.Message();
          msg.what = MT_BIZ_ERROR;
          msg.obj = m;
          sendMessage(msg);
          return true;
        }
      }
    }
    
    return false;
  }
  
  @Override
  public boolean handleMessage(android.os.Message msg) {
    if (super.handleMessage(msg)) {
      return true;
    }
    
    if (msg.what == MT_BIZ_ERROR) {
      try {
        // Errors from onBusinessError or the alert are swallowed so a fragment no longer attached
        // cannot crash the handler.
        onBusinessError((Message) msg.obj);
      } catch (Throwable homeFragmentLose) {}
      try {
        String errorInfo = WfMessageUnit.class.cast(WfMessage.class.cast(msg.obj).getMessageUnitList().get(0)).getErrorInfo();
        getHomeActivity().showAlertMessage(getResources().getText(R.string.title_alert), errorInfo);
      } catch (Throwable showMessageError) {}
      return true;
    }
    if (msg.what == MT_TRADE_SESSION_TIMEOUT) {
      try {
        // Sent as an empty message, so msg.obj is null here and onBusinessError receives null.
        onBusinessError((Message) msg.obj);
      } catch (Throwable homeFragmentLose) {}
      try {
        getHomeActivity().showAlertMessage(R.string.title_alert, R.string.msg_trade_session_timeout,
          new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              getHomeActivity().redirectToLoginActivity();
            }
          }, false);
      } catch (Throwable showMessageError) {}
      return true;
    }
    if (msg.what == MT_RESPONSE_TIMEOUT) {
      try {
        getHomeActivity().showAlertMessage(R.string.title_alert, R.string.msg_response_timeout);
      } catch (Throwable homeFragmentLose) {}
      return true;
    }
    return false;
  }
  
}
