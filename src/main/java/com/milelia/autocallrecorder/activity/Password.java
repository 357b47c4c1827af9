/*
 * Settings screen for the app's PIN lock. A switch shows whether the lock is on, as read from
 * DatabaseHelper's password state. Turning it on opens Password_activity in "new" mode to choose a
 * PIN, and turning it off writes "false" straight back. A second row opens the same pad in
 * "change" mode. Password_activity is what writes "true", so the switch only mirrors the store
 * when the screen is created or resumed. Ads load on a short delay, and an interstitial is shown
 * only if it finishes loading while the screen is not paused.
 */
package com.milelia.autocallrecorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.milelia.autocallrecorder.DatabaseHelper;
import com.milelia.autocallrecorder.BaseActivity;
import com.milelia.autocallrecorder.R;
import com.milelia.autocallrecorder.data.AppState;

public class Password extends BaseActivity {
    /**
     * Created inside the delayed ad runnable, so it stays null for the first 250 ms after
     * onCreate.
     */
    InterstitialAd interstitialAd;
    private NativeExpressAdView nativeAdView;

    /**
     * Set in onPause and cleared in onResume; the interstitial listener reads it so that an ad
     * loading while the screen is in the background is not shown.
     */
    boolean paused = false;

    @Override
    public void onBackPressed() {
        // The checkPassword flag is cleared on both exits, back and Up, since Up also calls
        // onBackPressed.
        AppState.checkPassword = false;
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * Store for the lock state; getPasswordState returns a string that is matched with contains,
     * so "true" or "false" anywhere in it counts.
     */
    DatabaseHelper passwordStore;
    SwitchCompat passwordSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Ads
        // Ad setup runs 250 ms after onCreate on the main thread, after the layout has been set.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                AdRequest adRequest = adManager.buildAdRequest();
                interstitialAd = new InterstitialAd(Password.this);
                interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        if (interstitialAd.isLoaded()) {
                            if (!paused) {
                                interstitialAd.show();
                            }
                        }
                    }
                });

                adManager.showNativeAd(Password.this, (LinearLayout) findViewById(R.id.ad_view), 80, R.string.native_small_ad_unit_id);

            }
        }, 250L);

        // initialization
        passwordStore = new DatabaseHelper(this);
        passwordSwitch = (SwitchCompat) findViewById(R.id.passwordcheck);

        // The switch is set before its listener is attached below, so this initial setChecked
        // neither opens the PIN pad nor rewrites the stored state.
        if (passwordStore.getPasswordState().contains("true")) {
            passwordSwitch.setChecked(true);
        } else {
            passwordSwitch.setChecked(false);
        }


    final View ll_passwordrip = (View) findViewById(R.id.ll_passwordrip);
    final View ll_setpasswordrip = (View) findViewById(R.id.ll_setpasswordrip);


        // Tapping anywhere on the row toggles the switch, which then goes through the same change
        // listener as a direct tap on the switch.
        ll_passwordrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordSwitch.isChecked()) {
                    passwordSwitch.setChecked(false);
                } else {
                    passwordSwitch.setChecked(true);
                }

            }
        });

        // Opens the pad in "change" mode whatever the switch shows; Password_activity treats
        // "change" like "new", asking for a PIN twice before storing it.
        ll_setpasswordrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getBaseContext(), Password_activity.class);
                intent.putExtra("msg", "change");
                startActivity(intent);

            }
        });

        // Turning on stores nothing here: the state becomes "true" only once Password_activity
        // confirms a PIN. Turning off writes "false" at once.
        passwordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {
                    Intent intent = new Intent(getBaseContext(), Password_activity.class);
                    intent.putExtra("msg", "new");
                    startActivity(intent);
                } else {
                    passwordStore.setPasswordState("false");
                }

            }
        });


    }
    @Override
    public void onDestroy() {
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled, and the method returns true for every item, so no menu
        // item reaches the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                AppState.checkPassword = false;
                // this takes the user 'back', as if within the app
                onBackPressed();

                break;

        }
        return true;
    }


    @Override
    public void onPause() {
        if (nativeAdView != null) {
            nativeAdView.pause();
        }
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (nativeAdView != null) {
            nativeAdView.resume();
        }
        paused = false;

        // Puts the switch back to off when the store says "false". If the switch was on, this
        // fires its listener, which writes "false" once more.
        if (passwordStore.getPasswordState().contains("false")) {
            passwordSwitch.setChecked(false);
        }

    }


    @Override
    protected void onStop() {
        // Any stop finishes this activity, so it does not remain in the back stack behind the
        // screens it opens.
        finish();
        super.onStop();
    }
}
