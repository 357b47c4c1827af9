package com.milelia.autocallrecorder.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/** Builds ad requests, loads the rewarded ad and places native ads. */
public class AdHelper {
    public RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();

    public AdHelper(Context context) {
    }

    public void loadAdWithListener(RewardedVideoAdListener listener) {
        rewardedVideoAd.setRewardedVideoAdListener(listener);
        loadAd();
    }

    public void loadAd() {
        rewardedVideoAd.loadAd(buildAdRequest());
    }

    public static AdRequest buildAdRequest() {
        return new AdRequest();
    }

    /** Adds a native ad as wide as the screen and heightDp high to container, and loads it. */
    public static void showNativeAd(Activity activity, LinearLayout container, int heightDp, int unitIdRes) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        NativeExpressAdView adView = new NativeExpressAdView(activity);
        adView.setAdSize(new AdSize((int) (metrics.widthPixels / metrics.density), heightDp));
        adView.setAdUnitId(activity.getString(unitIdRes));
        container.addView(adView);
        adView.loadAd(buildAdRequest());
    }
}
