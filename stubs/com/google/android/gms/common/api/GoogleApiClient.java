// Stand-in for Play services' API client: connecting always succeeds and is reported on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    /**
     * Like a real connection, onConnected never runs inside connect(): it comes a moment later, after
     * the screen that connected has laid out its views (and attached its fragments).
     */
    private static final long CONNECT_DELAY_MS = 100;

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;
    private final Runnable connect = new Runnable() {
        @Override
        public void run() {
            connecting = false;
            connected = true;
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        }
    };

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
    }

    /** The context the client was built with; the Drive replacement keeps its files there. */
    public Context getContext() {
        return context;
    }

    /** Connects; a client that is connected or connecting already does nothing. */
    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        handler.postDelayed(connect, CONNECT_DELAY_MS);
    }

    /** Disconnects; a connection still pending is dropped, and its callbacks never run. */
    public void disconnect() {
        handler.removeCallbacks(connect);
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /** Adds an API; every API is served. */
        public Builder addApi(Api api) {
            return this;
        }

        /** Adds a scope; every scope is granted. */
        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        /** The connection never fails, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
