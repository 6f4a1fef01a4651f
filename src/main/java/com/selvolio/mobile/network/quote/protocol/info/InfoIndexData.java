/*
 * Parses an index list payload: a 16-byte InfoIndexHead, followed by as many 256-byte InfoIndex
 * records as fit in the rest of the stream.
 */
package com.selvolio.mobile.network.quote.protocol.info;

import com.selvolio.mobile.network.quote.error.QuoteAcyException;

import java.util.ArrayList;
import java.util.List;

public class InfoIndexData extends InfoData {
	private InfoIndexHead indexHead;
	private List<InfoIndex> indexes;
	
	public InfoIndexData(byte[] stream) throws QuoteAcyException {
		this(stream, 0);
	}

	public InfoIndexData(byte[] stream, int offset) throws QuoteAcyException {
		indexHead = new InfoIndexHead(stream, offset);
		offset += InfoIndexHead.PACKET_LENGTH;
		indexes = new ArrayList<InfoIndex>();
		int lenPerIndex = InfoIndex.PACKET_LENGTH;
		InfoIndex infoIndex;
		// The record count comes from the remaining length, not from the head's index count; 3
		// full records plus 100 extra bytes give three entries, and the 100 bytes are ignored.
		while (lenPerIndex <= stream.length - offset) {
			infoIndex = new InfoIndex(stream, offset);
			offset += lenPerIndex;
			indexes.add(infoIndex);
		}
	}
	
	/**
	 * @return the indexHead
	 */
	public InfoIndexHead getIndexHead() {
		return indexHead;
	}
	
	/**
	 * @return the indexes
	 */
	public List<InfoIndex> getIndexs() {
		return indexes;
	}
}
