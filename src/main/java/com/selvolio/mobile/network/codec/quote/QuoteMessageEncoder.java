/*
 * MINA encoder for AskData requests: each message is serialized through QuotePacket, passed
 * through the doExtraEncode hook and written as one wrapped buffer.
 */
package com.selvolio.mobile.network.codec.quote;

import com.selvolio.mobile.network.quote.protocol.AskData;
import com.selvolio.mobile.network.quote.protocol.QuotePacket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.demux.MessageEncoder;

/**
 * 行情编码
 * 
 * 
 */
public class QuoteMessageEncoder implements MessageEncoder<AskData> {

	@Override
	public void encode(IoSession session, AskData message,
			ProtocolEncoderOutput out) throws Exception {
		QuotePacket quotePacket = new QuotePacket(message);
		byte[] bytes = quotePacket.toByteArray();
		bytes = doExtraEncode(bytes);
		out.write(IoBuffer.wrap(bytes));
	}

	protected byte[] doExtraEncode(byte[] bt) {
		return bt;
	}
}
