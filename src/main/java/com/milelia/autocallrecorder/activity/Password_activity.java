/*
 * Four-digit PIN pad used both to set a PIN and to unlock the app, chosen by the "msg" extra of
 * the launching intent. "new" or "change" asks for a PIN twice and stores it, and any other value
 * checks the entry against the stored PIN. Each digit button goes through click, which appends to
 * enteredPassword and calls onDigitEntered. That method counts digits, redraws the four dots and
 * acts once four are in. A match in check mode clears AppState.checkPassword, the shared flag that
 * Password also clears on exit, and closes the pad.
 */
package com.milelia.autocallrecorder.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.milelia.autocallrecorder.DatabaseHelper;
import com.milelia.autocallrecorder.BaseActivity;
import com.milelia.autocallrecorder.R;
import com.milelia.autocallrecorder.data.AppState;
import com.milelia.autocallrecorder.lib.toast.ToastUtils;

public class Password_activity extends BaseActivity {
    /**
     * Digits typed in the current entry, from 0 to 4; the paths that act on a full entry reset it
     * to 0 unless the pad finishes.
     */
    Integer digitCount = 0;
    ImageView dot1, dot2, dot3, dot4;
    DatabaseHelper passwordStore;
    /**
     * mode holds the "msg" extra; onCreate calls contains on it, so the launching intent has to
     * supply that extra.
     */
    String enteredPassword; String mode;
    TextView messageText;
    private Vibrator vibrator;
    /**
     * Stage of set/change mode: 0 while the first entry is typed, 1 while it is being confirmed.
     * Check mode never changes it.
     */
    Integer stage = 0;
    String firstPassword;
    private AdView adView;


    /**
     * Second DatabaseHelper, used only to read whether a wrong PIN should vibrate.
     */
    private DatabaseHelper settingsStore;

    /**
     * Runs once per digit after click has appended it. Example in "new" mode: typing 1,2,3,4 fills
     * all four dots, then keeps "1234" in firstPassword, clears the entry and moves to stage 1
     * with the "Confirm Password" prompt. Typing 1,2,3,4 again saves state "true" and the PIN and
     * finishes. Typing 1,2,3,5 instead shows a mismatch toast and starts over at stage 0.
     */
    private void onDigitEntered() {
        digitCount++;
        updateDots();
        if (digitCount >= 4) {


            if (mode.contains("new") || mode.contains("change")){

                if(stage == 0) {
                    firstPassword = enteredPassword;
                    enteredPassword = ""; digitCount = 0; stage++;
                    messageText.setText("Confirm Password");
                    updateDots();
                }

                else if(stage == 1) { //checkPassword
                    // On success the state is written before the PIN and the pad closes; a
                    // mismatch can be retried with no limit.
                    if (enteredPassword.contains(firstPassword)) {
                        passwordStore.setPasswordState("true");
                        passwordStore.setPassword(enteredPassword);
                        ToastUtils.showSuccess(this, "Password Set Successfully", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        ToastUtils.showFailure(this, "Password Not Match", Toast.LENGTH_LONG).show();
                        digitCount = 0;
                        enteredPassword = "";
                        firstPassword = "";
                        // start over so the next entry has to be confirmed again
                        stage = 0;
                        messageText.setText("Enter New Password");
                        updateDots();
                    }
                }


            }
            else {

                 // In check mode a match clears AppState.checkPassword and closes the pad. A miss
                 // clears the entry but keeps the pad open, with no limit on attempts.
                 if (passwordStore.checkPassword(enteredPassword)) {

                    AppState.checkPassword = false;
                    finish();

                } else {

                    // The vibration setting is a string that counts as on when it contains "true";
                    // the buzz lasts 150 milliseconds.
                    if (settingsStore.getVibEnabled().contains("true")) {
                        vibrator.vibrate(150);
                    }
                    ToastUtils.showFailure(this, "Entered Wrong Password.", Toast.LENGTH_LONG).show();
                    enteredPassword = "";
                    digitCount = 0;
                    updateDots();
                }

            }
        }

    }

    /**
     * Clears the whole entry rather than the last digit; stage and firstPassword are kept, so in
     * the confirm stage only the confirmation is retyped.
     */
    public void cancel(View v) {
        enteredPassword = "";
        digitCount = 0;
        updateDots();


    }

    /**
     * Maps each of the ten digit button ids to its digit and appends it before onDigitEntered
     * counts it.
     */
    public void click(final View view) {

        if (view.getId() == R.id.no0) {
            enteredPassword = enteredPassword + "0";

        } else if (view.getId() == R.id.no1) {
            enteredPassword = enteredPassword + "1";

        } else if (view.getId() == R.id.no2) {
            enteredPassword = enteredPassword + "2";


        } else if (view.getId() == R.id.no3) {
            enteredPassword = enteredPassword + "3";

        } else if (view.getId() == R.id.no4) {
            enteredPassword = enteredPassword + "4";

        } else if (view.getId() == R.id.no5) {
            enteredPassword = enteredPassword + "5";

        } else if (view.getId() == R.id.no6) {
            enteredPassword = enteredPassword + "6";

        } else if (view.getId() == R.id.no7) {
            enteredPassword = enteredPassword + "7";

        } else if (view.getId() == R.id.no8) {
            enteredPassword = enteredPassword + "8";

        } else if (view.getId() == R.id.no9) {
            enteredPassword = enteredPassword + "9";

        }


        onDigitEntered();
    }

    // Dots styling
    public void updateDots() {
        // Fills as many dots, left to right, as digits have been typed; a count above 4 leaves the
        // dots as they were.
        if (digitCount == 0) {
            dot1.setImageResource(R.drawable.dot);
            dot2.setImageResource(R.drawable.dot);
            dot3.setImageResource(R.drawable.dot);
            dot4.setImageResource(R.drawable.dot);

        } else if (digitCount == 1) {
            dot1.setImageResource(R.drawable.dotd);
            dot2.setImageResource(R.drawable.dot);
            dot3.setImageResource(R.drawable.dot);
            dot4.setImageResource(R.drawable.dot);
        } else if (digitCount == 2) {
            dot1.setImageResource(R.drawable.dotd);
            dot2.setImageResource(R.drawable.dotd);
            dot3.setImageResource(R.drawable.dot);
            dot4.setImageResource(R.drawable.dot);

        } else if (digitCount == 3) {
            dot1.setImageResource(R.drawable.dotd);
            dot2.setImageResource(R.drawable.dotd);
            dot3.setImageResource(R.drawable.dotd);
            dot4.setImageResource(R.drawable.dot);

        } else if (digitCount == 4) {
            dot1.setImageResource(R.drawable.dotd);
            dot2.setImageResource(R.drawable.dotd);
            dot3.setImageResource(R.drawable.dotd);
            dot4.setImageResource(R.drawable.dotd);
        }
    }

    @Override
    public void onBackPressed() {
         // While setting or changing a PIN, back closes the pad normally. In check mode, back
         // sends the user to the home screen instead: the pad is not finished and
         // AppState.checkPassword is left as it is.
         if (mode.contains("new") || mode.contains("change")){
            AppState.checkPassword = false;
            super.onBackPressed();
        }
        else
        {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_activity);
        // initialization
        messageText = (TextView) findViewById(R.id.txt);
        dot1 = (ImageView) findViewById(R.id.dot1);
        dot2 = (ImageView) findViewById(R.id.dot2);
        dot3 = (ImageView) findViewById(R.id.dot3);
        dot4 = (ImageView) findViewById(R.id.dot4);

        settingsStore = new DatabaseHelper(this);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        enteredPassword = "";
        firstPassword="";

        mode = getIntent().getStringExtra("msg");

        // Set and change modes show the same prompt; only the extra's value tells them apart.
        if (mode.contains("new"))
        {
            messageText.setText("Enter New Password");
        }
        else if (mode.contains("change"))
        {
            messageText.setText("Enter New Password");
        }
        else {
            messageText.setText("Enter Password");
        }


        // An empty extra gets the check prompt above and then closes the pad.
        if (mode.length() <= 0) {
            finish();
        }
        passwordStore = new DatabaseHelper(this);

        // Ad

        new Handler().postDelayed(new Runnable() {
            public void run() {
                adView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = adManager.buildAdRequest();
                adView.loadAd(adRequest);
            }
        }, 250L);


    }


}
