package com.milelia.autocallrecorder.data;

/**
 * Process-wide static flags; every value returns to these defaults when the process restarts.
 */
public class AppState {

    public static String status = "idle";
    public static String phoneNumber = "000-000-000";
    public static boolean isRecording = false;
    public static boolean showInterstitial = true;
}
