/*
 * A text request that reuses the fields and 400-byte serialization of TextMarkData; check performs
 * no validation.
 */
package com.selvolio.mobile.network.quote.protocol.info;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.QuoteRequest;

public class ReqTextData extends TextMarkData implements QuoteRequest {

	public void check() throws QuoteAcyException {
	}

}
