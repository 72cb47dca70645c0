/*
 * Process-wide pool of five worker threads that runs submitted Runnables; the private constructor
 * keeps the class static-only.
 */
package com.meltavel.common.thread;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 线程池
public class TaskExecutor {

    private static final ExecutorService executorService = Executors
            .newFixedThreadPool(5);

    private TaskExecutor() {
    }

    /**
     * 线程池
     */
    public static ExecutorService getExecutorService() {
        return executorService;
    }

    public static void Execute(Runnable task) {
        executorService.submit(task);

    }

    /**
     * Shuts the pool down, then loops until all queued and running tasks have ended before
     * returning true; after this, Execute submissions are rejected.
     */
    public static boolean IsTerminated() {
        executorService.shutdown();
        while (true) {
            if (executorService.isTerminated()) {
                return true;
            }
        }
    }

    @Deprecated
    public static List<Runnable> shutdownNow() {
        List<Runnable> list = executorService.shutdownNow();
        return list;
    }
}
