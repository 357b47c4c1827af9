// Stand-in for the ads SDK's rewarded video listener.
package com.google.android.gms.ads.c;

public interface c_2 {

    /** Loaded. */
    void a();

    void b();

    void c();

    /** Closed. */
    void d();

    /** Left the application. */
    void e();

    /** The user earned the reward. */
    void a(a_2 item);

    /** Failed to load. */
    void a(int errorCode);
}
