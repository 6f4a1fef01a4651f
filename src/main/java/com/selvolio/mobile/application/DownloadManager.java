/*
 * Fetches one URL with an HTTP GET on an AsyncTask background thread, making up to tryTimes
 * attempts until one returns without an exception. Each attempt builds a fresh DefaultHttpClient
 * and HttpGet and applies the caller's headers. It then passes the response to the caller's
 * ResponseHandler or, by default, to UpgradeResponseHandler, which streams the body in 4096-byte
 * chunks to the shared ProgressListener. The listener sees status and headers first, then each
 * chunk with a percentage, any exception from an attempt, and onFinished when the body counts as
 * complete. The default handler records completion in finished.
 */
package com.selvolio.mobile.application;

import android.os.AsyncTask;
import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadManager {

	private final String url;
	
	/**
	 * Replaced on every attempt, so cancel only aborts the request most recently stored here; it
	 * is null until the first attempt starts.
	 */
	private HttpGet httpGet = null;
	
	private ProgressListener progressListener;

	private boolean finished = false;

	/**
	 * Number of attempts; both constructors make it at least 1.
	 */
	private int tryTimes = 0;
	
	public interface ProgressListener {
		/**
		 * Returning false skips reading the body, but the attempt still ends normally, so no retry
		 * follows.
		 */
		boolean onResponse(int statusCode, Header[] allHeaders);
		/**
		 * Returning false stops reading. percent stays 0 when Content-Length is missing,
		 * unparsable, not positive or describes a gzip-encoded body.
		 */
		boolean onProgress(byte[] data, int length, float percent);
		void onException(Exception e);
		void onFinished();
	}

	public DownloadManager(String url) {
		this.url = url;
		tryTimes = 1;
	}

	public DownloadManager(String url, int tryTimes) {
		this.url = url;
		this.tryTimes = tryTimes > 0 ? tryTimes : 1;
	}

	public void download(final int timeout) {
		download(timeout, null);
	}

	public void download(final int timeout, final List<Pair<String, String>> headers) {
		download(timeout, headers, null);
	}

	public void download(final int timeout, final List<Pair<String, String>> headers,
			final ResponseHandler<?> handler) {
		new AsyncTask<Object, Integer, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				ResponseHandler<?> rh = handler;
				if (rh == null)
					rh = new UpgradeResponseHandler();
				
				for (int i = 0; i < tryTimes; i++) {
					HttpClient hc = new DefaultHttpClient();
					// timeout is in seconds: 30 becomes a 30000 ms socket timeout.
					hc.getParams().setIntParameter("http.socket.timeout", timeout * 1000);
					httpGet = new HttpGet(url);
					
					if (headers != null) {
						for (Pair<String,String> header : headers) {
							httpGet.setHeader(header.first, header.second);
						}
					}
					
					try {
						hc.execute(httpGet, rh);
						// Any return without an exception ends the retries, including an early
						// stop by the listener.
						break;
					} catch (Exception e) {
						// Every failed attempt is reported, so with tryTimes 3 the listener can
						// get up to three onException calls.
						if (progressListener != null)
							progressListener.onException(e);
					} finally {
						if (hc.getConnectionManager() != null) {
							try {
								// Releases this attempt's connections; a failure here is swallowed
								// so the loop goes on to the next attempt.
								hc.getConnectionManager().shutdown();
							} catch (Exception e) {
							}
						}
					}
				}
				
				return null;
			}
			
		}.execute();
	}

	public void cancel() {
		if (httpGet != null)
			httpGet.abort();
	}

	public ProgressListener getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}
	
	public boolean isFinished() {
		return finished;
	}
	
	private class UpgradeResponseHandler implements ResponseHandler<Void> {

		@Override
		public Void handleResponse(HttpResponse response) throws IOException {
			
			int statusCode = response.getStatusLine().getStatusCode();

			if (progressListener != null) {
				boolean next = progressListener.onResponse(statusCode, response.getAllHeaders());
				if (!next)
					return null;
			} else if (statusCode != HttpStatus.SC_OK) {
				return null;
			}
			
			boolean isGzip = false;
			Header ceHeader = response.getFirstHeader("Content-Encoding");
			if (ceHeader != null) {
				HeaderElement[] ceElements = ceHeader.getElements();
				for (int i = 0; ceElements != null && i < ceElements.length; i++) {
					if ("gzip".equalsIgnoreCase(ceElements[i].getName())) {
						isGzip = true;
						break;
					}
				}
			}
			
			// -1 marks an unknown length; an unparsable header or a gzip body leaves it at -1,
			// since the header then gives the compressed size.
			int length = -1;
			Header lengthHeader = response.getFirstHeader("Content-Length");
			if (lengthHeader != null && !isGzip) {
				try {
					length = Integer.valueOf(lengthHeader.getValue());
				} catch (Exception e) {}
			}
			
			boolean completed = true;
			
			InputStream in;
			if (isGzip) {
				in = new GZIPInputStream(response.getEntity().getContent());
			} else {
				in = response.getEntity().getContent();
			}
			
			byte[] data = new byte[4096];
			int totalRead = 0;
			
			try {
				int read;
				float percent = 0.0f;
				
				// Example: with a Content-Length of 10000, percent is 40.96 after the first
				// 4096-byte chunk, 81.92 after the second and 100 after the last 1808 bytes.
				while ((read = in.read(data)) > 0) {
					if (length > 0) {
						totalRead += read;
						percent = totalRead * 100.0f / length;
					}
					if (progressListener != null) {
						if (!progressListener.onProgress(data, read, percent))
							break;
					}
				}
				
				if (length > 0) {
					// A listener that stops early leaves totalRead short of length, so finished
					// stays false and onFinished is skipped; with an unknown length, completion is
					// assumed.
					completed = totalRead == length;
				}
				
				finished = completed;
				
				if (finished && progressListener != null) {
					progressListener.onFinished();
				}
				
			} catch (IOException e) {
				// Propagates out of execute, so the retry loop reports it and tries again.
				throw e;
			} finally {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			
			return null;
		}
	}
}
