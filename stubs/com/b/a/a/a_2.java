// Stand-in for the analytics events kit: writes each event to the log.
package com.b.a.a;

import android.util.Log;

import a.a.a.a.Kit;
import a.a.a.a.c_2;

public class a_2 extends Kit {

    /** The registered instance, or null before BaseActivity registered it. */
    public static a_2 c() {
        return c_2.getKit(a_2.class);
    }

    public void a(k event) {
        Log.i("Analytics", "event: " + event.name);
    }
}
