package com.google.firebase.a;

import com.google.android.gms.b.kl;

public final class a_2 {
    private final kl a;

    public static class c_2 {
    }

    public static class b_2 {
    }

    public static class a_3 {
    }

    public a_2(kl delegate) {
        com.google.android.gms.common.internal.c_2.a(delegate);
        // The delegate is fixed here; the final field never changes afterwards.
        this.a = delegate;
    }
}
