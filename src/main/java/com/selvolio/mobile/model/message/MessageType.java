package com.selvolio.mobile.model.message;

/**
 * Kind of a pushed message, told by the host of its "other" URI (wfatc://&lt;host&gt;?code=...).
 * Price alerts open the chart of "code"; trade feedback and system notices are R messages
 * (format 1), shown in RMessageFragment; WMSG are rich messages (format 2).
 */
public enum MessageType {
	QuotePriceAlert("pricealert", (short) 1),
	TradeFeedback("tradefeedback", (short) 2),
	SystemNotice("system", (short) 3),
	WMSG("wmsg", (short) 4),
	UNKNOWN(null, (short) 0);

	private final String host;
	private final short busiFlag;

	private MessageType(String host, short busiFlag) {
		this.host = host;
		this.busiFlag = busiFlag;
	}

	/**
	 * The URI host that names this type, null for UNKNOWN.
	 */
	public String getHost() {
		return host;
	}

	/**
	 * The business flag the server gives messages of this type.
	 */
	public short getBusiFlag() {
		return busiFlag;
	}

	/**
	 * Hosts compare without case. A null host is never known.
	 */
	public static boolean existsByHost(String host) {
		return findByHost(host) != null;
	}

	/**
	 * The type is told by the host; the business flag only decides when the host is unknown.
	 * Neither known gives UNKNOWN.
	 */
	public static MessageType get(Short busiFlag, String host) {
		MessageType type = findByHost(host);
		if (type != null) {
			return type;
		}
		if (busiFlag != null) {
			for (MessageType t : values()) {
				if (t != UNKNOWN && t.busiFlag == busiFlag.shortValue()) {
					return t;
				}
			}
		}
		return UNKNOWN;
	}

	private static MessageType findByHost(String host) {
		if (host == null) {
			return null;
		}
		for (MessageType t : values()) {
			if (t.host != null && t.host.equalsIgnoreCase(host)) {
				return t;
			}
		}
		return null;
	}
}
