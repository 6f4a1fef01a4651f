package com.selvolio.mobile.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 工具类. Uses HttpURLConnection, so the JVM/system proxy settings (http.proxyHost,
 * http.proxyPort) apply.
 */
public class HttpUtil {

	/**
	 * GET url; the body is read for any status.
	 *
	 * @param charset sent as Accept-Charset
	 * @param timeout connect and read timeout in seconds
	 */
	public static HttpResult get(String url, String charset, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = null;
		try {
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);
			conn.setUseCaches(false);
			if (charset != null) {
				conn.setRequestProperty("Accept-Charset", charset);
			}
			int status = conn.getResponseCode();
			in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] body = in == null ? null : IOUtils.toByteArray(in);
			return new HttpResult(status, conn.getHeaderFields(), body);
		} finally {
			IOUtils.closeQuietly(in);
			conn.disconnect();
		}
	}
}
