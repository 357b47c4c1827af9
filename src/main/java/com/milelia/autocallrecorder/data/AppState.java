package com.milelia.autocallrecorder.data;

/**
 * Process-wide static flags; every value returns to these defaults when the process restarts.
 */
public class AppState {

    public static String callState = "idle";
    public static String phoneNumber = "000-000-000";
    public static boolean isRecording = false;
    public static boolean showInterstitial = true;
    /**
     * Set while the PIN must be asked when the recordings list resumes; true at start, so a cold
     * start asks too.
     */
    public static boolean checkPassword = true;
    /**
     * Raised when recordings were added, changed or removed, so the lists reload on resume.
     */
    public static boolean recordsChanged = false;
    public static boolean isInSettings = false;
    public static boolean favoriteOpen = false;
}
