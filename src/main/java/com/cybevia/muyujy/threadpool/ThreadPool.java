/*
 * Runs short background jobs on one shared cached pool, which creates threads on demand and reuses
 * idle ones. execute is the only way in.
 */
package com.cybevia.muyujy.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared background pool for short jobs.
 */
public class ThreadPool {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered app-pool-1, app-pool-2 and so on. They are daemons, so they do
            // not keep the JVM alive on their own.
            Thread thread = new Thread(r, "app-pool-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
