/*
 * Parses a text answer. After the common answer head it reads a TextMarkData block, a 4-byte size,
 * and then a payload whose parser is chosen by the head's type. Types 1281 and 1282 yield
 * InfoIndexData. Type 1283 yields InfoContentData, which needs the mark's info config to find
 * attachment titles. The attached types copy the rest raw, and any other type leaves data null.
 */
package com.selvolio.mobile.network.quote.protocol.info;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.DataHead;
import com.selvolio.mobile.network.quote.protocol.QuoteAnswerData;
import com.selvolio.mobile.network.shares.utils.ConvertUtils;

public class AnsTextData extends QuoteAnswerData {

	private static final long serialVersionUID = -3412213839723520722L;

	private TextMarkData markData;
	
	private int size;
	
	private InfoData data;
	
	/**
	 * @param stream
	 * @throws QuoteAcyException
	 */
	public AnsTextData(byte[] stream) throws QuoteAcyException {
		this(stream, 0);
	}
	
	/**
	 * @param stream
	 * @param offset
	 * @throws QuoteAcyException
	 */
	public AnsTextData(byte[] stream, int offset) throws QuoteAcyException {
		super(stream, offset);
	}
	
	/**
	 * @param head
	 * @param stream
	 * @param offset
	 * @throws QuoteAcyException
	 */
	public AnsTextData(DataHead head, byte[] stream, int offset) throws QuoteAcyException {
		super(head, stream, offset);
	}
	
	@Override
	protected void init(byte[] stream, int offset) throws QuoteAcyException {
		super.init(stream, offset);
		
		// The mark spans TextMarkData.LENGTH bytes, 16 + 128 + 64 + 192 = 400, so the offset below
		// lands on the size field.
		markData = new TextMarkData(stream, offset);
		offset += TextMarkData.LENGTH;
		size = ConvertUtils.byteToInt(stream, offset);
		offset += 4;
		// Dumps the remaining payload as hex; parsing does not depend on it.
		ConvertUtils.traceAsHex(stream, offset, stream.length - offset);
		int type = dataHead.getType();
		// the answer type decides how the payload is parsed
		switch(type){
			case 1281:
			case 1282:
				data = new InfoIndexData(stream, offset);
				break;
			case 1283:
				// The info config from the mark lists the attachment ids whose titles sit at the
				// end of the stream.
				data = new InfoContentData(markData.getInfoCfg(), stream, offset);
				break;
			case 1285:
			case 1287:
			case 2054:
			case 2065:
			case 2067:
				data = new InfoAttachedData(stream, offset);
				break;
		}
	}

	/**
	 * @return markData
	 */
	public TextMarkData getMarkData() {
		return markData;
	}

	/**
	 * @return size
	 */
	public long getSize() {
		// The 4-byte int read in init is widened to long on return.
		return size;
	}

	public InfoData getData() {
		return data;
	}

}
