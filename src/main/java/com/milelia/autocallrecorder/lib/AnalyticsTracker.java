package com.milelia.autocallrecorder.lib;

import com.b.a.a.k;

public class AnalyticsTracker {

    public static void trackStart() {
        com.b.a.a.a_2.c().a(new k("start"));
    }
}
