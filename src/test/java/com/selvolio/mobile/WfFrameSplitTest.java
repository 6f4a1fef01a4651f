/*
 * Connects a MINA NIO connector that uses the app's WfProtocolCodecFactory to a plain ServerSocket
 * on loopback. It writes four encoded frames from the server side one at a time and records the
 * packet id of each message the codec decodes. Frame 2 carries a funcNo of several thousand
 * characters, so it arrives over more than one read. The final assert needs exactly 1, 2, 3, 4 in
 * order, so any frame decoded twice or lost fails the test. frame builds each frame's bytes with
 * the same codec, without a network.
 */
package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.junit.Test;

import com.selvolio.mobile.network.codec.common.WfProtocolCodecFactory;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;

/**
 * The common channel's frames, as the message service receives them: after a frame too large for
 * one read, each later push is delivered once (not again with every frame since the large one).
 */
public class WfFrameSplitTest {

    @Test
    public void framesAfterASplitFrameAreDeliveredOnce() throws Exception {
        // Copy-on-write, because the handler adds on a MINA I/O thread while the test thread reads
        // the size.
        final List<Integer> received = new CopyOnWriteArrayList<>();
        NioSocketConnector connector = new NioSocketConnector();
        // Port 0 lets the system pick a free port; a backlog of 1 is enough for the single
        // connection.
        try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            // Added before connect, so the session's filter chain decodes from the first byte.
            connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new WfProtocolCodecFactory()));
            connector.setHandler(new IoHandlerAdapter() {
                @Override
                public void messageReceived(IoSession session, Object message) {
                    received.add((int) ((WfMessage) message).getPacketId());
                }
            });
            // The connect is asynchronous; the accept below blocks until the connection arrives.
            connector.connect(new InetSocketAddress("127.0.0.1", server.getLocalPort()));
            try (Socket peer = server.accept()) {
                OutputStream out = peer.getOutputStream();
                // packet 2 carries an incompressible 5 kB text: more than one read
                String big = new BigInteger(40000, new Random(1)).toString(36);
                for (short id = 1; id <= 4; id++) {
                    out.write(frame(id, id == 2 ? big : "msgPush"));
                    out.flush();
                    // Waits up to 100 × 20 ms = 2 s for the id-th message, so each frame is
                    // written only after the previous one has been decoded.
                    for (int wait = 0; wait < 100 && received.size() < id; wait++) {
                        Thread.sleep(20);
                    }
                    // The extra 100 ms gives a repeated delivery time to show up before the next
                    // frame is written.
                    Thread.sleep(100);
                }
            }
        } finally {
            // Disposes the connector and its threads even when a step above throws.
            connector.dispose();
        }
        assertEquals(java.util.Arrays.asList(1, 2, 3, 4), received);
    }

    private static byte[] frame(short packetId, String funcNo) throws Exception {
        WfMessage m = new WfMessage();
        m.setSystemNo((short) 103);
        m.setPacketId(packetId);
        WfMessageUnit unit = new WfMessageUnit();
        unit.setFuncNo(funcNo);
        m.getMessageUnitList().add(unit);
        WfProtocolCodecFactory codec = new WfProtocolCodecFactory();
        // ProtocolCodecSession is MINA's session for running a codec outside a connection; the
        // encoder's output goes to its queue.
        ProtocolCodecSession session = new ProtocolCodecSession();
        codec.getEncoder(session).encode(session, m, session.getEncoderOutput());
        // Takes the first queued object, which requires the encoder to write the whole message as
        // one IoBuffer.
        IoBuffer buf = (IoBuffer) session.getEncoderOutputQueue().poll();
        // Copies only the bytes between the buffer's position and its limit.
        byte[] bytes = new byte[buf.remaining()];
        buf.get(bytes);
        return bytes;
    }
}
