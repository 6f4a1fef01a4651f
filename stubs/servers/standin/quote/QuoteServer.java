package standin.quote;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the real quote server ("artwork_quote"): speaks the app's binary "2003" protocol
 * (little-endian) on 127.0.0.1 and answers from the shared in-memory {@link Market}.
 * <p>
 * Answers: login 0x0102 (any login is accepted), heartbeat 0xCCCC (echoed), initial data
 * 0x0101/0x0132, realtime 0x0201 and its ext variant 0x020F, subscription 0x0A01 (no answer;
 * pushes follow), trend 0x0301, index lead trend 0x0702, k-line 0x0402, ticks 0x0601/0x0603,
 * limit prices 0x0207, finance 0x0801 (answered as 0x0811), server time 0x0902; any other
 * request gets its DataHead back.
 * Every answer echoes the request's DataHead (key included). After each market tick each
 * connection gets an AnsAutoPushData (0x0A01, key 0) with those of its subscribed codes that
 * changed; on a new trading day every logged-in connection gets the initial data with key 0.
 * <p>
 * By default a timer calls {@link Market#tick()} every second (system property
 * {@code standin.quote.tickMillis}, or {@link #setTickMillis(long)} before start; 0 = no timer,
 * tests then call tick() themselves).
 */
public final class QuoteServer {

    private static final int MAX_BODY = 4 * 1024 * 1024;

    private final Market market;
    private final QuoteAnswers answers;
    private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    private long tickMillis = Long.getLong("standin.quote.tickMillis", 1000L);
    private ServerSocket serverSocket;
    private Timer timer;
    private volatile boolean closed;

    private final Market.Listener listener = new Market.Listener() {
        @Override
        public void onTick(List<Instrument> changed) {
            for (Session s : sessions) {
                s.pushChanged(changed);
            }
        }

        @Override
        public void onNewDay() {
            for (Session s : sessions) {
                if (s.loggedIn) {
                    QuoteAnswers.Head h = new QuoteAnswers.Head(QuoteAnswers.RT_INITIALINFO, 0);
                    s.send(answers.initialData(h));
                }
            }
        }
    };

    public QuoteServer(Market m) {
        this.market = m;
        this.answers = new QuoteAnswers(m);
    }

    /** Milliseconds between market ticks; 0 starts no timer. Call before start. */
    public void setTickMillis(long tickMillis) {
        this.tickMillis = tickMillis;
    }

    public void start(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        market.addListener(listener);
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "quote-standin-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        if (tickMillis > 0) {
            timer = new Timer("quote-standin-tick", true);
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    market.tick();
                }
            }, tickMillis, tickMillis);
        }
    }

    /** The bound port (useful when started on port 0). */
    public int port() {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }

    /** Number of open connections. */
    public int connections() {
        return sessions.size();
    }

    public void close() {
        closed = true;
        if (timer != null) {
            timer.cancel();
        }
        market.removeListener(listener);
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    private void accept() {
        while (!closed) {
            try {
                Socket socket = serverSocket.accept();
                socket.setTcpNoDelay(true);
                Session s = new Session(socket);
                sessions.add(s);
                s.start();
            } catch (IOException e) {
                if (!closed) {
                    System.err.println("quote stand-in: accept failed: " + e);
                }
                return;
            }
        }
    }

    /** One client connection: a reader thread, a writer thread and its subscriptions. */
    private final class Session {
        private final Socket socket;
        private final BlockingQueue<byte[]> outbox = new LinkedBlockingQueue<byte[]>();
        private final Set<QuoteAnswers.Code> subscribed = new LinkedHashSet<QuoteAnswers.Code>();
        volatile boolean loggedIn;
        private volatile boolean open = true;

        Session(Socket socket) {
            this.socket = socket;
        }

        void start() {
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read();
                }
            }, "quote-standin-read");
            reader.setDaemon(true);
            reader.start();
            Thread writer = new Thread(new Runnable() {
                @Override
                public void run() {
                    write();
                }
            }, "quote-standin-write");
            writer.setDaemon(true);
            writer.start();
        }

        void send(byte[] body) {
            if (open) {
                outbox.add(Wire.frame(body));
            }
        }

        void close() {
            if (!open) {
                return;
            }
            open = false;
            sessions.remove(this);
            outbox.add(new byte[0]);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        private void write() {
            try {
                OutputStream out = socket.getOutputStream();
                while (open) {
                    byte[] frame = outbox.take();
                    if (frame.length == 0) {
                        break;
                    }
                    out.write(frame);
                    out.flush();
                }
            } catch (Exception e) {
                // connection gone
            }
            close();
        }

        private void read() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                byte[] header = new byte[8];
                while (open) {
                    in.readFully(header);
                    for (int k = 0; k < 4; k++) {
                        if (header[k] != Wire.MAGIC[k]) {
                            throw new IOException("not a 2003 frame");
                        }
                    }
                    long len = Wire.u32(header, 4);
                    if (len <= 0 || len > MAX_BODY) {
                        throw new IOException("bad frame length " + len);
                    }
                    byte[] body = new byte[(int) len];
                    in.readFully(body);
                    handle(body);
                }
            } catch (EOFException e) {
                // client closed
            } catch (Exception e) {
                if (open && !closed) {
                    System.err.println("quote stand-in: " + e);
                }
            }
            close();
        }

        private void handle(byte[] body) {
            if (body.length == 2 && Wire.u16(body, 0) == QuoteAnswers.RT_HEART_BEAT) {
                send(body);
                return;
            }
            if (body.length < 16) {
                return;
            }
            QuoteAnswers.Head h = QuoteAnswers.Head.parse(body);
            List<QuoteAnswers.Code> codes = new ArrayList<QuoteAnswers.Code>();
            for (int off = 20; off + 8 <= body.length; off += 8) {
                codes.add(QuoteAnswers.Code.parse(body, off));
            }
            QuoteAnswers.Code first = body.length >= 28 ? QuoteAnswers.Code.parse(body, 20)
                    : h.hasPrivateKey() ? QuoteAnswers.Code.parse(h.privateKey, 0) : null;
            byte[] answer;
            synchronized (market) {
                switch (h.type) {
                case QuoteAnswers.RT_LOGIN:
                    loggedIn = true;
                    answer = answers.login(h);
                    break;
                case QuoteAnswers.RT_INITIALINFO:
                case QuoteAnswers.RT_INC_INITIALINFO:
                    answer = answers.initialData(h);
                    break;
                case QuoteAnswers.RT_REALTIME:
                    answer = answers.realtime(h, codes);
                    break;
                case QuoteAnswers.RT_REALTIME_EXT:
                    answer = answers.realtimeExt(h, codes);
                    break;
                case QuoteAnswers.RT_AUTOPUSH:
                    subscribe(body.length >= 20 ? Wire.u16(body, 18) : 0, codes);
                    return;
                case QuoteAnswers.RT_TREND:
                    answer = answers.trend(h, first);
                    break;
                case QuoteAnswers.RT_LEAD:
                    answer = answers.lead(h, first);
                    break;
                case QuoteAnswers.RT_TECHDATA_EX: {
                    // ReqDayData: periodNum, size, u32 begin, u16 day, u16 period, CodeInfo, pad
                    if (body.length < 44) {
                        answer = answers.bare(h);
                        break;
                    }
                    QuoteAnswers.Code c = QuoteAnswers.Code.parse(body, 32);
                    answer = answers.dayData(h, c, Wire.u16(body, 30), Wire.u32(body, 24),
                            Wire.u16(body, 28));
                    break;
                }
                case QuoteAnswers.RT_STOCKTICK:
                    answer = answers.ticks(h, first, -1);
                    break;
                case QuoteAnswers.RT_LIMITTICK:
                    // ReqLimitTick: CodeInfo, u32 count
                    answer = answers.ticks(h, first, body.length >= 32 ? (int) Math.min(Wire.u32(body, 28), Short.MAX_VALUE) : 0);
                    break;
                case QuoteAnswers.RT_SEVER_CALCULATE:
                    answer = answers.serverCalc(h, codes);
                    break;
                case QuoteAnswers.RT_CURRENTFINANCEDATA:
                    answer = answers.finance(h);
                    break;
                case QuoteAnswers.RT_SERVERTIME:
                    answer = answers.serverTime(h);
                    break;
                default:
                    answer = answers.bare(h);
                }
            }
            send(answer);
        }

        /** Option 1 adds, anything else replaces; an empty request cancels everything. */
        private void subscribe(int option, List<QuoteAnswers.Code> codes) {
            synchronized (subscribed) {
                if (codes.isEmpty()) {
                    subscribed.clear();
                    return;
                }
                if (option != 1) {
                    subscribed.clear();
                }
                subscribed.addAll(codes);
                push(new ArrayList<QuoteAnswers.Code>(subscribed));
            }
        }

        void pushChanged(List<Instrument> changed) {
            List<QuoteAnswers.Code> codes = new ArrayList<QuoteAnswers.Code>();
            synchronized (subscribed) {
                for (QuoteAnswers.Code c : subscribed) {
                    for (Instrument i : changed) {
                        if ((i.code.equals(c.code) && i.codeType == c.type)
                                || QuoteAnswers.isBlockOf(c, i)) {
                            codes.add(c);
                            break;
                        }
                    }
                }
            }
            if (!codes.isEmpty()) {
                push(codes);
            }
        }

        private void push(List<QuoteAnswers.Code> codes) {
            byte[] body;
            synchronized (market) {
                body = answers.realtime(new QuoteAnswers.Head(QuoteAnswers.RT_AUTOPUSH, 0), codes);
            }
            send(body);
        }
    }
}
