package com.selvolio.mobile.network.codec.quote;

import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.shares.logger.CLogger;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoder;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;

/**
 * 行情解码
 * 
 * 
 */
public class QuoteMessageDecoder implements MessageDecoder {
	/**
	 * Flag that decodable matches through getHeader; it holds the same bytes as
	 * QuoteAnswerDataFactory.HEADER.
	 */
	private static final byte[] HEADER = { 0x32, 0x30, 0x30, 0x33 };

	@Override
	public MessageDecoderResult decodable(IoSession session, IoBuffer in) {
		// 包括4字节标志&4字节长度
		if (in.remaining() < 8)
			return MessageDecoderResult.NEED_DATA;

		byte[] header = new byte[4];
		in.get(header);
		byte[] myheader = getHeader();

		if (header[0] != myheader[0]
				|| header[1] != myheader[1]
				|| header[2] != myheader[2]
				|| header[3] != myheader[3]) {
			return MessageDecoderResult.NOT_OK;
		}

		byte[] size = new byte[4];

		in.get(size);
		int dataSize = ConvertUtils.byteToInt(size, 0);

		// A zero or negative length rejects the frame outright instead of waiting for more data.
		if (dataSize <= 0)
			return MessageDecoderResult.NOT_OK;

		// Only the declared body length must be buffered; any extra bytes are left for the next
		// frame.
		if (in.remaining() < dataSize)
			return MessageDecoderResult.NEED_DATA;

		return MessageDecoderResult.OK;
	}

	@Override
	public void finishDecode(IoSession session, ProtocolDecoderOutput out)
			throws Exception {

	}

	@Override
	public MessageDecoderResult decode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		// decode starts at the flag and skips it without checking it again, so it relies on
		// decodable having returned OK for the same frame.
		in.position(in.position() + 4);

		byte[] size = new byte[4];
		in.get(size);
		int dataSize = ConvertUtils.byteToInt(size, 0);

		if (dataSize <= 0)
			return MessageDecoderResult.NOT_OK;

		if (in.remaining() < dataSize)
			return MessageDecoderResult.NEED_DATA;

		// Exactly dataSize bytes are consumed, leaving any following frame in the buffer.
		byte[] body = new byte[dataSize];
		in.get(body);
		try {
			body = doExtraDecode(body);

			final QuoteAnswerData data = QuoteAnswerDataFactory.create(body);
			if (data != null)
				out.write(data);
		} catch (final Throwable e) {
			// A failure in extra decoding or parsing is logged and the frame is dropped. OK is
			// still returned, so decoding goes on with the next frame.
			CLogger.error(e.getMessage(), e);
		}
		return MessageDecoderResult.OK;
	}

	protected byte[] getHeader() {
		return HEADER;
	}

	/**
	 * Puts the flag from getHeader and the body length back in front of the body, because create
	 * expects a full packet. A 20-byte body gives a 28-byte array with 20 encoded in bytes 4 to 7.
	 */
	protected byte[] doExtraDecode(byte[] data) {
		byte[] ret = new byte[data.length + 8];
		System.arraycopy(getHeader(), 0, ret, 0, 4);
		System.arraycopy(ConvertUtils.intToByte(data.length), 0, ret,
				4, 4);
		System.arraycopy(data, 0, ret, 8, data.length);
		return ret;
	}
}
