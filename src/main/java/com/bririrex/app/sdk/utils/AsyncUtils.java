/*
 * Starts an AsyncTask on THREAD_POOL_EXECUTOR, so it runs alongside other tasks instead of queuing
 * behind them on the serial executor.
 */
package com.bririrex.app.sdk.utils;

import android.os.AsyncTask;

/**
 * Starts AsyncTasks on the shared thread pool, so tasks run in parallel rather than one by one.
 */
public class AsyncUtils {

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
