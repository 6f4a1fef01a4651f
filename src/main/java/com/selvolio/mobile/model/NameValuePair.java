/*
 * Immutable name/value pair exposed as an IEnum, with the name serving as both description and
 * toString. Ordering goes by value alone, while equality and hash use both name and value.
 */
package com.selvolio.mobile.model;

import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.model.enums.IEnum;

/**
 * 名称与值的组合。
 * */
public final class NameValuePair implements IEnum, Comparable<NameValuePair> {
	
	private final String name;
	private final String value;
	
	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public String getDescription() {
		return name;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	/**
	 * Null sorts first: a null argument, or one whose value is null, makes this greater, so
	 * ("a","1") against ("b",null) gives 1. Otherwise values are compared in plain String order.
	 */
	@Override
	public int compareTo(NameValuePair another) {
		if (another == null || another.value == null) {
			return 1;
		}
		
		if (value == null) {
			return -1;
		}
		
		return value.compareTo(another.value);
	}
	
	/**
	 * Computed as 629 plus the name hash, times 37, plus the value hash, where nulls add nothing;
	 * both null gives 23273.
	 */
	@Override
	public int hashCode() {
		int hash = 629;
		if (name != null) {
			hash += name.hashCode();
		}
		
		if (value == null) {
			return hash * 37;
		}
		
		return (hash * 37) + value.hashCode();
	}
	
	@Override
	public boolean equals(Object another) {
		if (this == another) {
			return true;
		}
		
		if (!NameValuePair.class.isInstance(another)) {
			return false;
		}
		
		NameValuePair nvPair = NameValuePair.class.cast(another);
		if (!CommonUtils.equals(nvPair.name, name)
				|| !CommonUtils.equals(nvPair.value, value)) {
			return false;
		}
		
		return true;
	}

}
