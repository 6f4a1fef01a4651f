/*
 * Three constants keyed by the integer codes 0, 1 and 2, with a static map for looking a constant
 * up by its code. toString prints the code, and every description is empty.
 */
package com.selvolio.mobile.network.shares.enums;

import java.util.HashMap;
import java.util.Map;

public enum EnumEncryptType {

	N(0, ""), S(1, ""), B(2, "");

	private Integer value;
	private String desc;

	/**
	 * Filled in the static block once the constants exist, so indexByValue(5) returns null.
	 */
	static Map<Integer, EnumEncryptType> pool = new HashMap<Integer, EnumEncryptType>();

	static {
		EnumEncryptType[] types = EnumEncryptType.values();
		for (EnumEncryptType type : types) {
			pool.put(type.value, type);
		}
	}

	private EnumEncryptType(Integer value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public static EnumEncryptType indexByValue(Integer value) {
		return pool.get(value);
	}

	/**
	 * Returns null for an unknown code; otherwise it returns the constant's description, which is
	 * empty for all three.
	 */
	public static String descByValue(Integer value) {
		EnumEncryptType type = indexByValue(value);
		if (type == null) {
			return null;
		}
		return type.getDesc();
	}

	public Integer getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

}
