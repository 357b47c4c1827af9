// Stand-in for the ads SDK's ad listener: a() hears that an ad loaded, a(int) that it failed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void a(int errorCode) {
    }
}
