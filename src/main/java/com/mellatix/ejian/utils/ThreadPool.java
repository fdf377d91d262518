/*
 * Provides one lazily created pair of executors: a fixed pool of 25 threads for immediate tasks
 * and a scheduled pool with 10 core threads for delayed ones. openThread queues work once all 25
 * threads are busy. openTimingThread runs a task once after a delay given in milliseconds.
 */
package com.mellatix.ejian.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

	private static ThreadPool threadPool;

	private ExecutorService executorService = null;

	
	private ScheduledExecutorService scheduledExecutorService = null;

	private ThreadPool() {
		executorService = Executors.newFixedThreadPool(25);
		scheduledExecutorService = Executors.newScheduledThreadPool(10);
	}

	public static ThreadPool getInstance() {

		if (threadPool == null) {
			threadPool = new ThreadPool();
		}
		return threadPool;
	}
	
	public ExecutorService getExecutorService(){
		return executorService;
	}

	public void openThread(Runnable runnable) {
		executorService.execute(runnable);
	}
	
	public void openTimingThread(Runnable runnable, long time) {
		scheduledExecutorService.schedule(runnable, time, TimeUnit.MILLISECONDS);
	}
	
}
