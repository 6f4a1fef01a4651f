/*
 * Keeps the full list of push categories parsed from a JSON array, plus a snapshot of the codes
 * marked open "1". The snapshot is taken at construction, in reset and in getSubscribed. isChanged
 * compares each item's current open flag with that snapshot. getSubscribed both returns the
 * subscribed codes joined by commas and refreshes the snapshot, which resets the baseline that
 * isChanged compares against.
 */
package com.selvolio.mobile.model.message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 已经订阅的推送服务
 */
public class SubscribeItems {

	private final List<BusiFlagInfo> items = new ArrayList<BusiFlagInfo>();

	private final List<String> subscribed = new ArrayList<String>();

	public SubscribeItems(String sitems) {
		// Null or empty input, or text that is not a JSON array, leaves both lists empty. An
		// element that fails to convert is skipped on its own.
		if (sitems == null || sitems.length() <= 0) {
			return;
		}
		JSONArray subs = null;
		try {
			subs = JSONObject.parseArray(sitems);
		} catch (Throwable e) {
			// ignore
		}
		for (int i = 0; subs != null && i < subs.size(); i++) {
			try {
				BusiFlagInfo item = JSONObject.toJavaObject(subs.getJSONObject(i), BusiFlagInfo.class);
				this.items.add(item);
				if ("1".equals(item.getSubscribed())) {
					this.subscribed.add(item.getCode());
				}
			} catch (Throwable e) {
				// ignore
			}
		}
	}

	@Override
	public String toString() {
		return JSONObject.toJSONString(items);
	}

	public String getSubscribed() {
		subscribed.clear();
		StringBuilder sb = new StringBuilder();
		for (BusiFlagInfo busi : this.items) {
			if ("1".equals(busi.getSubscribed())) {
				// Each code is followed by a comma, so codes a and b give "a,b," and no
				// subscriptions give an empty string.
				sb.append(busi.getCode());
				sb.append(",");
				subscribed.add(busi.getCode());
			}
		}
		return sb.toString();
	}

	public void reset(List<BusiFlagInfo> items) {
		// A null or empty list is ignored, so reset never clears the items.
		if (items == null || items.size() == 0) {
			return;
		}
		this.items.clear();
		this.items.addAll(items);
		subscribed.clear();
		for (BusiFlagInfo busi : this.items) {
			if ("1".equals(busi.getSubscribed())) {
				subscribed.add(busi.getCode());
			}
		}
	}

	public List<BusiFlagInfo> getAll() {
		return Collections.unmodifiableList(this.items);
	}

	public void add(BusiFlagInfo item) {
		// Duplicates are judged by BusiFlagInfo.equals, that is, by code.
		if (this.exists(item)) {
			return;
		}
		this.items.add(item);
	}

	public boolean exists(BusiFlagInfo item) {
		if (this.items.size() == 0) {
			return false;
		}
		return this.items.contains(item);
	}

	public boolean isChanged() {
		for (BusiFlagInfo busi : this.items) {
			if ("1".equals(busi.getSubscribed()) && !subscribed.contains(busi.getCode())) {
				return true;
			}
			// Flags other than 1 and 0 never count as a change.
			if ("0".equals(busi.getSubscribed()) && subscribed.contains(busi.getCode())) {
				return true;
			}
		}
		return false;
	}
}
