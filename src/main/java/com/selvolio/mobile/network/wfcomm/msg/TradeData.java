/*
 * Two string maps make up one trade request: table holds the request fields and otherInfos the
 * extra data. Both start as empty HashMaps. The put helpers recreate a map if a setter set it to
 * null, and the get helpers return null in that case instead of failing.
 */
package com.selvolio.mobile.network.wfcomm.msg;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 交易数据: the data of a trade request unit, serialised as
 * {"table":{key:value,...},"otherInfos":{key:value,...}}.
 */
public class TradeData implements Serializable {

	private static final long serialVersionUID = 7788163519735946021L;

	/**
	 * 请求字段
	 */
	private Map<String, String> table = new HashMap<String, String>();

	/**
	 * 附加信息 (query flag, entrustToken)
	 */
	private Map<String, String> otherInfos = new HashMap<String, String>();

	public Map<String, String> getTable() {
		return table;
	}

	public void setTable(Map<String, String> table) {
		this.table = table;
	}

	public Map<String, String> getOtherInfos() {
		return otherInfos;
	}

	public void setOtherInfos(Map<String, String> otherInfos) {
		this.otherInfos = otherInfos;
	}

	/**
	 * A later put of the same key replaces the earlier value, as HashMap does.
	 */
	public void put(String key, String value) {
		if (table == null) {
			table = new HashMap<String, String>();
		}
		table.put(key, value);
	}

	public String get(String key) {
		return table == null ? null : table.get(key);
	}

	public void putOtherInfo(String key, String value) {
		if (otherInfos == null) {
			otherInfos = new HashMap<String, String>();
		}
		otherInfos.put(key, value);
	}

	public String getOtherInfo(String key) {
		return otherInfos == null ? null : otherInfos.get(key);
	}

	@Override
	public String toString() {
		// Uses each map's own toString, so the key order follows HashMap and is not fixed.
		return "table=" + table + "; otherInfos=" + otherInfos;
	}
}
