// Stand-in for the ads SDK's ad listener: onAdLoaded hears that an ad loaded, onAdFailedToLoad that it failed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
