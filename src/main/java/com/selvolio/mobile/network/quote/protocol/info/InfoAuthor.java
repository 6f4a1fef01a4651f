/*
 * A fixed nine-byte marker; InfoContentData decodes it as GBK and cuts the content at its first
 * occurrence.
 */
package com.selvolio.mobile.network.quote.protocol.info;

public class InfoAuthor {
	public static final byte[] flag = {
		((byte)0x45), ((byte)0x42), ((byte)0x53), ((byte)0x43), ((byte)0x4E), 
		((byte)0x01), ((byte)0x02), ((byte)0x48), ((byte)0x53)
	};
}
