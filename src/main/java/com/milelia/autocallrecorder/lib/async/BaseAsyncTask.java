package com.milelia.autocallrecorder.lib.async;

import android.os.AsyncTask;
import android.util.Log;

/**
 * AsyncTask that runs the background task.
 * Subclasses can then define behaviour when the task succeeds or fails.
 * The purpose of these classes is to handle results/error on the UI thread.
 */
abstract class BaseAsyncTask<T> extends AsyncTask<Void, Void, T> {
    private BackgroundTask<T> task;
    private Exception error;

    BaseAsyncTask(BackgroundTask<T> task) {
        this.task = task;
    }

    @Override
    protected final T doInBackground(Void... args) {
        // result stays null when call() throws, so onPostExecute decides by error, never by a null
        // result.
        T result = null;
        try {
            result = task.call();
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    @Override
    protected final void onPostExecute(T result) {
        // A cancelled task reports neither success nor error, even if call() already finished.
        if (!isCancelled()) {
            if (error == null) {
                onSuccess(result);
            } else {
                Log.w(getClass().getSimpleName(), error);
                onError(error);
            }
        }
    }

    protected abstract void onSuccess(T result);

    protected abstract void onError(Exception error);
}
