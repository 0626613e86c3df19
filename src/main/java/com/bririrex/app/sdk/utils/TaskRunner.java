/*
 * Queues a task with no parameters on the serial executor, so tasks started here run one at a
 * time, in order.
 */
package com.bririrex.app.sdk.utils;

import android.os.AsyncTask;

/**
 * Runs background housekeeping tasks one after another on AsyncTask's serial executor.
 */
public class TaskRunner {

    public static void run(AsyncTask<Object, ?, ?> task) {
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
