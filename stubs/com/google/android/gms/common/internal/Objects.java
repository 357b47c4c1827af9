// Stand-in for Play services' object helper: null-safe equals and hash of several values.
package com.google.android.gms.common.internal;

import java.util.Arrays;

public final class Objects {

    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int hashCode(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
