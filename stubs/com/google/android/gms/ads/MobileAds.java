// Stand-in for the ads SDK's start-up call: there is nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
