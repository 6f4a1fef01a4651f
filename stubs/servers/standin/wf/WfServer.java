/*
 * Stand-in for the real wf servers artwork_trade and artwork_common (one instance serves both, on
 * two ports of 127.0.0.1). It speaks the wf frame: flag 87 91, u32 BE length (header + payload),
 * an 18-byte header (systemNo u16 BE, branchNo, eventType, version, ziped, encrypt, unit count,
 * packetId u16 BE, 8 reserved bytes) and a zlib-compressed UTF-8 JSON array of units
 * {funcNo, sessionId, data, errorNo, errorInfo, returnCode}.
 * - system 1 "login": issues a sessionId (or resumes the one sent again on reconnect) and binds it
 *   to the connection;
 * - system 2: heartbeats, sent by the server every heartbeatMillis with a non-zero packetId
 *   counting down from -1; the client's answers are ignored;
 * - any other system: each unit is dispatched to the WfFunction registered for (systemNo, funcNo);
 *   the reply echoes systemNo, branchNo and packetId with eventType 1;
 * - push(): packetId-0 frames to every connection on the common port.
 * All state is in memory; the area classes (CommonFunctions, AccountFunctions, ...) register the
 * functions the app calls.
 */
package standin.wf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import standin.quote.Market;

public final class WfServer {
    /** Heartbeat period; set before start() to change it. */
    public static long heartbeatMillis = 20000;
    /** Prints every frame in and out when the system property standin.debug is true. */
    private static final boolean DEBUG = Boolean.getBoolean("standin.debug");

    private static final int HEADER = 18;
    private static final int MAX_LENGTH = 1024 * 1024;

    private final Market market;
    private final TradeStore store = new TradeStore();
    private final Map<String, WfFunction> functions = new ConcurrentHashMap<>();
    private final Map<String, WfSession> sessions = new ConcurrentHashMap<>();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final List<ServerSocket> listeners = new ArrayList<>();
    private ScheduledExecutorService timer;
    private short heartbeatId = 0;
    private volatile boolean closed;

    public WfServer(Market market) {
        this.market = market;
    }

    public Market market() {
        return market;
    }

    public TradeStore store() {
        return store;
    }

    public void register(int systemNo, String funcNo, WfFunction f) {
        functions.put(systemNo + "/" + funcNo, f);
    }

    public void start(int tradePort, int commonPort) throws IOException {
        listen(tradePort, false);
        listen(commonPort, true);
        timer = Executors.newSingleThreadScheduledExecutor(daemon("wf-heartbeat"));
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                heartbeat();
            }
        }, heartbeatMillis, heartbeatMillis, TimeUnit.MILLISECONDS);
    }

    /** Local port of the trade (0) or common (1) listener, useful when started on port 0. */
    public int port(int index) {
        return listeners.get(index).getLocalPort();
    }

    public Collection<WfSession> sessions() {
        return sessions.values();
    }

    public synchronized void close() {
        closed = true;
        for (ServerSocket s : listeners) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        for (Conn c : conns) {
            c.close();
        }
        if (timer != null) {
            timer.shutdownNow();
        }
    }

    /** Sends a packetId-0 push (eventType 0) with one unit to every common-channel connection. */
    public void push(int systemNo, String funcNo, Object data) {
        JSONObject unit = okUnit(funcNo, null, data);
        JSONArray units = new JSONArray();
        units.add(unit);
        byte[] frame = frame((short) systemNo, (byte) 0, (byte) 0, (short) 0, units);
        for (Conn c : conns) {
            if (c.common) {
                c.send(frame, units);
            }
        }
    }

    // ---- connections ----

    private void listen(int port, final boolean common) throws IOException {
        final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        listeners.add(ss);
        Thread t = daemon("wf-" + (common ? "common" : "trade") + "-accept").newThread(new Runnable() {
            @Override
            public void run() {
                while (!closed) {
                    try {
                        Socket s = ss.accept();
                        s.setTcpNoDelay(true);
                        Conn c = new Conn(s, common);
                        conns.add(c);
                        daemon("wf-conn").newThread(c).start();
                    } catch (IOException e) {
                        if (!closed) {
                            log("accept failed: " + e);
                        }
                    }
                }
            }
        });
        t.start();
    }

    private final class Conn implements Runnable {
        final Socket socket;
        final boolean common;
        final OutputStream out;
        WfSession session;

        Conn(Socket socket, boolean common) throws IOException {
            this.socket = socket;
            this.common = common;
            this.out = socket.getOutputStream();
        }

        String name() {
            return (common ? "common" : "trade") + ":" + socket.getPort();
        }

        synchronized void send(byte[] frame, JSONArray units) {
            try {
                out.write(frame);
                out.flush();
                if (DEBUG) {
                    log(name() + " -> " + units);
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (!closed) {
                    int f1 = in.readUnsignedByte();
                    int f2 = in.readUnsignedByte();
                    int length = in.readInt();
                    if (f1 != 0x87 || f2 != 0x91 || length < HEADER || length > MAX_LENGTH) {
                        log(name() + " bad frame header, closing");
                        break;
                    }
                    byte[] body = new byte[length];
                    in.readFully(body);
                    handle(this, body);
                }
            } catch (IOException e) {
                // peer closed
            } finally {
                close();
            }
        }
    }

    // ---- dispatch ----

    private void handle(Conn c, byte[] body) {
        ByteBuffer h = ByteBuffer.wrap(body);
        short systemNo = h.getShort(0);
        byte branchNo = body[2];
        byte ziped = body[5];
        short packetId = h.getShort(8);
        byte[] payload = new byte[body.length - HEADER];
        System.arraycopy(body, HEADER, payload, 0, payload.length);
        JSONArray units;
        try {
            if (ziped == 1) {
                payload = inflate(payload);
            }
            String json = new String(payload, StandardCharsets.UTF_8);
            units = json.trim().isEmpty() ? new JSONArray() : JSON.parseArray(json);
        } catch (Exception e) {
            log(c.name() + " unreadable payload: " + e);
            return;
        }
        if (DEBUG) {
            log(c.name() + " <- system " + systemNo + " packet " + packetId + " " + units);
        }
        if (systemNo == 2) {
            return; // the client's answer to a heartbeat
        }
        JSONArray replies = new JSONArray();
        for (int i = 0; i < units.size(); i++) {
            JSONObject unit = units.getJSONObject(i);
            if (unit == null) {
                continue;
            }
            if (systemNo == 1) {
                replies.add(login(c, unit));
            } else {
                replies.add(call(c, systemNo, unit));
            }
        }
        c.send(frame(systemNo, branchNo, (byte) 1, packetId, replies), replies);
    }

    private JSONObject login(Conn c, JSONObject unit) {
        String funcNo = unit.getString("funcNo");
        if (!"login".equals(funcNo)) {
            return errorUnit(funcNo, null, new WfError("-1", "unknown function " + funcNo));
        }
        String id = unit.getString("sessionId");
        WfSession s = id == null ? null : sessions.get(id);
        if (s == null) {
            s = newSession();
        }
        c.session = s;
        JSONObject data = new JSONObject(true);
        data.put("sessionId", s.id);
        return okUnit("login", s.id, data);
    }

    private WfSession newSession() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        WfSession s = new WfSession(sb.toString());
        sessions.put(s.id, s);
        return s;
    }

    private JSONObject call(Conn c, int systemNo, JSONObject unit) {
        String funcNo = unit.getString("funcNo");
        if (c.session == null) {
            c.session = newSession();
        }
        WfFunction f = functions.get(systemNo + "/" + funcNo);
        if (f == null) {
            return errorUnit(funcNo, c.session.id, new WfError("-1", "unknown function " + systemNo + "/" + funcNo));
        }
        Object d = unit.get("data");
        JSONObject data = d instanceof JSONObject ? (JSONObject) d : new JSONObject();
        try {
            Object reply = f.call(new WfRequest(c.session, systemNo, funcNo, data));
            return okUnit(funcNo, c.session.id, reply);
        } catch (WfError e) {
            return errorUnit(funcNo, c.session.id, e);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return errorUnit(funcNo, c.session.id, new WfError("-1", String.valueOf(e)));
        }
    }

    private static JSONObject okUnit(String funcNo, String sessionId, Object data) {
        JSONObject u = new JSONObject(true);
        u.put("funcNo", funcNo);
        if (sessionId != null) {
            u.put("sessionId", sessionId);
        }
        if (data != null) {
            u.put("data", data);
        }
        u.put("errorNo", "0");
        u.put("errorInfo", "");
        u.put("returnCode", 0);
        return u;
    }

    private static JSONObject errorUnit(String funcNo, String sessionId, WfError e) {
        JSONObject u = new JSONObject(true);
        u.put("funcNo", funcNo);
        if (sessionId != null) {
            u.put("sessionId", sessionId);
        }
        u.put("errorNo", e.errorNo);
        u.put("errorInfo", e.errorInfo == null ? "" : e.errorInfo);
        u.put("returnCode", e.returnCode);
        return u;
    }

    private void heartbeat() {
        short id;
        synchronized (this) {
            heartbeatId--;
            if (heartbeatId >= 0) {
                heartbeatId = -1;
            }
            id = heartbeatId;
        }
        JSONArray none = new JSONArray();
        byte[] frame = frame((short) 2, (byte) 0, (byte) 0, id, none);
        for (Conn c : conns) {
            c.send(frame, none);
        }
    }

    // ---- frame ----

    private static byte[] frame(short systemNo, byte branchNo, byte eventType, short packetId, JSONArray units) {
        byte[] payload = deflate(JSON.toJSONString(units, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8));
        ByteBuffer b = ByteBuffer.allocate(6 + HEADER + payload.length); // big-endian
        b.put((byte) 0x87).put((byte) 0x91);
        b.putInt(HEADER + payload.length);
        b.putShort(systemNo);
        b.put(branchNo);
        b.put(eventType);
        b.put((byte) 1); // version
        b.put((byte) 1); // ziped
        b.put((byte) 0); // encrypt
        b.put((byte) units.size());
        b.putShort(packetId);
        b.put(new byte[8]); // reserved
        b.put(payload);
        return b.array();
    }

    private static byte[] deflate(byte[] in) {
        Deflater d = new Deflater();
        d.setInput(in);
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length / 2 + 16);
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            out.write(buf, 0, d.deflate(buf));
        }
        d.end();
        return out.toByteArray();
    }

    private static byte[] inflate(byte[] in) throws DataFormatException {
        Inflater inf = new Inflater();
        inf.setInput(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length * 4 + 16);
        byte[] buf = new byte[4096];
        while (!inf.finished()) {
            int n = inf.inflate(buf);
            if (n == 0 && (inf.needsInput() || inf.needsDictionary())) {
                break;
            }
            out.write(buf, 0, n);
        }
        inf.end();
        return out.toByteArray();
    }

    private static java.util.concurrent.ThreadFactory daemon(final String name) {
        return new java.util.concurrent.ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    private static void log(String s) {
        System.out.println("[wf stand-in] " + s);
    }
}
