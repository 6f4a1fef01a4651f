/*
 * Turns a WfMessage into one frame in the layout WfMessageDecoder reads. Message units are
 * serialized to JSON, UTF-8 encoded and zlib-compressed, then placed after a header. The frame is
 * prefixed by the marker bytes and a four-byte length. Messages that are not WfMessage are dropped
 * without output.
 */
package com.selvolio.mobile.network.codec.common;

import com.alibaba.fastjson.JSON;
import com.selvolio.mobile.network.shares.logger.CLogger;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.network.shares.utils.ZlibUtils;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.util.ByteArrayUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.demux.MessageEncoder;

public class WfMessageEncoder implements MessageEncoder<Message> {
    /**
     * 用于消息体解析的开始符标识
     */
    public static byte[] PACKETFLAG = {(byte) 0x87, (byte) 0x91};

    @Override
    public void encode(IoSession session, Message message, ProtocolEncoderOutput out)
            throws Exception {
        if (!WfMessage.class.isInstance(message)) {
            return;
        }
        WfMessage wfMessage = WfMessage.class.cast(message);
        byte[] payLoadByteArray;
        //把数据体（payload）zlib压缩
        String bodyStr = JSON.toJSONString(wfMessage.getMessageUnitList());
        try {
            byte[] unGzipPayLoadByteArray = bodyStr.getBytes("utf-8");
            payLoadByteArray = ZlibUtils.compressBytes(unGzipPayLoadByteArray);
            // The zip flag is set on the message before the header is built, so the header reports
            // a compressed body and the decoder inflates it.
            wfMessage.setZiped((byte) 1);
        } catch (Exception e) {
            CLogger.error(e.getMessage(), e);
            // If serialization or compression fails, the error is logged and nothing is written.
            return;
        }
        byte[] baseData;
        if (payLoadByteArray == null) {
            baseData = new byte[wfMessage.getMessageHeaderLength()];
        } else {
            baseData = new byte[wfMessage.getMessageHeaderLength() + payLoadByteArray.length];
        }
        System.arraycopy(ByteArrayUtil.shortToByteArray(wfMessage.getSystemNo()), 0, baseData, 0,
                2);//system_no 2 bytes
        baseData[2] = wfMessage.getBranchNo();
        baseData[3] = wfMessage.getEventType();
        baseData[4] = wfMessage.getVersion();
        baseData[5] = wfMessage.getZiped();
        baseData[6] = wfMessage.getEncrypt();
        if (wfMessage.getMessageUnitList() != null) {
            // The unit count is stored in one byte, so a count over 255 keeps only its low eight
            // bits.
            baseData[7] = (byte) wfMessage.getMessageUnitList().size();
        } else {
            baseData[7] = 0;
        }
        //8
        System.arraycopy(ByteArrayUtil.shortToByteArray((short) (wfMessage.getPacketId())),
                0, baseData, 8, 2);
        // The compressed payload starts at offset 18 of baseData, after the header fields.
        System.arraycopy(payLoadByteArray, 0, baseData, 18, payLoadByteArray.length);
        // The six extra bytes hold the two marker bytes and the int length. The length written
        // counts header plus payload but not these six, so a header of H bytes and a 40-byte
        // payload give a length of H + 40 and a buffer of H + 46.
        IoBuffer buf = IoBuffer.allocate(baseData.length + 6);
        buf.put(PACKETFLAG);
        buf.putInt(baseData.length);
        buf.put(baseData);
        // flip sets the limit to the bytes written and the position to zero, so the whole frame is
        // sent.
        buf.flip();
        out.write(buf);
    }
}
