/*
 * Builds shared helpers, a private preferences file and a colour palette in onCreate, and offers
 * ad display and toolbar/status-bar colour animations on top of them. onCreate must run before
 * showAd, loadRewardedAd or showNativeAdDialog, because those read adManager, which is only
 * assigned there. showAd picks between the rewarded video held by adManager and a dialog hosting a
 * native express ad. loadRewardedAd registers a listener that reloads the rewarded ad after each
 * close, so showAd can find one ready next time. Analytics events are logged around most ad steps,
 * each wrapped so that a logging failure does not stop the ad flow.
 */
package com.milelia.autocallrecorder;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.MobileAds;
import com.milelia.autocallrecorder.lib.ActivityHelper;
import com.milelia.autocallrecorder.util.AdHelper;
import com.milelia.autocallrecorder.util.AppUtils;

import java.util.Random;

import io.fabric.sdk.android.Fabric;

public class BaseActivity extends AppCompatActivity {
    public Random random = new Random();
    public ActivityHelper activityHelper;
    public AppUtils bannerManager;
    /**
     * Assigned only in onCreate; every ad method below dereferences it, so calling them earlier
     * throws a NullPointerException.
     */
    public AdHelper adManager;
    /**
     * Palette read from the colors array resource in onCreate.
     */
    public int[] colors;
    /**
     * Private preferences file named ACR, opened in onCreate.
     */
    public SharedPreferences prefs;

    public com.google.android.gms.common.api.GoogleApiClient apiClient;

    // Shows the rewarded ad when it is loaded, otherwise falls back to a native ad dialog.
    public void showAd() {
        if (adManager.rewardedVideoAd.isLoaded()) {

            // The analytics call is caught separately so that a logging failure cannot keep the ad
            // from showing.
            try {
                Answers.getInstance().logCustom(new CustomEvent("Rewarded Ad Show"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            adManager.rewardedVideoAd.show();
        } else {

            try {
                Answers.getInstance().logCustom(new CustomEvent("NativeAd Dialog Show"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            showNativeAdDialog();
        }
    }

    /**
     * Starts both animators at once, so they run in parallel. The toolbar fades from start to end
     * over 500 ms, and the status bar fades from start2 to end2 over 400 ms, so the status bar
     * settles 100 ms before the toolbar. Colours are ARGB ints passed through ArgbEvaluator on
     * every frame.
     */
    public void animateColors(Integer start, Integer end, Integer start2, Integer end2, final Toolbar toolbar) {

        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);

        ValueAnimator colorAnimation2 = ValueAnimator.ofObject(new ArgbEvaluator(), start2, end2);

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                toolbar.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });

        colorAnimation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation2) {
                // setStatusBarColor exists only from API 21, so on older devices only the toolbar
                // animates.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor((Integer) animation2.getAnimatedValue());
                }
            }
        });

        colorAnimation.setDuration(500);
        colorAnimation.setStartDelay(0);
        colorAnimation.start();


        colorAnimation2.setDuration(400);
        colorAnimation2.setStartDelay(0);
        colorAnimation2.start();


    }

    /**
     * Same timing as animateColors, but the first animator also paints view with the toolbar's
     * value on each frame, so the two always show the same colour.
     */
    public void animateColorsAndView(Integer start, Integer end, Integer start2, Integer end2, final Toolbar toolbar, final View view) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
        ValueAnimator colorAnimation2 = ValueAnimator.ofObject(new ArgbEvaluator(), start2, end2);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                toolbar.setBackgroundColor((Integer) animator.getAnimatedValue());
                view.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnimation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor((Integer) animation2.getAnimatedValue());
                }
            }
        });
        colorAnimation.setDuration(500);
        colorAnimation.setStartDelay(0);
        colorAnimation.start();


        colorAnimation2.setDuration(400);
        colorAnimation2.setStartDelay(0);
        colorAnimation2.start();

    }

    /**
     * Load failures are ignored here, so isLoaded stays false and showAd keeps taking its native
     * dialog path until a later load succeeds.
     */
    public void loadRewardedAd() {
        adManager.loadAdWithListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdClosed() {
                // Reloading right after close keeps a fresh rewarded video queued for the next
                // showAd call.
                adManager.loadAd();
            }

            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewarded(com.google.android.gms.ads.reward.RewardItem item) {
                try {
                    Answers.getInstance().logCustom(new CustomEvent("Rewarded User"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                try {
                    Answers.getInstance().logCustom(new CustomEvent("Rewarded Ad Click"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {

            }
        });
    }

    /**
     * Inflates dialog_ads and shows it before any ad has arrived, then requests a native express
     * ad into it. On load, the ad and the refresh button replace the loading view; on failure, the
     * whole dialog is cancelled. Refresh hides the ad again and issues a new request, which the
     * same listener handles.
     */
    public void showNativeAdDialog() {
        final AlertDialog dialog;
        AppCompatButton refresh;
        final LinearLayout adView;
        final RelativeLayout loading;
        final NativeExpressAdView nativeAdView;

        View dialogView;
        dialogView = getLayoutInflater().inflate(R.layout.dialog_ads, null);
        loading = (RelativeLayout) dialogView.findViewById(R.id.rl_loading);
        refresh = (AppCompatButton) dialogView.findViewById(R.id.btn_refresh);
        adView = (LinearLayout) dialogView.findViewById(R.id.ad_view);

        dialog = new AlertDialog.Builder(this).setView(dialogView).show();
        nativeAdView = (NativeExpressAdView) dialogView.findViewById(R.id.adView);

        // The request goes out before setAdListener. This works because the result is delivered
        // later, after this method has returned on the main thread.
        nativeAdView.loadAd(adManager.buildAdRequest());
        nativeAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // Guarded so that a view problem does not skip the super call below.
                try {
                    adView.setVisibility(View.VISIBLE);
                    refresh.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed first load and a failed refresh both close the dialog rather than
                // leaving the loading view up.
                dialog.cancel();
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answers.getInstance().logCustom(new CustomEvent("Ad Refresh"));

                try {
                    adView.setVisibility(View.GONE);
                    refresh.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Reuses the same nativeAdView, so onAdLoaded or onAdFailedToLoad above decides
                // what the dialog shows next.
                nativeAdView.loadAd(adManager.buildAdRequest());

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each helper takes this activity as its context; they are created before anything else so
        // that the methods above can use them.
        adManager = new AdHelper(this);
        bannerManager = new AppUtils(this);
        activityHelper = new ActivityHelper(this);
        colors = getResources().getIntArray(R.array.colors);
        prefs = getSharedPreferences("ACR", MODE_PRIVATE);
        // Initialisation failures are only printed, so the activity still starts even if ads or
        // crash reporting did not set up.
        try {
            MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Fabric.with(this, new Crashlytics());
            Fabric.with(this, new Answers());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // activityHelper is assigned only in onCreate, so it is null-checked before being
        // dismissed.
        if (activityHelper != null)
            activityHelper.dismiss();
        super.onDestroy();
    }


}
