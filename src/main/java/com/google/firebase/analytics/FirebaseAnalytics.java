package com.google.firebase.analytics;

import com.google.android.gms.b.kl;

public final class FirebaseAnalytics {
    private final kl a;

    public static class UserProperty {
    }

    public static class Param {
    }

    public static class Event {
    }

    public FirebaseAnalytics(kl delegate) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(delegate);
        // The delegate is fixed here; the final field never changes afterwards.
        this.a = delegate;
    }
}
