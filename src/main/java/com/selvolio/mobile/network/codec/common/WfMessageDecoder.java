/*
 * Splits a byte stream into WfMessage frames for MINA's demultiplexing codec. Each frame is two
 * marker bytes, a four-byte length, then that many bytes of header and body. decodable checks the
 * marker, the length bounds and whether the whole frame has arrived. decode then reads the frame,
 * inflates the body when the header's zip flag is 1, and parses it as a JSON array of
 * WfMessageUnit.
 */
package com.selvolio.mobile.network.codec.common;

import com.alibaba.fastjson.JSON;
import com.selvolio.mobile.network.shares.logger.CLogger;
import com.selvolio.mobile.network.shares.utils.ZlibUtils;
import com.selvolio.mobile.network.wfcomm.msg.WfMessage;
import com.selvolio.mobile.network.wfcomm.msg.WfMessageUnit;
import com.selvolio.mobile.network.wfcomm.util.ByteArrayUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoder;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;

public class WfMessageDecoder implements MessageDecoder {
    /**
     * 用于消息体解析的开始符标识
     */
    public static byte[] PACKETFLAG = {(byte) 0x87, (byte) 0x91};
    /**
     * 消息体最大长度
     */
    private int bodyMaxLength = 1024 * 1024;

    public WfMessageDecoder() {
    }

    @Override
    public MessageDecoderResult decodable(IoSession session, IoBuffer in) {
        //表头信息消息体+信息头
        if (in.remaining() < 18) {
            return MessageDecoderResult.NEED_DATA;
        }
        // in.get() yields signed bytes, so 0x87 arrives as -121. PACKETFLAG[0] is promoted the
        // same way, so the comparison still matches.
        int packetflag1 = in.get();
        int packetflag2 = in.get();
        //找到了一个完整的包
        if (packetflag1 == PACKETFLAG[0] && packetflag2 == PACKETFLAG[1]) {
            int bodyLength = in.getInt();
            //超出消息体最大长度，包就不正确
            if (bodyLength > bodyMaxLength) {
                CLogger.error("" + getClass() + " message unpack bodyLength big then maxLength");
                return MessageDecoderResult.NOT_OK;
            }
            //消息体长度小于信息头长度，包就不正确
            if (bodyLength < new WfMessage().getMessageHeaderLength()) {
                CLogger.error("" + getClass() + " message unpack bodyLength less then headerLength");
                return MessageDecoderResult.NOT_OK;
            }
            //半包：剩余的Buffer长度不足bodyLength，需要下一个数据包
            if (in.remaining() < bodyLength) {
                return MessageDecoderResult.NEED_DATA;
            }
            return MessageDecoderResult.OK;
        }
        return MessageDecoderResult.NOT_OK;
    }

    @Override
    public MessageDecoderResult decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out)
            throws Exception {

        // Skips the two marker bytes that decodable has already checked.
        in.position(in.position() + 2);

        int bodyLength = in.getInt();
        WfMessage message = new WfMessage();
        //MessageHeader
        byte[] baseData = new byte[message.getMessageHeaderLength()];
        in.get(baseData);
        message.setSystemNo(ByteArrayUtil.byteArrayToShort(baseData, 0));
        message.setBranchNo(baseData[2]);
        message.setEventType(baseData[3]);
        message.setVersion(baseData[4]);
        message.setZiped(baseData[5]);
        message.setEncrypt(baseData[6]);
        message.setPacketId(ByteArrayUtil.byteArrayToShort(baseData, 8));
        //messageUnit
        byte[] bodyBaseData = new byte[bodyLength - message.getMessageHeaderLength()];
        in.get(bodyBaseData);
        try {
            if (message.getZiped() == 1) {
                // Inflation is capped at bodyMaxLength.
                bodyBaseData = ZlibUtils.decompressBytes(bodyBaseData, bodyMaxLength);
            }
            String bodyStr = new String(bodyBaseData, 0, bodyBaseData.length, "utf-8");
            List<WfMessageUnit> messageUnitList = JSON.parseArray(bodyStr, WfMessageUnit.class);
            message.setMessageUnitList(messageUnitList);
            out.write(message);
        } catch (UnsupportedEncodingException e) {
            CLogger.error(e.getMessage(), e);
        }
        return MessageDecoderResult.OK;
    }

    /**
     * No state is kept between calls, so there is nothing to flush.
     */
    @Override
    public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
    }
}
