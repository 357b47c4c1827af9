package com.milelia.autocallrecorder.lib.async;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;

/**
 * The concurrent tasks runner.
 * <p/>
 */
public final class AsyncTaskRunner {

    /**
     * Schedules a new async task on the thread pool executor that will run the provided
     * BackgroundTask, and then, depending on if it was a success or exception, will notify
     * its TaskCallback with the result or exception.
     *
     * @param context       held weakly; if it is no longer available when the task finishes,
     *                      the callback is not notified.
     * @param backgroundTask return value used to drive the TaskCallback onSuccess/onError.
     * @param taskCallback  callback to notify with the results of the call() method from the BackgroundTask.
     * @param <T>           generic return type of the callback's onSuccess.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> void execute(Context context, BackgroundTask<T> backgroundTask, TaskCallback<T> taskCallback) {
        // Uses the shared thread pool, so several tasks may run at once and finish in any order.
        execute(context, backgroundTask, taskCallback, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Schedules a new async task that will run the provided BackgroundTask, and then, depending
     * on if it was a success or exception, will notify its TaskCallback with the result or
     * exception.
     * <p/>
     * This variant allows you to specify an executor.
     *
     * @param context          held weakly; if it is no longer available when the task finishes,
     *                         the callback is not notified.
     * @param backgroundTask    return value used to drive the TaskCallback onSuccess/onError.
     * @param taskCallback     callback to notify with the results of the call() method from the BackgroundTask.
     * @param executor         executor the task runs on.
     * @param <T>              generic return type of the callback's onSuccess.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static <T> void execute(Context context, BackgroundTask<T> backgroundTask, TaskCallback<T> taskCallback, Executor executor) {
        // A new task object per call, because an AsyncTask instance can be executed only once.
        CallbackAsyncTask<T> task = new CallbackAsyncTask<T>(context, backgroundTask, taskCallback);
        // executeOnExecutor needs API 11, matching the TargetApi annotation; onSuccess and onError
        // still arrive on the UI thread.
        task.executeOnExecutor(executor);
    }
}
