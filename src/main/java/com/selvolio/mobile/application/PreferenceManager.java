/*
 * Keeps the app's persisted settings in one SharedPreferences file named after the package, opened
 * once when the class loads. Each setting has a static getter with a fixed default: true for every
 * boolean flag and the empty string for every text value. Each also has a setter that writes one
 * key and commits it. Setters take the class lock, so an edit and its commit from one thread are
 * not interleaved with another setter's; getters read without the lock. setString and getString
 * reach any key, including ones without a typed accessor.
 */
package com.selvolio.mobile.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.selvolio.mobile.WfatcApplication;

public class PreferenceManager {

	public static final String PREF_KEY_SITE_ID = "wfatc.siteId";
	public static final String PREF_KEY_CLIENT_MARK = "wfatc.clientMark";
	public static final String PREF_KEY_TRADE_ACCOUNT = "wfatc.tradeAccount";
	public static final String PREF_KEY_MULTI_ACCOUNT = "wfatc.multiAccount";
	public static final String PREF_KEY_TRADE_FEEDBACK = "wfatc.tradeFeedback";
	/**
	 * The device-token and subscribe-items keys have no typed accessor here, so callers reach them
	 * through setString and getString.
	 */
	public static final String PREF_KEY_DEVICE_TOKEN = "wfatc.deviceToken";
	public static final String PREF_KEY_MESSAGE_SUBSCRIBE_ITEMS = "wfatc.messageSubscribeItems";
	
	public static final String PREF_KEY_AUTO_UPDATE = "wfatc.autoUpdate";
	public static final String PREF_KEY_CHARTS_LANDSCAPE = "wfatc.chartsLandscape";
	
	public static final String PREF_KEY_GUIDE_TRADE_MORE_MENU = "wfatc.tradeMoreMenu";
	public static final String PREF_KEY_GUIDE_QUOTE_CHARTS_DRAWER = "wfatc.quoteChartsDrawer";
	public static final String PREF_KEY_GUIDE_QUOTE_HORIZONTAL_SCROLLABLE = "wfatc.quoteHorizontalScrollable";
	public static final String PREF_KEY_GUIDE_SHOW_FEATURES = "wfatc.showFeatures";
	public static final String PREF_KEY_GUIDE_SLIDE_DOWN_REFRESH = "wfatc.slideDownRefresh";
	
	/**
	 * Built during class initialisation from WfatcApplication.getInstance(), so the first use of
	 * this class depends on that call already returning the running application; MODE_PRIVATE
	 * limits the file to this app.
	 */
	private static final SharedPreferences PREFERENCES = 
			WfatcApplication.getInstance().getSharedPreferences(
					WfatcApplication.getInstance().getPackageName(), 	Context.MODE_PRIVATE);
	
	public static boolean isGuideShowFeatures() {
		// Defaults to true, so the flag reads true until a setter stores false; the other guide
		// getters behave the same way.
		return PREFERENCES.getBoolean(PREF_KEY_GUIDE_SHOW_FEATURES, true);
	}
	
	public static void setGuideShowFeatures(boolean nextTime) {
		synchronized (PreferenceManager.class) {
			Editor editor = PREFERENCES.edit();
			editor.putBoolean(PREF_KEY_GUIDE_SHOW_FEATURES, nextTime);
			// commit writes to storage before returning, so each setter blocks its calling thread,
			// including the UI thread, for the write.
			editor.commit();
		}
	}
	
	public static boolean isGuideSlideDownRefresh() {
		return PREFERENCES.getBoolean(PREF_KEY_GUIDE_SLIDE_DOWN_REFRESH, true);
	}
	
	public static void setGuideSlideDownRefresh(boolean nextTime) {
		synchronized (PreferenceManager.class) {
			Editor editor = PREFERENCES.edit();
			editor.putBoolean(PREF_KEY_GUIDE_SLIDE_DOWN_REFRESH, nextTime);
			editor.commit();
		}
	}
	
	public static boolean isChartsLandscapeAllowed() {
		return PREFERENCES.getBoolean(PREF_KEY_CHARTS_LANDSCAPE, true);
	}
	
	public static void setChartsLandscapeAllowed(boolean allow) {
		synchronized (PreferenceManager.class) {
			Editor editor = PREFERENCES.edit();
			editor.putBoolean(PREF_KEY_CHARTS_LANDSCAPE, allow);
			editor.commit();
		}
	}
	
	public static boolean isGuideTradeMoreMenu() {
		return PREFERENCES.getBoolean(PREF_KEY_GUIDE_TRADE_MORE_MENU, true);
	}
	
	public static void setGuideTradeMoreMenu(boolean nextTime) {
		synchronized (PreferenceManager.class) {
			Editor editor = PREFERENCES.edit();
			editor.putBoolean(PREF_KEY_GUIDE_TRADE_MORE_MENU, nextTime);
			editor.commit();
		}
	}
	
	public static boolean isGuideQuoteChartsDrawer() {
		return PREFERENCES.getBoolean(PREF_KEY_GUIDE_QUOTE_CHARTS_DRAWER, true);
	}
	
	public static void setGuideQuoteChartsDrawer(boolean nextTime) {
		synchronized (PreferenceManager.class) {
			Editor editor = PREFERENCES.edit();
			editor.putBoolean(PREF_KEY_GUIDE_QUOTE_CHARTS_DRAWER, nextTime);
			editor.commit();
		}
	}
	
	public static boolean isGuideHorizontalScrollable() {
		return PREFERENCES.getBoolean(PREF_KEY_GUIDE_QUOTE_HORIZONTAL_SCROLLABLE, true);
	}
	
	public static void setGuideHorizontalScrollable(boolean nextTime) {
		synchronized (PreferenceManager.class) {
			Editor editor = PREFERENCES.edit();
			editor.putBoolean(PREF_KEY_GUIDE_QUOTE_HORIZONTAL_SCROLLABLE, nextTime);
			editor.commit();
		}
	}
	
	public static boolean isAutoUpdate() {
		return PREFERENCES.getBoolean(PREF_KEY_AUTO_UPDATE, true);
	}
	
	public static void setAutoUpdate(boolean val) {
		synchronized (PreferenceManager.class) {
			Editor editor = PREFERENCES.edit();
			editor.putBoolean(PREF_KEY_AUTO_UPDATE, val);
			editor.commit();
		}
	}
	
	public static String getSiteId() {
		// Returns the empty string, not null, when nothing was stored.
		return PREFERENCES.getString(PREF_KEY_SITE_ID, "");
	}
	
	public static void setSiteId(String val) {
		synchronized (PreferenceManager.class) {
			Editor editor = PREFERENCES.edit();
			editor.putString(PREF_KEY_SITE_ID, val);
			editor.commit();
		}
	}
	
	public static String getClientMark() {
		return PREFERENCES.getString(PREF_KEY_CLIENT_MARK, "");
	}
	
	public static void setClientMark(String val) {
		synchronized (PreferenceManager.class) {
			Editor editor = PREFERENCES.edit();
			editor.putString(PREF_KEY_CLIENT_MARK, val);
			editor.commit();
		}
	}
	
	public static String getTradeAccount() {
		return PREFERENCES.getString(PREF_KEY_TRADE_ACCOUNT, "");
	}

	public static void setTradeAccount(String val) {
		synchronized (PreferenceManager.class) {
			Editor editor = PREFERENCES.edit();
			editor.putString(PREF_KEY_TRADE_ACCOUNT, val);
			editor.commit();
		}
	}
	
	/**
	 * Reads the key that setAcceptTradeFeedback writes, defaulting to true.
	 */
	public static boolean acceptTradeFeedback() {
		return PREFERENCES.getBoolean(PREF_KEY_TRADE_FEEDBACK, true);
	}
	
	public static String getMultiAccount() {
		return PREFERENCES.getString(PREF_KEY_MULTI_ACCOUNT, "");
	}
	
	public static void setMultiAccount(String val) {
		synchronized (PreferenceManager.class) {
			Editor editor = PREFERENCES.edit();
			editor.putString(PREF_KEY_MULTI_ACCOUNT, val);
			editor.commit();
		}
	}
	
	public static void setAcceptTradeFeedback(boolean val) {
		synchronized (PreferenceManager.class) {
			Editor editor = PREFERENCES.edit();
			editor.putBoolean(PREF_KEY_TRADE_FEEDBACK, val);
			editor.commit();
		}
	}
	
	public static void setString(String key, String val) {
		// A null key or value makes the call do nothing, so a stored value cannot be cleared
		// through this method.
		if (key != null && val != null) {
			synchronized (PreferenceManager.class) {
				Editor editor = PREFERENCES.edit();
				editor.putString(key, val);
				editor.commit();
			}
		}
	}
	
	public static String getString(String key) {
		// A null key yields the empty string without touching SharedPreferences.
		return key == null ? "" : PREFERENCES.getString(key, "");
	}
}
