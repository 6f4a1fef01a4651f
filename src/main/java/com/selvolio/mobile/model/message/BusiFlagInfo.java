/*
 * Holds one push-service category that fastjson reads and writes as JSON, with group and
 * subscribed sent under the keys level and open. Equality and hashing use code alone, so list
 * lookups treat two entries with the same code as one.
 */
package com.selvolio.mobile.model.message;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 推送服务类别
 */
public class BusiFlagInfo implements Serializable {

	private static final long serialVersionUID = -5831273701856191575L;

	private String code;
	private String group;
	private String name;
	private String subscribed;

	@JSONField(name = "code")
	public String getCode() {
		return code;
	}

	@JSONField(name = "code")
	public void setCode(String code) {
		this.code = code;
	}

	@JSONField(name = "level")
	public String getGroup() {
		return group;
	}

	@JSONField(name = "level")
	public void setGroup(String group) {
		this.group = group;
	}

	@JSONField(name = "name")
	public String getName() {
		return name;
	}

	@JSONField(name = "name")
	public void setName(String name) {
		this.name = name;
	}

	@JSONField(name = "open")
	public String getSubscribed() {
		return subscribed;
	}

	@JSONField(name = "open")
	public void setSubscribed(String subscribed) {
		this.subscribed = subscribed;
	}

	@Override
	public boolean equals(Object o) {
		// A null argument, a non-instance, or another object with a null code gives false.
		if (!BusiFlagInfo.class.isInstance(o)) {
			return false;
		}
		BusiFlagInfo compareto = BusiFlagInfo.class.cast(o);
		if (compareto.getCode() == null) {
			return false;
		}
		return compareto.getCode().equals(this.getCode());
	}

	@Override
	public int hashCode() {
		// A null code gives 17 * 37 = 629. A code such as A, whose hash is 65, gives (65 ^ 0x275)
		// + 629 = 564 + 629 = 1193.
		final int prime = 17;
		int result = 37;
		if (code == null) {
			result = prime * result;
		} else {
			result = (this.code.hashCode() ^ 0x275) + prime * result;
		}
		return result;
	}
}
