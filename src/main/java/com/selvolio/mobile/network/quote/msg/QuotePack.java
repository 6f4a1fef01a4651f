/*
 * Frames QuoteMessage or AskData objects into byte buffers, and splits received frames into
 * QuoteMessage objects whose header is parsed but whose body stays raw. It uses the same frame
 * layout as QuoteMessagePack: 4 HEADER bytes, a 4-byte body length, then the body. unpack reads
 * the header through unpackHeader, copies the body and wraps it through getAnswerData. No reply
 * class is chosen here, so typed parsing is left to whoever handles the returned message.
 */
package com.selvolio.mobile.network.quote.msg;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.AskData;
import com.selvolio.mobile.network.quote.protocol.QuotePacket;
import com.selvolio.mobile.network.quote.protocol.TransZipData;
import com.selvolio.mobile.network.shares.common.CommonMessage;
import com.selvolio.mobile.network.shares.error.MessagePackException;
import com.selvolio.mobile.network.shares.logger.CLogger;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.msg.MessagePack;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class QuotePack implements MessagePack {
    public final static byte[] HEADER = new byte[] { 50, 48, 48, 51 };

    public QuotePack() {
    }

    @Override
    public ByteBuffer pack(Message message) {
        // A QuoteMessage already holds its body bytes, so the frame is written here as header,
        // body length, then body; a 20-byte stream gives a 28-byte buffer with a length field of
        // 20.
        if (message instanceof com.selvolio.mobile.network.quote.msg.QuoteMessage) {//如果是QuoteMessage类型数据，直接使用.
            QuoteMessage msg = QuoteMessage.class.cast(message);
            ByteBuffer buffer = ByteBuffer.allocate(msg.getStream().length + 8);
            buffer.put(QuotePacket.HEADER);
            buffer.put(ConvertUtils.intToByte(msg.getStream().length));
            buffer.put(msg.getStream());
            ((Buffer) buffer).flip();
            return buffer;
        }

        // Any other message must be AskData, which QuotePacket serializes; otherwise the cast
        // throws ClassCastException.
        AskData askData = AskData.class.cast(message); // 请求包
        QuotePacket packet = new QuotePacket(askData); // 打包
        try {
            byte[] buffer = packet.toByteArray();

            ByteBuffer byteBuffer = ByteBuffer.allocate(buffer.length);
            byteBuffer.put(buffer);
            ((Buffer) byteBuffer).flip();
            return byteBuffer;
        } catch (QuoteAcyException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same rules as QuoteMessagePack.unpackHeader: the body length when the frame is complete, 0
     * to wait with the header rewound, and -1 on a bad marker or a negative length.
     */
    @Override
    public int unpackHeader(ByteBuffer buffer) {
        int result = 0;
        if ( buffer.remaining() >= getHeaderLength() ) {
            if ( buffer.get() == HEADER[0] && buffer.get() == HEADER[1] && buffer.get() == HEADER[2]
                    && buffer.get() == HEADER[3] ) {

                int bodlen = ConvertUtils.readIntFromByteBuffer(buffer);
                if ( bodlen < 0 ) {
                    return -1; // 数据报文错误
                }
                if ( bodlen > buffer.remaining() ) {
                    // 缓存中的数据有可能不完整, 位置指向包头, 待下次使用
                    ((Buffer) buffer).position(buffer.position() - getHeaderLength());
                    return 0; // 缓存长度不足
                }
                result = bodlen;
            } else {
                result = -1; // 数据报文错误
            }
        }
        return result; // 需要读的数据长度
    }

    @Override
    public Message getMessage() {
        return new CommonMessage();
    }

    @Override
    public QuoteMessage unpack(ByteBuffer buffer) throws MessagePackException {
        int bodlen = unpackHeader(buffer);
        if ( bodlen == -1 ) {
            throw new MessagePackException(this.getClass() + " pack message error");
        } else if ( bodlen == 0 ) {
            return null; // 数据不够解
        }
        byte[] body = new byte[bodlen];
        buffer.get(body);
        return getAnswerData(body);
    }

    public QuoteMessage getAnswerData(byte[] stream) {
        QuoteMessage qmsg = null;
        try {
            char type = ConvertUtils.byteToChar(stream, 0);
            // Compressed bodies are unzipped once before wrapping; the unzipped bytes are not
            // checked for a second compression layer.
            if ( (short)type == (short)0x8001 ) {//0x8001    char	32769	有数据压缩的包
                stream = new TransZipData(stream).getUnziped();
            }
            // Header parsing errors are caught inside QuoteMessage, so this still returns a
            // message, with a null header; only a failed unzip leaves qmsg null after logging.
            qmsg = new QuoteMessage(stream, true);
        } catch (QuoteAcyException e) {
           CLogger.error(e.getMessage(), e);
        }
        return qmsg;
    }

    @Override
    public int getHeaderLength() {
        return 8;
    }

    @Override
    public void setBodyMaxLength(int length) {
    }

    /**
     * This pack does not support message-to-message unpacking, and this method always returns
     * null.
     */
    @Override
    public Message unpack(Message message) {
        return null;
    }
}
