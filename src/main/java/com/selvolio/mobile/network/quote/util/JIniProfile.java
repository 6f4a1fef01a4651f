/*
 * Parses INI-style text into a two-level lookup. Each "[name]" header starts a new nested
 * Properties that is stored in mProp under that name, and the "key=value" lines after it go into
 * that section. load fills the map, and getValue and getSection read it back, returning null for
 * an unknown section. Calling load again adds sections to the same map and replaces any section
 * with the same name.
 */
package com.selvolio.mobile.network.quote.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class JIniProfile {
	private Properties mProp = null;
	
	public JIniProfile() {
		mProp = new Properties();
	}
	
	public void load(InputStream in, String encode){
		if (in == null) {
			return;
		}
		try {
			// The buffer is sized by available(), and the loop keeps reading across short reads
			// until the buffer is full or the stream ends.
			byte[] buffer = new byte[in.available()];
	        int len = -1;
	        int readpos = 0;
			while ((len = in.read(buffer, readpos, buffer.length - readpos)) != -1) {
				readpos += len;
				if (readpos == buffer.length) {
					break;
				}
			}
			String content = new String(buffer, encode);
			Properties prop = null;
			// parsing starts at the first section header
			int i = content.indexOf("[");
	        int pos = 0;
	        int len1 = content.length();
	        String str = null;
	        f0:
			while (i < len1) {
				pos = content.indexOf("\n", i);
				if (pos == -1) {
					pos = content.length();
				}
				str = content.substring(i, pos);
				i = pos + 1;
				str = str.trim().replace("\n", "").trim();
				
				if (str.length() < 1) {
					continue f0;
				}
				char ch = str.charAt(0);
				// A line starting with ';', ',', '#' or '$' is a comment and is skipped.
				if (ch == ';' || ch == ',' || ch == '#' || ch == '$') {
					continue;
				}
				if (ch == '[') {
					pos = str.indexOf(']');
					if (pos == -1) {
						pos = str.length();
					}
					
					// A header with no ']' takes the rest of the line as its name, so "[HEAD"
					// gives "HEAD".
					str = str.substring(1, pos);
					prop = new Properties();
					mProp.put(str, prop);
					continue;
				}
				
				// A key=value line that comes before any header has no section, so it is dropped.
				if (prop == null) {
					continue;
				}
				
				// The line is split at the first '=', so "A=b=c" stores key "A" with value "b=c";
				// a line with no '=' is ignored.
				pos = str.indexOf('=');
				if (pos != -1) {
					String key = str.substring(0, pos).trim();
					String value = str.substring(pos + 1).trim();
					prop.put(key, value);
					continue;
				}
			}
		} catch (IOException e) {
			// Parsing only starts after reading finishes, so a read error is logged and the map is
			// left unchanged.
			e.printStackTrace();
			return;
		}
	}
	
	public String getValue(String section, String key) {
		Properties properties = (Properties) mProp.get(section);
		if (properties != null) {
			return (String) properties.getProperty(key);
		}
		return null;
	}
	
	public Properties getSection(String section){
		return (Properties) mProp.get(section);
	}

}
