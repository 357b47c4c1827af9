/*
 * Adapts the base task's success and error hooks to a TaskCallback, handing it the context given
 * at construction, but only while a callback was supplied and that weakly held context has not yet
 * been garbage collected.
 */
package com.milelia.autocallrecorder.lib.async;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Task that notifies a provided callback while its context is still available.
 *
 * @see TaskCallback
 */
class CallbackAsyncTask<T> extends BaseAsyncTask<T> {
    private TaskCallback<T> callback;
    private WeakReference<Context> contextRef;

    CallbackAsyncTask(Context context, BackgroundTask<T> task, TaskCallback<T> callback) {
        super(task);
        this.contextRef = new WeakReference<Context>(context);
        this.callback = callback;
    }

    @Override
    protected void onSuccess(T result) {
        Context context = contextRef.get();
        // With a null callback or a collected context, the outcome is dropped silently.
        if (callback != null && context != null) {
            callback.onSuccess(context, result);
        }
    }

    @Override
    protected void onError(Exception error) {
        Context context = contextRef.get();
        if (callback != null && context != null) {
            callback.onError(context, error);
        }
    }

}
