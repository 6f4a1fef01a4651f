/*
 * Compresses byte arrays with one reusable zlib Deflater, draining output through a 5120-byte
 * buffer into a stream that is emptied after each call. The buffer, deflater and stream belong to
 * the instance, so only one compressBytes call may run at a time per instance; close releases the
 * deflater and must come last.
 */
package com.selvolio.mobile.network.shares.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

/**
 * 封装JAVA中的ZLIB,JAVAC, 标准压缩 建立Deflater压缩类
 * 
 */
public class DeflaterUtil {
	/**
	 * 压缩缓存设置
	 */
	private static int cachesize = 5120;

	/**
	 * 缓存字节
	 */
	private byte[] buf = null;
	/**
	 * 压缩器
	 */
	private Deflater compresser = null;

	/**
	 * 输出字流
	 */
	ByteArrayOutputStream o = null;

	/**
	 *构造函数[初始化]
	 */
	public DeflaterUtil() {
		buf = new byte[cachesize];
		compresser = new Deflater();
		o = new ByteArrayOutputStream();
	}

	/**
	 *数据压缩[字节数组]
	 * 
	 * @param input
	 * @return
	 * @throws ZlibException
	 */
	public byte[] compressBytes(byte[] input) throws ZlibException {

		// reset lets the same deflater handle independent inputs; finish makes the deflate loop
		// run until all input is flushed.
		compresser.reset();

		compresser.setInput(input);

		compresser.finish();

		try {

			while (compresser.finished() != true) {

				int count = compresser.deflate(buf);

				o.write(buf, 0, count);

			}

			byte[] data = o.toByteArray();

			o.reset();

			return data;

		} catch (Exception e) {
			// The failed deflater is ended and replaced so the instance stays usable after the
			// ZlibException.
			compresser.end();
			compresser = new Deflater();
			throw new ZlibException(e.getMessage(), e);

		}

	}

	/**
	 * 释放对象和关闭输出流
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {

		compresser.end();
		o.close();

	}

}
