/*
 * Parses an initial-data push on its own thread; AutopushCenter starts one for message types 257
 * and 306, passing the whole stream, which is parsed from offset 0.
 */
package com.selvolio.mobile.network.quote.auto;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;
import com.selvolio.mobile.network.quote.protocol.QuoteConfig;
import com.selvolio.mobile.network.quote.protocol.init.AnsInitialData;
import com.selvolio.mobile.network.quote.protocol.init.OneMarketData;
import com.selvolio.mobile.network.shares.logger.CLogger;

public class QuoteAutoInitRunnable implements Runnable {
	private byte[] bytes = null;

	public QuoteAutoInitRunnable(byte[] bytes) {
		this.bytes = bytes;
	}

	@Override
	public void run() {
		byte[] bytes = this.bytes;

		// A null stream is logged and ignored.
		if (bytes == null) {
			CLogger.info("auto push init bytes = null");
			return;
		}

		try {
			// Masking with 0xf000 keeps the top four bits of the market type, and a result of 4096
			// (0x1000) means those bits are 0001. The test runs only when at least one market is
			// present, since a size of zero short-circuits before get(0).
			AnsInitialData ansInitialData = new AnsInitialData(bytes, 0);
			// high bits of the market type select the market category
			if (ansInitialData.getSize() != 0
					&& (short) (((OneMarketData) ansInitialData.getMarketData().get(0)).getInfo().getMarketType()
							& 0xf000) == 4096) {
				QuoteConfig.MarketType type = QuoteConfig.MarketType.ArtWork;
			}
		} catch (QuoteAcyException e) {
			CLogger.error(e.getMessage(), e);
		}
	}
}
