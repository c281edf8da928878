/*
 * Runs submitted tasks on one shared pool of 15 threads, created when the class loads; extra tasks
 * wait in a queue.
 */
package com.solvito.thirdparty.icon;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GLRequestExecutor {

	private static final int THREAD_NUMBER = 15;

	private static ExecutorService threadPool;

	static {
		threadPool = Executors.newFixedThreadPool(THREAD_NUMBER);
	}

	public static void doAsync(Runnable command) {
		threadPool.execute(command);
    }
}
