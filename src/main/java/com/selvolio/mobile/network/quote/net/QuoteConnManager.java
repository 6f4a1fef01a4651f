/*
 * Runs one quote-server connection on top of ConnManager and the MINA session callbacks. login()
 * builds an AskData login request and passes this object along with it, so the reply arrives in
 * onDataRecv, which reports it to onLogin. A successful login then resends the subscription
 * remembered in mAutoRecord. sendSubscribe keeps that record up to date and also sends each new
 * request. Write-idle sessions get a heartbeat, and doUnRegiestPacket passes only RT_INITIALINFO
 * answers on to mAutoReceiver.
 */
package com.selvolio.mobile.network.quote.net;

import com.selvolio.mobile.network.codec.quote.QuoteProtocolCodecFactory;
import com.selvolio.mobile.network.quote.msg.QuoteMessage;
import com.selvolio.mobile.network.quote.protocol.AskData;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteConstants;
import com.selvolio.mobile.network.quote.protocol.QuoteRequest;
import com.selvolio.mobile.network.quote.protocol.login.LoginRequest;
import com.selvolio.mobile.network.quote.util.HsDes;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.net.ConnManager;
import com.selvolio.mobile.network.shares.netaddr.ServerItem;

import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;

public class QuoteConnManager extends ConnManager implements IReceiver {

    /**
     * A raw frame that doHeartBeat writes directly, without building an AskData; its first four
     * bytes are the same as QuotePacket.HEADER.
     */
    public static final byte[] HEART_BEAT = { 0x32, 0x30, 0x30, 0x33, 0x02,
            0x00, 0x00, 0x00, (byte) 0xCC, (byte) 0xCC };
    public static final byte[] OBFUSCATED_HEART_BEAT = { 0x37, (byte) 0x91,
            (byte) 0x82, (byte) 0xA9, 0x12, 0, 0, 0, 0x55, 0x55, 0x55, 0x55,
            0x55, 0x55, 0x55, 0x55, (byte) 0x91, (byte) 0xBE, (byte) 0xA3,
            (byte) 0x9A, 0x50, 0x55, 0x58, 0, 0x57, (byte) 0xBB };
    protected short mLoginType = QuoteConstants.RT_LOGIN;// 用于向server发起请求登录包类型

    /**
     * Holds the latest subscription request. It is resent after each successful login, and
     * sendSubscribe either merges new requests into it or replaces it.
     */
    private Message mAutoRecord = null;

    private final QuoteProtocolCodecFactory codecFactory = new QuoteProtocolCodecFactory(false);

    /**
     * 创建QuoteConnManager对象
     * 
     * @param connType
     *            连接类型
     * @param addr
     *            serverItem对象
     */
    public QuoteConnManager(String connType, ServerItem addr) {
        super(connType, addr);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.selvolio.mobile.network.shares.net.ConnManager#login()
     */
    @Override
    protected void login(long sendKey) {
        AskData askLoginData = new AskData();
        DataHead dataHead = new DataHead();
        dataHead.setType(mLoginType);
        dataHead.setOperator(QuoteConstants.Login_Option_NotCheck);
        // Replaces the key that DataHead() generated, so every login request carries packet id 1.
        dataHead.setKey(1);
        askLoginData.setDataHead(dataHead);
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setUser("test");
        HsDes des = new HsDes();
        loginRequest.setPassword(des.encode("test"));
        askLoginData.addRequestData(loginRequest);
        // Must come after addRequestData. It fixes size from the current body length, and once it
        // has run, later additions no longer change size.
        askLoginData.calculateSize();
        sendMessage(askLoginData, this);

    }

    @Override
    public boolean onDataRecv(Message resp) {
        // Each message delivered to this receiver is passed to onLogin unchanged and reported as a
        // success.
        onLogin(true, resp);
        return true;
    }

    @Override
    protected void onLogin(boolean success, Message resp) {
        super.onLogin(success, resp);
        // 当成功登录会话以后需要发送自动订阅
        if (success && mAutoRecord != null) {
            sendMessage(mAutoRecord);
        }
    }

    @Override
    public void sendSubscribe(Message msg) {
        // Merging happens only when the stored record and the new message are both AskData and the
        // new option is 0x0001. In every other case the new message becomes the stored record.
        if (mAutoRecord != null && AskData.class.isInstance(mAutoRecord)
                && AskData.class.isInstance(msg)) {
            AskData data = AskData.class.cast(msg);
            if (data.getOption() == 0x0001) {
                AskData recoded = AskData.class.cast(mAutoRecord);
                List<QuoteRequest> recodedList = recoded.getRequests();
                List<QuoteRequest> newlist = data.getRequests();
                // Only requests not already stored are added, using the requests' equals, so for
                // CodeInfo both code and codeType must match to count as a duplicate. The stored
                // object is changed in place, but only msg is sent below. Example: stored [A, B]
                // plus new [B, C] leaves [A, B, C] stored and sends [B, C].
                for (QuoteRequest q : newlist) {
                    if (!recodedList.contains(q)) {
                        recoded.addRequestData(q);
                    }
                }
            } else {
                mAutoRecord = msg;
            }
        } else {
            mAutoRecord = msg;
        }
        sendMessage(msg, null);
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status)
            throws Exception {
        // MINA reports WRITER_IDLE when nothing has been written for the configured idle time. The
        // heartbeat is written before the base class handles the event.
        if (status == IdleStatus.WRITER_IDLE) {
            doHeartBeat();
        }
        super.sessionIdle(session, status);
    }

    @Override
    public void doHeartBeat() {
        IoBuffer in = IoBuffer
                .wrap(isObfuscated() ? OBFUSCATED_HEART_BEAT : HEART_BEAT);
        sendMessage(in);
    }

    @Override
    protected void doUnRegiestPacket(Message packet) {
        // Only QuoteMessage packets whose head type is RT_INITIALINFO go to mAutoReceiver. All
        // other packets are left unhandled here, as is every packet while mAutoReceiver is null.
        if (mAutoReceiver != null && packet instanceof QuoteMessage) {
            QuoteMessage quoteMessage = QuoteMessage.class.cast(packet);
            DataHead dataHead = quoteMessage.getDataHeader();
            if (dataHead.getType() == QuoteConstants.RT_INITIALINFO) {
                mAutoReceiver.onDataRecv(packet);
            }
        }
    }

    @Override
    public ProtocolCodecFactory getProtocolCodecFactory() {
        return codecFactory;
    }

    private boolean isObfuscated() {
        return false;
    }

}
