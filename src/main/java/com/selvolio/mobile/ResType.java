/*
 * Lists resource categories, each paired with a numeric code and a type name, and looks a constant
 * up by its type name through a cache that is filled on demand.
 */
package com.selvolio.mobile;

import java.util.HashMap;
import java.util.Map;

public enum ResType {

	ATTR(0x01, "attr"), DRAWABLE(0x02, "drawable"), LAYOUT(0x03, "layout"), ANIM(
			0x04, "anim"), RAW(0x05, "raw"), COLOR(0x06, "color"), DIMEN(0x07,
			"dimen"), ID(0x08, "id"), STRING(0x09, "string"), STYLE(0x0A,
			"style"), XML(0x0B, "xml"), INTEGER(12, "integer"), WFATC(126, "");

	private int value;
	private String type;

	private ResType(int value, String type) {
		this.value = value;
		this.type = type;
	}

	public int getValue() {
		return value;
	}

	public String getType() {
		return type;
	}

	/**
	 * Starts empty and is filled with every constant's name the first time a lookup misses.
	 */
	private static Map<String, ResType> instances = null;

	public static ResType fromType(String _type) {
		// Null or empty input returns null before any lookup, so WFATC, whose name is empty, is
		// never returned here.
		if (_type == null || "".equals(_type))
			return null;
		if (instances == null) {
			instances = new HashMap<String, ResType>();
		}

		ResType instance = instances.get(_type);
		if (instance != null) {
			return instance;
		}

		// On a miss, every constant is put in the cache and the first one whose name matches is
		// kept; for example fromType("color") fills the map and returns COLOR, and later calls hit
		// the map directly, while an unknown name returns null and rescans each time.
		for (ResType resType : values()) {
			if (instance == null && resType.getType().equals(_type)) {
				instance = resType;
			}
			instances.put(resType.getType(), resType);
		}

		return instance;
	}

}
