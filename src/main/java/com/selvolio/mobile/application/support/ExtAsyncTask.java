package com.selvolio.mobile.application.support;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs short background jobs (such as connecting) off the main thread on a shared pool.
 */
public final class ExtAsyncTask {

	private static final AtomicInteger COUNT = new AtomicInteger(1);

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ExtAsyncTask #" + COUNT.getAndIncrement());
			thread.setDaemon(true);
			return thread;
		}
	});

	private ExtAsyncTask() {
	}

	public static void execute(Runnable runnable) {
		EXECUTOR.execute(runnable);
	}
}
