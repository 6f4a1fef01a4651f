/*
 * At class load, builds a map from a character code to one or more replacement characters, read
 * from a GBK-encoded raw INI resource. getStockPinyin then turns a name into every string those
 * characters allow. ASCII letters and digits pass through unchanged, and full-width ones are
 * mapped to ASCII. A character with several entries multiplies the results, and a character with
 * no entry is dropped.
 */
package com.selvolio.mobile.network.quote.util;

import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.common.util.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

public class PinyinUtils {
	private static Map<Integer, char[]> pyjcMap = new HashMap<Integer, char[]>();
	static {
		InputStream in = null;
		try {
			in = WfatcApplication.getInstance().getApplicationContext().getResources().openRawResource(R.raw.pyjc);
			JIniProfile ini = new JIniProfile();
			ini.load(in, "gbk");
			String Start = ini.getValue("HEAD", "START");
			String Final = ini.getValue("HEAD", "FINAL");
			
			int iStart = Integer.parseInt(Start);
			int iFinal = Integer.parseInt(Final);
			// Each numbered section i, from HEAD START to HEAD FINAL, holds RANGE "a,b" and a
			// TABLE string. Code j in [a, b) maps to the TABLE char at j - a, so RANGE "100,103"
			// maps codes 100, 101 and 102 to TABLE chars 0, 1 and 2.
			for (int i = iStart; i <= iFinal; i++) {
				String range = ini.getValue(String.valueOf(i), "RANGE");
				String[] ranges = range.split(",");
				int iRStart = Integer.parseInt(ranges[0]);
				int iRFinal = Integer.parseInt(ranges[1]);
				String table = ini.getValue(String.valueOf(i), "TABLE");
				for (int j = iRStart; j < iRFinal; j++) {
					pyjcMap.put(j, new char[] {table.charAt(j - iRStart)});
				}
			}
			// MULTI entries are applied after the tables, so they replace any single mapping for
			// the same code with every character in the value.
			Properties prop = ini.getSection("MULTI");
			Iterator<Entry<Object, Object>> iterator = prop.entrySet().iterator();
			while(iterator.hasNext()) {
				Entry<Object, Object> next = iterator.next();
				int index = Integer.parseInt((String) next.getKey());
				String value = (String) next.getValue();
				pyjcMap.put(index, value.toCharArray());
			}
		} catch (Exception e) {
			// Any failure while loading is only logged, which leaves pyjcMap partly or wholly
			// empty; later lookups then drop the missing characters.
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	public static List<String> getStockPinyin(String name) {
		List<String> list = new ArrayList<String>();
		List<char[]> pinyin = new ArrayList<char[]>();
		
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9') {
				pinyin.add(new char[] {name.charAt(i)});
			} else if (c >= 'ａ' && c <= 'ｚ' || c >= 'Ａ' && c <= 'Ｚ' || c >= '０' && c <= '９') {
				pinyin.add(new char[]{ToDBC(name.charAt(i))});
			} else {
				char[] cs = pyjcMap.get((int) c);
				if (cs != null) {
					pinyin.add(cs);
				}
			}
		}
		
		// The first usable character seeds one string per option. For a later character with n
		// options, the list is copied n times and sorted so equal prefixes sit together, and entry
		// j gets option j % n. For example, ["a","b"] with {x,y} becomes [a,a,b,b] and then
		// [ax,ay,bx,by]. An empty name, or one with no mapped characters, gives an empty list.
		for (int i = 0; i < pinyin.size(); i++) {
			char[] cs = pinyin.get(i);
			if (i == 0) {
				for (int j = 0; j < cs.length; j++) {
					list.add(String.valueOf(cs[j]));
				}
				continue;
			}
			
			if (cs.length > 1) {
				ArrayList<String> l = new ArrayList<String>(list);
				for (int j = 1; j < cs.length; j++) {
					list.addAll(l);
				}
				Collections.sort(list);
			}
			
			for (int j = 0; j < list.size(); j++) {
				String s = list.get(j);
				char c = cs[j % cs.length];
				list.set(j, s + c);
			}
		}
		return list;
	}
	
	/**
	 * The ideographic space 12288 becomes an ASCII space. Codes 65281 to 65374 shift down by
	 * 65248, so 'Ａ' (65313) becomes 'A' (65). Any other code gives 0.
	 */
	private static char ToDBC(char c) {
		if (c == 12288) {
			return (char)32;
		}
		if (c > 65280 && c < 65375) {
			return (char)(c - 65248);
		}
		return 0;
	}
}
