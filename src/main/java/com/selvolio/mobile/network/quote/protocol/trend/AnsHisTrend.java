/*
 * Parses a historical intraday reply. After the base header it reads a code info record at byte 8
 * and stores it as the data head's private key. It then passes everything from byte 16 onward,
 * with that key, to HisTrendData. The stream field is separate from the parsing input and is only
 * set through setStream.
 */
package com.selvolio.mobile.network.quote.protocol.trend;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;

public class AnsHisTrend extends QuoteAnswerData {

	private static final long serialVersionUID = -4876678459988109537L;

	private HisTrendData hisTrend; //历史分时

	private byte[] stream;

	public AnsHisTrend(byte[] stream) throws QuoteAcyException {
		this(stream, 0);
	}

	public AnsHisTrend(byte[] stream, int offset) throws QuoteAcyException {
		super(stream, offset);
	}

	public AnsHisTrend(DataHead head, byte[] stream, int offset)
			throws QuoteAcyException {
		super(head, stream, offset);
	}

	@Override
	protected void init(byte[] buffer, int offset) throws QuoteAcyException {
		super.init(buffer, offset);

		// Positions 8 and 16 are absolute and ignore the offset argument, so the buffer must begin
		// at the reply head; the code info takes bytes 8 to 15.
		CodeInfo codeInfo = new CodeInfo(buffer, 8);
		dataHead.setPrivateKey(codeInfo);

		// The key must be stored first, because HisTrendData hands it on to build the embedded
		// real-time record.
		hisTrend = new HisTrendData(buffer, 16, dataHead.getPrivateKey());
	}

	@Override
	public byte[] getStream() {
		return stream;
	}

	public void setStream(byte[] stream) {
		this.stream = stream;
	}

	public HisTrendData getHisTrend() {
		return hisTrend;
	}
}
