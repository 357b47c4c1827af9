/*
 * Startup gate that makes sure the runtime permissions the recorder needs are granted before
 * New_Activity opens. On Android 6.0 (M) and later, requestMissingPermissions asks only for those
 * not yet granted, using request code 1. If none are missing, it goes straight to New_Activity and
 * finishes. The system's answer arrives in onRequestPermissionsResult, which moves on when all are
 * granted. Otherwise it shows either a toast or a dialog whose OK button repeats the request.
 * Before M, the screen forwards at once.
 */
package com.milelia.autocallrecorder.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.milelia.autocallrecorder.R;
import com.milelia.autocallrecorder.lib.AnalyticsTracker;
import com.milelia.autocallrecorder.lib.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Permission_activity extends AppCompatActivity {


    /**
     * Both buttons share one listener, which tells them apart by the which argument that onClick
     * receives.
     */
    private void showDialog(String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", listener)
                .create()
                .show();
    }

    /**
     * Returns false when a request was sent and its answer is still to come in
     * onRequestPermissionsResult. Returns true when nothing was missing and New_Activity has been
     * started.
     */
    private boolean requestMissingPermissions() {

        List<String> requests = new ArrayList<>();

        if( ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            requests.add(Manifest.permission.READ_PHONE_STATE);
        }
        if( ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            requests.add(Manifest.permission.RECORD_AUDIO);
        }
        if( ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            requests.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // READ_EXTERNAL_STORAGE is checked only from Jelly Bean (API 16) on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requests.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        if( ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            requests.add(Manifest.permission.READ_CONTACTS);
        }
        if( ContextCompat.checkSelfPermission(this, Manifest.permission.PROCESS_OUTGOING_CALLS)
                != PackageManager.PERMISSION_GRANTED) {
            requests.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
        }
        if( ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE)
                != PackageManager.PERMISSION_GRANTED) {
            requests.add(Manifest.permission.VIBRATE);
        }

        if (!requests.isEmpty()) {
            // Request code 1 is the only code onRequestPermissionsResult handles, so the answer to
            // this request lands there.
            ActivityCompat.requestPermissions(this, requests.toArray(new String[requests.size()]), 1);
            return false;
        } else {
            Intent inte = new Intent(this, New_Activity.class);
            startActivity(inte);
            Permission_activity.this.finish();

            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from the start tracking call is printed and startup continues.
        try {
            AnalyticsTracker.trackStart();
        }catch (Exception e){
            e.printStackTrace();
        }

        setContentView(R.layout.activity_permission);

        // Runtime permission requests exist from Android 6.0 (API 23); earlier versions grant
        // manifest permissions at install time.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            requestMissingPermissions();
        }else{
            Intent in = new Intent(this, New_Activity.class);
            startActivity(in);
            Permission_activity.this.finish();
        }
    }

    @Override
     public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Each permission starts as granted and is then overwritten by the answers, so
            // permissions left out of this request because they were already granted still pass
            // the check below. Example: if only RECORD_AUDIO was requested and denied, the map
            // holds granted for the rest and denied for RECORD_AUDIO, and the denied branch runs.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                Map<String,Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                }
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.PROCESS_OUTGOING_CALLS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.VIBRATE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                if (grantResults.length > 0) {
                    // Answers are copied by position, pairing permissions[i] with grantResults[i];
                    // with empty results nothing is done and the screen stays open with no further
                    // prompt.
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // Every permission in the map must read granted before New_Activity is opened.
                    if (perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.PROCESS_OUTGOING_CALLS) == PackageManager.PERMISSION_GRANTED) {
                        // All Permissions Granted
                        Intent in = new Intent(Permission_activity.this, New_Activity.class);
                        startActivity(in);
                        Permission_activity.this.finish();

                    } else {
                        // Permission Denied
                        if (!(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.VIBRATE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.PROCESS_OUTGOING_CALLS))) {

                            // Reached when no listed permission has a rationale to show, which for
                            // a denied permission means the system will not prompt again. Only a
                            // toast pointing the user to the settings is shown, and the screen
                            // stays open.
                            ToastUtils.showSuccess(this, "Go to Permissions to Grant Contact,Storage and Phone Permission", Toast.LENGTH_LONG).show();

                        } else {
                            // At least one denied permission can still be asked for. OK runs
                            // requestMissingPermissions again, which requests whatever is still
                            // missing. Cancel closes the activity without opening New_Activity.
                            showDialog("Contact,Storage and Phone Permission required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dlg, int i) {
                                            switch (i) {
                                                case AlertDialog.BUTTON_POSITIVE:
                                                    requestMissingPermissions();
                                                    break;
                                                case AlertDialog.BUTTON_NEGATIVE:
                                                    Permission_activity.this.finish();
                                                    break;
                                            }
                                        }
                                    });
                        }
                    }
                }
                break;
            }
        }
    }
}
