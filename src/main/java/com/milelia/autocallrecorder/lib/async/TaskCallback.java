package com.milelia.autocallrecorder.lib.async;

import android.content.Context;

/**
 * A callback notified on the UI thread with the outcome of a BackgroundTask.
 * <p/>
 * To protect against memory/resource leaks, the context is only held weakly
 * and is checked to still be available before allowing
 * onSuccess / onError to execute. If your parent activity/context is gone,
 * then neither of these methods will be called.
 */
public interface TaskCallback<T> {

    /**
     * Called when the BackgroundTask returns without throwing.
     * From the BackgroundTask's call() method.
     *
     * @param context that was initially registered with this callback.
     * @param result  an object returned by the call() method of the BackgroundTask.
     */
    public void onSuccess(Context context, T result);

    /**
     * In the case that the BackgroundTask throws an exception, this will get back
     * that exception on the main/UI thread.
     *
     * @param context   that was initially registered with this callback.
     * @param exception thrown by the BackgroundTask call() method.
     */
    public void onError(Context context, Exception exception);
}
