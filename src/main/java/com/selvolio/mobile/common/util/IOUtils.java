package com.selvolio.mobile.common.util;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流操作工具类
 */
public class IOUtils {

	private static final int BUFFER_SIZE = 4096;

	/**
	 * What a copy reporter receives after each block: what = 1, obj = the bytes copied so far
	 * (Long).
	 */
	public static final int COPY_PROGRESS = 1;

	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	public static long copy(InputStream input, OutputStream output) throws IOException {
		return copy(input, output, null);
	}

	/**
	 * Copies input to output. After each block the reporter, if any, gets a message with what 1
	 * and the total copied so far as a Long, so the last one carries the whole size.
	 */
	public static long copy(InputStream input, OutputStream output, Handler reporter) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		long count = 0;
		int n;
		while ((n = input.read(buffer)) != -1) {
			output.write(buffer, 0, n);
			count += n;
			if (reporter != null) {
				reporter.sendMessage(reporter.obtainMessage(COPY_PROGRESS, Long.valueOf(count)));
			}
		}
		output.flush();
		return count;
	}

	public static byte[] toByteArray(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		copy(input, output);
		return output.toByteArray();
	}

	public static byte[] toByteArray(File file) throws IOException {
		FileInputStream input = new FileInputStream(file);
		try {
			return toByteArray(input);
		} finally {
			closeQuietly(input);
		}
	}

	public static String toString(InputStream input, String charset) throws IOException {
		return new String(toByteArray(input), charset);
	}

	public static void write(byte[] data, OutputStream output) throws IOException {
		if (data != null) {
			output.write(data);
		}
	}

	/**
	 * Writes data to file, replacing it; errors are ignored.
	 */
	public static void writeQuietly(byte[] data, File file) {
		if (data == null || file == null) {
			return;
		}
		FileOutputStream output = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			output = new FileOutputStream(file);
			output.write(data);
			output.flush();
		} catch (IOException e) {
		} finally {
			closeQuietly(output);
		}
	}
}
