// Stand-in for the analytics events kit: writes each event to the log.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    /** The registered instance, or null before BaseActivity registered it. */
    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logCustom(CustomEvent event) {
        Log.i("Analytics", "event: " + event.name);
    }
}
