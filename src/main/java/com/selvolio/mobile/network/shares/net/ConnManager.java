/*
 * Manages one client TCP connection through Apache MINA to a site chosen from a ServerItem,
 * reconnects when a connect fails or a session closes, and routes replies to receivers keyed by
 * packet id. sendMessage registers a receiver under the message's packet id. messageReceived
 * removes that receiver and calls it, and a background thread started by establishConnection hands
 * a TimeoutMessage to any receiver left waiting too long. Messages sent while no session is usable
 * are queued and a connect is started; sessionOpened then calls login, and a subclass reporting
 * onLogin(true) flushes the queue. MINA callbacks are also forwarded to an EventChain whose first
 * entry is the ServerItem, and subclasses supply the codec and the login, unmatched-packet,
 * heartbeat and subscribe hooks.
 */
package com.selvolio.mobile.network.shares.net;

import android.content.Context;
import android.content.res.Resources;

import com.selvolio.mobile.CommonChain;
import com.selvolio.mobile.CommonChainImpl;
import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.broadcast.ConnectivityChangeBroadcastReceiver;
import com.selvolio.mobile.application.support.ExtAsyncTask;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.common.util.IOUtils;
import com.selvolio.mobile.network.event.EventChain;
import com.selvolio.mobile.network.event.EventListener;
import com.selvolio.mobile.network.event.LoginEvent;
import com.selvolio.mobile.network.shares.enums.EnumEncryptType;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.logger.CLogger;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.msg.MessageRequest;
import com.selvolio.mobile.network.shares.msg.TimeoutMessage;
import com.selvolio.mobile.network.shares.netaddr.ServerItem;
import com.selvolio.mobile.network.shares.netaddr.SiteItem;
import com.selvolio.mobile.network.shares.sys.CommConf;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.LinkedList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.ssl.SslFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 功能描述: Mina 连接管理类
 */
public abstract class ConnManager extends IoHandlerAdapter implements IoFutureListener<ConnectFuture>,
        Runnable, ServerItem.SiteChangedListener {
    /**
     * Limit on queued requests. addRequestCacheMessage drops the oldest when the queue is full, so
     * a fifth pending send evicts the first.
     */
    private static final int MAX_CACHE_MESSAGE_COUNT = 4;
    /**
     * Gets packets whose id is 0 and that have no registered receiver; set through
     * regiestAutoRegiest.
     */
    protected IReceiver mAutoReceiver = null;
    private String mId = null;
    /**
     * Read by the timeout thread and by sendMessage. It is set by establishConnection and cleared
     * only by stop.
     */
    private volatile boolean running = false;

    private IoConnector ioConnector = null;
    private IoSession ioSession = null;
    /**
     * Non-null while a connect attempt is pending, which stops doConnectDetail from starting a
     * second one; operationComplete clears it.
     */
    private ConnectFuture connectFuture;

    private final String connectionType;
    private final ServerItem serverItem;
    private SSLContext sslContext;
    /**
     * Requests that arrived with no usable session, sent again in arrival order by onLogin after a
     * successful login.
     */
    private LinkedList<MessageRequest> requestMessageCache; // 请求缓存
    private EventChain eventChain; // 连接事件链
    /**
     * Packet id to waiting receiver; each entry carries a timestamp that the timeout sweep in run
     * compares against the data-back timeout.
     */
    private CommonChain<Integer, IReceiver> receiverChain; // 消息接收器链

    public ConnManager(final String connectionType, ServerItem serverItem) {
        this.connectionType = connectionType;
        this.serverItem = serverItem;
        if (serverItem != null) {
            // A site change closes the current session through onSiteChanged; sessionClosed then
            // reconnects if running.
            serverItem.setSiteChangedListener(this);
        }
        // terminate removes this connection type again.
        ConnectivityChangeBroadcastReceiver.getInstance().addConnectionType(connectionType);
        requestMessageCache = new LinkedList<>();
        eventChain = new EventChain();
        // The ServerItem is the first listener, keyed by its class name, so it receives the
        // connection events.
        eventChain.addLast(ServerItem.class.getName(), serverItem);
        receiverChain = new CommonChainImpl<>();
    }

    @Override
    public void run() {
        // Once per second, walks the entries after the head and before the tail. Each entry older
        // than getDataBackTimeOut gets a TimeoutMessage with its packet id and is removed.
        // Example: registered at 10000 ms with a 15000 ms timeout, at now=25500 its age is 15500 >
        // 15000, so it times out; at exactly 15000 it waits one more pass.
        while (running) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                long now = System.currentTimeMillis();
                // The chain stays locked for the whole sweep, and next is read before pos.remove()
                // so unlinking pos does not cut the walk short.
                synchronized (receiverChain) {
                    CommonChain.Entry<Integer, IReceiver> pos = receiverChain
                            .getHead().getNextEntry();
                    CommonChain.Entry<Integer, IReceiver> last = receiverChain.getTail();
                    while (pos != last) {
                        CommonChain.Entry<Integer, IReceiver> next = pos
                                .getNextEntry();
                        if (1L * (now - pos.getTimestamp()) > serverItem
                                .getDataBackTimeOut()) {
                            if (pos.getValue() != null) {
                                pos.getValue().onDataRecv(
                                        new TimeoutMessage(pos.getKey()));
                            }
                            pos.remove();
                        }
                        pos = next;
                    }
                }
            }
    }

    /**
     * 主动建立连接
     *
     * @return 成功true
     */
    public boolean establishConnection() {
        // The timeout thread is started once per running period; repeat calls only try to connect
        // again.
        if (!this.running) {
            this.running = true;
            Thread t = new Thread(this);
            t.setName(this.serverItem.getServerName() + " out time");
            t.start();
        }
        // A null site makes doConnect use serverItem.getSite(). The result is always true because
        // the connect finishes asynchronously.
        doConnect(null);
        return true;
    }

    /**
     * 创建连接
     *
     * @param future IoConnector.connect()方法 所返回的连接结果
     */
    @Override
    public void operationComplete(ConnectFuture future) {
        // Detaches from the finished future and clears it, so doConnectDetail can start the next
        // attempt.
        if (connectFuture != null) {
            connectFuture.removeListener(this);
            connectFuture = null;
        }
        boolean bConnected = false;
        IoSession session = null;
        if (future != null) {
            bConnected = future.isConnected();
            // When the connect failed, getSession may throw; the error is ignored and session
            // stays null, which fails the check below.
            try {
                session = future.getSession();
            } catch (Throwable e) {
            }
        }

        // Success only stores the session; login follows later from sessionOpened.
        if (bConnected && sessionAvailable(session)) {// 连接成功
            this.ioSession = session;
        } else {// 连接失败
            // 通知连接失败事件
            eventChain.fireConnectFailed((InetSocketAddress) InetSocketAddress.class
                    .cast(ioConnector.getDefaultRemoteAddress()));
            // 尝试重连
            reconnect();
        }
    }

    @Override
    public void exceptionCaught(IoSession s, Throwable t) throws Exception {
        eventChain.fireExceptionCaught(s, t);
    }

    /*
     * 连接建立方法
     */

    @Override
    public void sessionCreated(final IoSession session) throws Exception {
        // Sessions without a usable local address produce no event.
        if (!sessionAvailable(session))
            return;
        CLogger.info(serverItem.getServerName() + " session created, session="
                + session.getServiceAddress());
        eventChain.fireSessionCreated(session);
    }

    @Override
    public void sessionClosed(final IoSession session) throws Exception {
        // Only a session that operationComplete accepted as current is handled. Later calls return
        // early, so clearing, the event and reconnect happen once per session.
        if (this.ioSession == null) {
            return;
        }
        ioSession = null;
        CLogger.info("session closed -> " + session.getServiceAddress());

        // Waiting receivers are dropped without a TimeoutMessage.
        receiverChain.clear();
        eventChain.fireSessionClosed(session);
            // stop clears running before closing, so a deliberate stop does not reconnect.
            if (running)
                reconnect();
    }

    @Override
    public void sessionOpened(final IoSession session) throws Exception {
        if (!sessionAvailable(session))
            return;
        CLogger.info(serverItem.getServerName() + " session opened, session="
                + session.getServiceAddress());
        eventChain.fireSessionOpened(session);
        // The base login does nothing; a subclass reports the result through onLogin, which
        // flushes the queued requests.
        login(serverItem.getCreateTimeOut());
    }

    /*
     * 消息接收方法
     */

    @Override
    public void messageReceived(final IoSession session, final Object message)
            throws Exception {
        // The receiver for the packet id is removed before the call, so each gets at most one
        // reply. Id 0 with no receiver goes to mAutoReceiver when set, and everything else
        // unmatched goes to doUnRegiestPacket. Objects that are not a Message skip routing but
        // still reach the event chain.
        if (Message.class.isInstance(message)) {
            Message msg = Message.class.cast(message);
            IReceiver receiver = (IReceiver) receiverChain
                    .remove(msg.getPacketId());
            if (receiver != null) {
                receiver.onDataRecv(msg);
            } else
            {
                if (msg.getPacketId() == 0) {
                    if (null != mAutoReceiver) {
                        mAutoReceiver.onDataRecv(msg);
                    } else {
                        doUnRegiestPacket(msg);
                    }
                } else {
                    doUnRegiestPacket(msg);
                }
            }
        }
        eventChain.fireMessageReceived(session, message);
    }

    @Override
    public void messageSent(final IoSession session, final Object message)
            throws Exception {
        eventChain.fireMessageSent(session, message);
    }

    @Override
    public void sessionIdle(final IoSession session, final IdleStatus status)
            throws Exception {
        // Closes the session on the third consecutive both-idle period; with a 30 s idle time that
        // is about 90 s with no traffic, after which sessionClosed reconnects.
        if (status == IdleStatus.BOTH_IDLE
                && session.getBothIdleCount() >= 3) {
            // 超过时间
            session.close(true);
        }
    }

    public SSLContext getSSLContext() {
        // Built on first use by an SSL connector and cached for later connectors.
        if (sslContext != null)
            return sslContext;
        Context ctx = WfatcApplication.getInstance();
        Resources res = ctx.getResources();
        InputStream keyStoreInputStream = null, trustStoreInputStream = null;
        try {
            // The key store from the client raw resource supplies the client's own key material
            // for TLS, and the trust store from client_trust decides which server certificates are
            // accepted; both are BKS.
            sslContext = SSLContext.getInstance("TLS");
            KeyManagerFactory keyManagerFactory = KeyManagerFactory
                    .getInstance("X509");
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStoreInputStream = res.openRawResource(R.raw.client);
            keyStore.load(keyStoreInputStream, "<keystore-password>".toCharArray());
            keyManagerFactory.init(keyStore, "<keystore-password>".toCharArray());
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance("X509");
            trustStoreInputStream = ctx.getResources().openRawResource(
                    R.raw.client_trust);
            KeyStore trustStore = KeyStore.getInstance("BKS");
            trustStore.load(trustStoreInputStream, "<keystore-password>".toCharArray());
            trustManagerFactory.init(trustStore);
            TrustManager[] trustManagers = trustManagerFactory
                    .getTrustManagers();
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagers,
                    null);
        } catch (Throwable e) {
            // Errors are only logged, and sslContext is still returned.
            CLogger.error(e.getMessage(), e);
        } finally {
            // Both streams are closed whether loading succeeded or not.
            IOUtils.closeQuietly(keyStoreInputStream);
            IOUtils.closeQuietly(trustStoreInputStream);
        }
        return sslContext;
    }

    public void doHeartBeat() {

    }

    public void sendMessage(final Object msg) {
        sendMessage(msg, null);
    }

    public boolean sendMessage(final Object msg,
                               final IReceiver receiver) {
        // Returns false when stopped or when msg is null; true only when the message was written
        // to the current session.
        if (!this.running || msg == null)
            return false;
        // The receiver is registered before the write so a quick reply can find it; only a Message
        // has a packet id to key on.
        if (Message.class.isInstance(msg) && receiver != null) {
            receiverChain.addLast(Message.class.cast(msg).getPacketId(),
                    receiver);
        }
        // With no usable session, the request is queued and a connect is started. The call returns
        // false even though the message may go out after login.
        if (!sessionAvailable(this.ioSession)) {
            MessageRequest req = new MessageRequest();
            req.setMessage(msg);
            req.setReceiver(receiver);
            addRequestCacheMessage(req);
            doConnect(null);
        } else {
            this.ioSession.write(msg);
            return true;
        }
        return false;
    }

    // 登录成功/失败
    protected void onLogin(final boolean succ, final Message message) {
        // The login event is fired for success and failure alike.
        LoginEvent event = new LoginEvent(succ, message);
        this.eventChain.fireSessionLoggedIn(this.ioSession, event);
        // A failed login closes the session, which leads to sessionClosed and a reconnect while
        // running.
        if (!succ) {
            if (this.ioSession != null) {
                try {
                    this.ioSession.close(true);
                } catch (Throwable ex) {
                }
            }
            return;
        }
        CLogger.info(this.serverItem.getServerName()
                + " session logged in, session=>"
                + this.ioSession.getServiceAddress());

        // 登陆成功后发送缓存的消息
        if (requestMessageCache.size() > 0) {
            // Sends in FIFO order. A failed send re-queues its request, so the loop stops there
            // rather than polling it again.
            while (requestMessageCache.size() > 0) {
                MessageRequest msg = requestMessageCache.poll();
                if (!sendMessage(msg.getMessage(), msg.getReceiver()))
                    break;
            }
        }
    }

    /**
     * Hook called from sessionOpened with the create timeout; the base does nothing.
     */
    protected void login(long timeout) {

    }

    /**
     * Hook for packets with no matching receiver; the base ignores them.
     */
    protected void doUnRegiestPacket(Message m) {

    }

    /**
     * 发起重连动作
     */
    public void reconnect() {
        // A null site means there is nothing left to try: the connector is disposed,
        // connect-timeout is fired, and no further attempt is made.
        SiteItem site = serverItem.getAvailable();
        if (site == null) {
            disposeConnector();
            // 通知连接失败事件
            eventChain.fireConnectTimeout();
            return;
        }
        try {
            // 500 ms pause between attempts; an interrupt is logged and the connect goes ahead.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            CLogger.error(e.getMessage(), e);
        }
        doConnect(site);
    }

    /**
     * 发起连接动作
     */
    private void doConnect(SiteItem site) {
        if (site == null)
            site = this.serverItem.getSite();
        // Called on the main thread, the connect runs through ExtAsyncTask; on any other thread it
        // runs inline.
        if (CommonUtils.isMainThread()) {
            final SiteItem finalSite = site;
            ExtAsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    doConnectDetail(finalSite);
                }
            });
        } else {
            doConnectDetail(site);
        }
    }

    private void doConnectDetail(SiteItem site) {
        // Nothing is done while a usable session exists or an attempt is pending, so repeated
        // calls start at most one connect.
        if (sessionAvailable(ioSession) || connectFuture != null)
            return;
        // A connector is built when absent or disposed, or when its address differs from the
        // given site.
        if (ioConnector == null || ioConnector.isDisposing()
                || ioConnector.isDisposed()
                || !new InetSocketAddress(site.getHost(), site.getPort())
                        .equals(ioConnector.getDefaultRemoteAddress())) {// 创建连接监听器
            createConnector(site);
        }
        CLogger.info("start connecting to server "
                + ioConnector.getDefaultRemoteAddress());
        // 注册连接监听器
        if (connectFuture != null) {
            connectFuture.removeListener(this);
            connectFuture = null;
        }
        // The listener is added after connect(); a MINA future that is already done notifies a new
        // listener at once, so the result is not lost.
        eventChain.fireBeginConnect((InetSocketAddress) this.ioConnector
                .getDefaultRemoteAddress());
        connectFuture = this.ioConnector.connect();
        connectFuture.addListener(this);

    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    /**
     * Unlike stop alone, also unregisters the connection type and fires the destroy event.
     */
    public void terminate() {
        // 不再接收网络监听
        ConnectivityChangeBroadcastReceiver.getInstance().removeConnectionType(
                this.connectionType);
        // 销毁
        eventChain.fireDestroy();
        stop();
    }

    public void regiestAutoRegiest(IReceiver receiver) {
        mAutoReceiver = receiver;
    }

    /**
     * 关闭所有连接 不会停止线程
     */
    public synchronized void close() {
        // running is left unchanged, so the resulting sessionClosed still reconnects. The
        // connector is nulled, so the next doConnectDetail builds a fresh one.
        if (this.ioSession != null && !this.ioSession.isClosing()) {
            ioSession.close(true);
        }
        if (ioConnector != null) {
            ioConnector.dispose();
        }
        ioConnector = null;
    }

    /**
     * 停止消息管理类
     */
    public synchronized void stop() {
        // running is cleared first so sessionClosed skips reconnect and the timeout thread exits.
        running = false;
        close();
    }

    public ServerItem getServerItem() {
        return this.serverItem;
    }

    private void addRequestCacheMessage(MessageRequest msg) {
        // Example: with four requests queued, a new one first polls the oldest, so the size stays
        // four.
        if (requestMessageCache.size() >= MAX_CACHE_MESSAGE_COUNT) {
            requestMessageCache.poll();
        }
        requestMessageCache.add(msg);
    }

    public void addEventListener(String name, EventListener listener) {
        eventChain.addLast(name, listener);
    }

    public void removeEventListener(String listener) {
        eventChain.remove(listener);
    }

    public String getConnectionType() {
        return connectionType;
    }

    public boolean isAvailable() {
        return sessionAvailable(ioSession);
    }

    private boolean sessionAvailable(IoSession s) {
        // A session is usable only when it is non-null, has a local address whose port is not 0
        // when it is an InetSocketAddress, and is connected.
        if (s == null || s.getLocalAddress() == null) {
            return false;
        }
        if (InetSocketAddress.class.isInstance(s.getLocalAddress())) {
            if (InetSocketAddress.class.cast(s
                    .getLocalAddress()).getPort() == 0) {
                return false;
            }
        }
        return s.isConnected();
    }

    private synchronized void createConnector(SiteItem site) {
        // Any old connector is disposed, ignoring errors, before the new one is built for the
        // given site.
        if (ioConnector != null) {
            try {
                ioConnector.dispose();
            } catch (Throwable ex) {
            }
            ioConnector = null;
        }
        ioConnector = new NioSocketConnector();
        ioConnector.setConnectTimeoutMillis(this.serverItem.getCreateTimeOut());
        ioConnector.setDefaultRemoteAddress(new InetSocketAddress(
                site.getHost(), site.getPort()));

        // 心跳包时间
        int hearBeatSec = CommConf.getInstance().getServerConfig() == null ? 30
                : CommConf.getInstance().getServerConfig().getKeepAlive() == null ? 30
                : CommConf.getInstance().getServerConfig().getKeepAlive().intValue()
                / 1000;
        if (hearBeatSec < 0) {
            hearBeatSec = 30;
        }

        // 空闲时间(秒)
        ioConnector.getSessionConfig().setWriterIdleTime(
                hearBeatSec);
        ioConnector.getSessionConfig().setReaderIdleTime(
                hearBeatSec);
        ioConnector.getSessionConfig().setBothIdleTime(
                hearBeatSec);

        SocketSessionConfig.class.cast(ioConnector
                .getSessionConfig()).setTcpNoDelay(true);

        // SSL支持
        if (this.serverItem.getEncryptType() == EnumEncryptType.S) {
            SslFilter sslFilter = new SslFilter(getSSLContext());
            sslFilter.setUseClientMode(true);
            ioConnector.getFilterChain().addLast("sslFilter", sslFilter);
        }
        ioConnector.getFilterChain().addLast(
                "codec",
                new ProtocolCodecFilter(getProtocolCodecFactory()));
        // Routes the session callbacks of this connector to this instance.
        ioConnector.setHandler(this);
    }

    /**
     * Used by reconnect when no site remains.
     */
    private synchronized void disposeConnector() {
        if (ioConnector != null) {
            try {
                ioConnector.dispose();
            } catch (Throwable ex) {
            }
        }
        ioConnector = null;
    }

    /**
     * Called once for each new connector to build its codec filter.
     */
    public abstract ProtocolCodecFactory getProtocolCodecFactory() ;

    @Override
    public void onSiteChanged() {
        // Closing makes sessionClosed reconnect while running, and that attempt takes its site
        // from getAvailable.
        if (this.ioSession != null) {
            this.ioSession.close(true);
        }
    }

    /**
     * Hook with an empty base body.
     */
    public void sendSubscribe(Message message) {

    }
}
