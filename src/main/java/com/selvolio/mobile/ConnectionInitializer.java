/*
 * Reacts to login events on a BizChannel and sets up the session once login succeeds. When the
 * login reply is an AnsLogin, it requests initial data and loads finance and server calculation
 * data; for any other successful login it sends an asynchronous registration packet with the saved
 * trade account and feedback level. The reply arrives through onDataRecv, which matches it to the
 * pending packet by id and stores a new device token when the server returns one that differs from
 * the token read at construction. One shared instance is created lazily, and registerEventListener
 * must be called to attach it to a channel.
 */
package com.selvolio.mobile;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.mobile.application.PreferenceManager;
import com.selvolio.mobile.application.packet.common.message.RegiestPacket;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.network.event.EventListenerAdapter;
import com.selvolio.mobile.network.event.LoginEvent;
import com.selvolio.mobile.network.quote.protocol.login.AnsLogin;
import com.selvolio.mobile.network.shares.dispatch.BizChannel;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.msg.TimeoutMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

import org.apache.mina.core.session.IoSession;

import java.util.List;

public class ConnectionInitializer extends EventListenerAdapter implements IReceiver
{

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile ConnectionInitializer instance;
	private String deviceToken = null;
	private RegiestPacket regiestPacket = null;

	private ConnectionInitializer()
	{
		// Read once when the singleton is created; onDataRecv compares server tokens against this
		// value.
		deviceToken = WfatcApplication.getInstance().getDeviceToken();
	}

	public static ConnectionInitializer getInstance()
	{
		if (instance == null)
		{
			synchronized (ConnectionInitializer.class)
			{
				if (instance == null)
				{
					instance = new ConnectionInitializer();
				}
			}
		}
		return instance;
	}

	@Override
	public void onSessionLoggedIn(IoSession session, LoginEvent event)
	{
		// Failed or null login events are ignored.
		if (event != null && event.isSuccess())
		{

			if (AnsLogin.class.isInstance(event.getMessage()))
			{
				AppStorage.Manager.getInstance().requestInitialData(true);
				doQuoteInitialize();
			} else
			{
				// Each new login replaces the pending packet, so only replies carrying this
				// packet's id are handled afterwards.
				regiestPacket = new RegiestPacket();
				String account = PreferenceManager.getTradeAccount();
				// Account and level are set only when an account is stored; the level is "1" when
				// trade feedback is accepted and "0" otherwise.
				if (!CommonUtils.isNullOrEmpty(account))
				{
					regiestPacket.setAccount(account);
					boolean acceptTradeFeedback = PreferenceManager.acceptTradeFeedback();
					if (acceptTradeFeedback)
					{
						regiestPacket.setLevel("1");
					} else
					{
						regiestPacket.setLevel("0");
					}
				}
				regiestPacket.setAsync(true);
				// Routes the asynchronous reply back to onDataRecv on this instance.
				regiestPacket.setAsyncReceiver(this);
				regiestPacket.sendRequest();
			}
		}
	}

	@Override
	public boolean onDataRecv(Message data)
	{
		if (data == null)
		{
			return true;
		}

		// 判断是否本类请求的数据
		if (null == regiestPacket || regiestPacket.getPacketId() != data.getPacketId())
		{
			return false;
		}
		// 回执报文解析

		// 如果有超时，则按默认值处理
		if (TimeoutMessage.class.isInstance(data))
		{
			return true;
		}

		WfMessage message = WfMessage.class.cast(data);

		// check result code
		int returnCode = message.getReturnCode();
		if (returnCode != 0)
		{
			// 请求发生异常
			return true;
		}

		int rtnFlag = message.getErrorNo();
		if (rtnFlag != 0)
		{
			return true;
		}

		// 解析数据
		List<WfMessageUnit> lst = message.getMessageUnitList();
		if (null != lst && lst.size() > 0)
		{
			WfMessageUnit unit = lst.get(0);
			JSONObject jsonObject = JSONObject.class.cast(unit.getData());
			if (null == jsonObject)
			{
				return false;
			}

			String token = jsonObject.getString("deviceToken");
			// A new token is saved only when present and different from the one read at
			// construction.
			if (null == token || token.equals(deviceToken))
			{
				return false;
			}

			// 保存服务器返回的新token
			WfatcApplication.getInstance().saveDeviceToken(token);
		}
		return true;
	}

	/**
	 * Loads finance data first, then server calculation data, from the shared storage.
	 */
	public void doQuoteInitialize()
	{
		final AppStorage storage = AppStorage.Manager.getInstance();
		storage.loadFinanceData();
		storage.loadServerCalcData();
	}

	/**
	 * Registers under this class's name as the listener key; a null channel is skipped, and
	 * returning this allows chaining after getInstance.
	 */
	public ConnectionInitializer registerEventListener(BizChannel channel)
	{
		if (channel != null)
		{
			channel.addEventListener(ConnectionInitializer.class.getName(), this);
		}
		return this;
	}

}
