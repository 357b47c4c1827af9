// Stand-in for the ads SDK's rewarded video ad: shows nothing, reports each load as a success.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Becomes loaded on the main looper and tells the listener. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    /** Whether an ad is loaded and not shown yet. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the ad: nothing appears, so it is closed at once and used up. */
    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onRewardedVideoAdClosed();
        }
    }
}
