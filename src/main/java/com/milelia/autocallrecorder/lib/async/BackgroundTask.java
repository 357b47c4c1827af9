package com.milelia.autocallrecorder.lib.async;

/**
 * Interface used to designate a task that should be executed on a background thread.
 */
public interface BackgroundTask<T> {
    /**
     * Runs off the UI thread; a thrown exception is delivered to onError.
     */
    T call() throws Exception;
}
