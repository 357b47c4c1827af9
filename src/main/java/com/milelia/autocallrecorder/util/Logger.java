package com.milelia.autocallrecorder.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "AutoCallRecorder";

    public static void logSimple(String msg) {
        Log.d(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }
}
