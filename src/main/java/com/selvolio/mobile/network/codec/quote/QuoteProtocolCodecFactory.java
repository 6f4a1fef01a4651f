/*
 * Builds a demultiplexing MINA codec factory that registers one quote decoder and one encoder,
 * with the constructor flag choosing which variant of each.
 */
package com.selvolio.mobile.network.codec.quote;

import com.selvolio.mobile.network.quote.protocol.AskData;

import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory;

/**
 * 过滤编解码
 * 
 * 
 */
public class QuoteProtocolCodecFactory extends DemuxingProtocolCodecFactory {
	public QuoteProtocolCodecFactory(boolean isObfuscated) {
		addMessageDecoder(isObfuscated ? new QuoteObfuscatedMessageDecoder()
				: new QuoteMessageDecoder());

		QuoteMessageEncoder encoder = isObfuscated ? new QuoteObfuscatedMessageEncoder()
				: new QuoteMessageEncoder();

		// The encoder is bound to AskData, the only outgoing type registered here.
		addMessageEncoder(AskData.class, encoder);
	}
}
