// Stand-in for Play services' precondition helper: rejects null.
package com.google.android.gms.common.internal;

public final class c_2 {

    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
