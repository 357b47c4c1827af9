/*
 * Sends one custom analytics event named "start" through the Answers singleton on every trackStart
 * call.
 */
package com.milelia.autocallrecorder.lib;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class AnalyticsTracker {

    public static void trackStart() {
        Answers.getInstance().logCustom(new CustomEvent("start"));
    }
}
