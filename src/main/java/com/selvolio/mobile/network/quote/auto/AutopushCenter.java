/*
 * Receives pushed quote messages through an IReceiver, queues real-time pushes for one background
 * parsing thread, and hands each parsed list to a RealDataReceiver. The receiver reads the first
 * two bytes of each stream as a short type. The two real-time types are queued and the worker is
 * woken through mLock, while types 257 and 306 each start a new thread running
 * QuoteAutoInitRunnable. The worker thread starts when the singleton is constructed and loops
 * forever, waiting on mLock while the queue is empty.
 */
package com.selvolio.mobile.network.quote.auto;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.msg.QuoteMessage;
import com.selvolio.mobile.network.quote.protocol.QuoteConstants;
import com.selvolio.mobile.network.quote.protocol.realtime.AnsRealTime;
import com.selvolio.mobile.network.quote.protocol.realtimeExt.AnsRealTimeExt;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.logger.CLogger;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class AutopushCenter {
	/**
	 * Shared between the receiving thread and the worker; the queue itself handles concurrent
	 * offer and poll, and mLock serves only for waiting and waking.
	 */
	private Queue<QuoteAuotMessage> mQueue = new LinkedBlockingQueue<QuoteAuotMessage>();
	private Object mLock = new Object();
	
	private RealDataReceiver realDataReciver = null;

	private static AutopushCenter instance;

	private AutopushCenter() {
		init();
	}

	private void init() {
		// The constructor is private and reached only through synchronized getInstance, so just
		// one worker thread is started.
		Thread t = new Thread(mAcyRunnable);
		t.setName("主推解析模块");
		t.start();
	}

	public static synchronized AutopushCenter getInstance() {
		if (instance == null) {
			instance = new AutopushCenter();
		}

		return instance;
	}

	private IReceiver mAutoPushReceiver = new IReceiver() {

		@Override
		public boolean onDataRecv(Message data) {

			if (data instanceof QuoteMessage) {
				QuoteMessage quotemessage = QuoteMessage.class.cast(data);
				if (quotemessage == null) {
					return false;
				}

				byte[] stream = quotemessage.getStream();

				// The message type is the short read from offset 0 of the stream.
				short type = ConvertUtils.byteToShort(stream, 0);
				switch (type) {
				// realtime / realtime ext push
				case QuoteConstants.RT_AUTOPUSH:
				case QuoteConstants.RT_AUTOPUSH_EXT:
					// Backlog cap: once more than 10000 messages are waiting, the whole queue is
					// dropped and the current message is discarded too rather than queued.
					if (mQueue.size() > 10000) {
						CLogger.warn("主推模块数据积压，清空数据队列");
						mQueue.clear();
					} else if (quotemessage != null) {
						QuoteAuotMessage quoteAutoMessage = new QuoteAuotMessage();
						quoteAutoMessage.setMsgMessage(quotemessage);
						quoteAutoMessage.setType(type);

						mQueue.offer(quoteAutoMessage);

						// The worker checks the queue size and waits while holding this same lock,
						// so this notify cannot slip in between its check and its wait and get
						// lost.
						synchronized (mLock) {
							mLock.notify();
						}
					}
					break;
				// initial data push
				case 257:
				case 306:
					QuoteAutoInitRunnable quoteAutoInitRunnable = new QuoteAutoInitRunnable(
							stream);
					new Thread(quoteAutoInitRunnable).start();
					break;
				default:
					break;
				}
			}

			return false;
		}
	};

	Runnable mAcyRunnable = new Runnable() {

		@Override
		public void run() {
			AnsRealTime mRealTime = null;
			while (true) {
				synchronized (mLock) {
					// An if rather than a while: a spurious or interrupted wakeup falls through to
					// poll, which returns null, and the loop continues.
					if (mQueue.size() == 0) {
						try {
							mLock.wait();
						} catch (InterruptedException e) {
							CLogger.error(e.getMessage(), e);
						}
					}
				}

				QuoteAuotMessage msg = mQueue.poll();
				if (msg == null || msg.getMsgMessage() == null
						|| msg.getMsgMessage().getStream() == null) {
					continue;
				}

				try {
					// datas stays null only for a type matching neither constant, and the receiver
					// queues only those two types.
					List datas = null;
					if (QuoteConstants.RT_AUTOPUSH == msg.getType()) {
						// 即时行情
						mRealTime = new AnsRealTime(msg.getMsgMessage()
								.getStream());
						datas = mRealTime.getRealTimeData();
					} else if (QuoteConstants.RT_AUTOPUSH_EXT == msg
							.getType()) {
						// 即时行情
						AnsRealTimeExt mRealTimeExt = new AnsRealTimeExt(msg
								.getMsgMessage().getStream());
						datas = mRealTimeExt.getRealTimeExtData();
					}
					
					// With no receiver set, each parsed list is simply dropped.
					if(realDataReciver != null){
						realDataReciver.onDataReceive(datas);
					}
				} catch (QuoteAcyException e) {
					CLogger.error(e.getMessage(), e);
				}
			}
		}
	};
	
	/**
	 * Pairs a queued message with the type already read from its stream, so the worker does not
	 * read the type again.
	 */
	private class QuoteAuotMessage{
		private QuoteMessage msgMessage;
		private short type;

		public QuoteMessage getMsgMessage() {
			return msgMessage;
		}

		public void setMsgMessage(QuoteMessage msgMessage) {
			this.msgMessage = msgMessage;
		}

		public short getType() {
			return type;
		}

		public void setType(short type) {
			this.type = type;
		}

	}

	public IReceiver getAutoPushReceiver() {
		return mAutoPushReceiver;
	}

	/**
	 * Replacing the IReceiver changes what getAutoPushReceiver returns, so the built-in queueing
	 * receiver is no longer handed out.
	 */
	public void setAutoPushReceiver(IReceiver mAutoPushReceiver) {
		this.mAutoPushReceiver = mAutoPushReceiver;
	}

	public RealDataReceiver getRealDataReciver() {
		return realDataReciver;
	}

	public void setRealDataReciver(RealDataReceiver realDataReciver) {
		this.realDataReciver = realDataReciver;
	}
}
