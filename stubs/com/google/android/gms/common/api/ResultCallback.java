// Stand-in for Play services' result callback: receives a pending call's result on the main looper.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
