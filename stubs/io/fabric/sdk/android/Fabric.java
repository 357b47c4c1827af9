// Stand-in for the analytics SDK's start-up call: keeps the kits it is given, one of each kind.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class Fabric {
    private static final Map<Class<?>, Kit> kits = new HashMap<Class<?>, Kit>();

    public static synchronized void with(Context context, Kit... started) {
        for (Kit kit : started) {
            kits.put(kit.getClass(), kit);
        }
    }

    /** The registered kit of this kind, or null before Fabric.with(..) was given one. */
    public static synchronized <T extends Kit> T getKit(Class<T> kind) {
        return kind.cast(kits.get(kind));
    }
}
