package com.selvolio.mobile.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作工具类 (text is UTF-8)
 */
public class FileUtils {

	/**
	 * Deletes a file or a directory with all it holds; errors are ignored.
	 *
	 * @return true if it is gone
	 */
	public static boolean deleteQuietly(File file) {
		if (file == null) {
			return false;
		}
		try {
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				if (children != null) {
					for (File child : children) {
						deleteQuietly(child);
					}
				}
			}
			return file.delete();
		} catch (Exception e) {
			return false;
		}
	}

	public static String readFileToString(File file) throws IOException {
		return new String(IOUtils.toByteArray(file), "UTF-8");
	}

	public static void writeStringToFile(File file, String data) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream output = new FileOutputStream(file);
		try {
			if (data != null) {
				output.write(data.getBytes("UTF-8"));
			}
			output.flush();
		} finally {
			IOUtils.closeQuietly(output);
		}
	}
}
