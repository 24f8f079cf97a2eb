/*
 * Runs work on one shared background HandlerThread started when the class loads, or on a Handler
 * given per task. post and postDelayed prefer the task's own Handler over the shared one. With no
 * Runnable given they post this object itself, whose run does nothing unless a subclass overrides
 * it.
 */
package com.cybevia.muyujy.app;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * 在共用的后台 HandlerThread（或指定的 Handler）上执行任务。
 */
public class SingleThreadTask implements Runnable  {

    public static HandlerThread workerThread;

    public static Handler workerHandler;

    static {
        // Started once per process at background priority, so every task without its own Handler
        // runs on this single thread, one at a time.
        workerThread = new HandlerThread("SingleThread", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    public Runnable task;

    public Handler handler;

    public SingleThreadTask() {}

    public SingleThreadTask(Runnable task) {
        this.task = task;
    }

    public SingleThreadTask(Runnable task, Handler handler) {
        this.task = task;
        this.handler = handler;
    }

    public void post() {
        Handler handler = this.handler;
        if (handler == null) {
            handler = workerHandler;
        }
        Runnable task = this.task;
        if (task == null) {
            task = this;
        }

        if (handler != null && task != null) {
            handler.post(task);
        }
    }

    public void postDelayed(long delay) {
        Handler handler = this.handler;
        if (handler == null) {
            handler = workerHandler;
        }
        Runnable task = this.task;
        if (task == null) {
            task = this;
        }

        if (handler != null && task != null) {
            // delay is in milliseconds, per Handler.postDelayed.
            handler.postDelayed(task, delay);
        }
    }

    @Override public void run() {

    }
}
