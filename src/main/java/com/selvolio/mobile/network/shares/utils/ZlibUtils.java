/*
 * Static entry points that borrow a DeflaterUtil or InflaterUtil from the singleton's pools, run
 * one compression or decompression, and push the object back. An empty pool yields a new object,
 * and the finally block returns it even after a failure. Each pool keeps at most 1000 idle
 * objects, because Stack.push silently drops objects past its capacity. Errors are logged and
 * become a null result instead of an exception.
 */
package com.selvolio.mobile.network.shares.utils;

import com.selvolio.mobile.network.shares.logger.CLogger;

/**
 * 压缩/解压对象池，无可用对象时新建。
 */
public class ZlibUtils {

	private static ZlibUtils instance;

	private Stack<DeflaterUtil> dStack = null;

	private Stack<InflaterUtil> iStack = null;

	static {
		// The singleton is created when the class loads, so the unsynchronized null check in
		// getHandle normally finds it already set.
		getHandle();
	}

	private ZlibUtils() {
		// A capacity of 1000 is fixed here; push ignores objects beyond it, and pushE is not used.
		dStack = new Stack<>(1000);
		iStack = new Stack<>(1000);
	}

	public static ZlibUtils getHandle() {
		if (instance == null) {
			instance = new ZlibUtils();
		}
		return instance;
	}

	public static byte[] compressBytes(byte[] input) throws StackException {
		byte[] data = null;
		instance = getHandle();
		// Stack.poll is synchronized, so two threads never take the same pooled object; it returns
		// null when the pool is empty.
		DeflaterUtil deflatUtilsi = instance.dStack.poll();
		if (deflatUtilsi == null) {
			deflatUtilsi = new DeflaterUtil();
		}
		try {
			data = deflatUtilsi.compressBytes(input);
		} catch (Exception e) {
			CLogger.error(e.getMessage(), e);
		} finally {
			instance.dStack.push(deflatUtilsi);
		}
		return data;
	}

	public static byte[] decompressBytes(byte[] input) {
		return decompressBytes(input, Integer.MAX_VALUE);
	}

	/**
	 * Returns null, as for input that does not inflate, once the output grows past maxLength bytes.
	 */
	public static byte[] decompressBytes(byte[] input, int maxLength) {
		byte[] data = null;
		instance = getHandle();
		InflaterUtil inflaterUtils = instance.iStack.poll();
		if (inflaterUtils == null) {
			inflaterUtils = new InflaterUtil();
		}
		try {
			data = inflaterUtils.decompressBytes(input, maxLength);
		} catch (Exception e) {
			CLogger.error(e.getMessage(), e);
		} finally {
			// InflaterUtil resets or replaces its inflater before throwing, so an object that has
			// failed still goes back ready for reuse.
			instance.iStack.push(inflaterUtils);
		}
		return data;
	}

	/**
	 * These counts cover only idle pooled objects, not those currently borrowed.
	 */
	public static int dSize() {
		return instance.dStack.size();
	}

	public static int iSize() {
		return instance.iStack.size();
	}

	public static byte[] decompressBytes(byte[] input, int offset, int length) {

		byte[] data = null;
		instance = getHandle();
		InflaterUtil inflaterUtils = instance.iStack.poll();
		if (inflaterUtils == null) {
			inflaterUtils = new InflaterUtil();
		}
		try {
			data = inflaterUtils.decompressBytes(input, offset, length);
		} catch (Exception e) {
			CLogger.error(e.getMessage(), e);
		} finally {
			instance.iStack.push(inflaterUtils);
		}
		return data;
	}

}
