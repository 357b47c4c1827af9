/*
 * Plays the splash animations, waits about 1.3 seconds on a background thread, logs an analytics
 * start, and then moves on to New_Activity. On Android M and later it first checks up to seven
 * runtime permissions and requests any that are missing. onRequestPermissionsResult opens
 * New_Activity only when all of them are granted, and otherwise shows a rationale dialog or a
 * toast. Before M it opens New_Activity directly. The splashThread field links the waiting thread
 * to onDestroy, which interrupts it.
 */
package com.milelia.autocallrecorder.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.autocallrecorder.BaseActivity;
import com.milelia.autocallrecorder.R;
import com.milelia.autocallrecorder.lib.AnalyticsTracker;
import com.milelia.autocallrecorder.lib.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Splash_Activity extends BaseActivity {

	/**
	 * Kept as a field so onDestroy can interrupt the wait.
	 */
	Thread splashThread;
	/**
	 * One listener serves both buttons and tells them apart by its which argument.
	 */
	private void showPermissionDialog(String message,
									  DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton("OK", onClickListener)
				.setNegativeButton("Cancel", onClickListener)
				.create()
				.show();
	}
	/**
	 * The logo animates at once, the app name 50 ms later and the description 300 ms later, all
	 * with the same translate animation posted on bannerManager's handler.
	 */
	private void startAnimations() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.translate);
		anim.reset();
		ImageView l = (ImageView) findViewById(R.id.splash);
		final TextView txt = (TextView) findViewById(R.id.txt_appname);
		final TextView txt_descr = (TextView) findViewById(R.id.txt_app_short_description);
	    l.startAnimation(anim);
	    bannerManager.handler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
				Animation anim2 = AnimationUtils.loadAnimation(Splash_Activity.this, R.anim.translate);
				anim2.reset();
				txt.setVisibility(View.VISIBLE);
				txt.startAnimation(anim2);
	        }

	    }, 50);
	    bannerManager.handler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
				Animation anim3 = AnimationUtils.loadAnimation(Splash_Activity.this, R.anim.translate);
				anim3.reset();
				txt_descr.setVisibility(View.VISIBLE);
				txt_descr.startAnimation(anim3);
	        }

	    }, 300);

		// Sleeps in 100 ms steps until 1300 ms have passed. An interrupt makes sleep throw, the
		// empty catch swallows it, and proceedToMain is never reached.
		splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					int splashTime = 1300;

					while (waited < splashTime) {
						sleep(100);
						waited += 100;
					}
					// Called on the splash thread, not on the main thread.
					proceedToMain();
				} catch (Exception e) {
				}
			}
		};
		splashThread.start();
	}
	private void proceedToMain() {
			// An analytics failure is only logged and does not stop the move to the next screen.
			try {
				AnalyticsTracker.trackStart();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Runtime permissions exist only from M on, so older versions skip the checks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestMissingPermissions();
			} else {
				startActivity(new Intent(Splash_Activity.this,
						New_Activity.class));
				finish();
			}
	}

	/**
	 * Collects each permission not yet granted and requests them all at once under request code 1;
	 * if none is missing, it opens New_Activity and returns true. It returns false whenever a
	 * request was made, and neither caller in this class reads the result.
	 */
	private boolean requestMissingPermissions() {
		boolean permissionGranted = false;
		List<String> requiredPermissionList = new ArrayList<>();
		// One variable holds each check result in turn, so each result must be compared before the
		// next check overwrites it.
		int hasReadContactsPermission = ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.READ_PHONE_STATE);
		if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
			requiredPermissionList.add(android.Manifest.permission.READ_PHONE_STATE);
		}
		hasReadContactsPermission = ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.RECORD_AUDIO);
		if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
			requiredPermissionList.add(android.Manifest.permission.RECORD_AUDIO);
		}
		hasReadContactsPermission = ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
			requiredPermissionList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		// Below Jelly Bean this check is skipped, and the second condition on the next line keeps
		// the leftover WRITE_EXTERNAL_STORAGE result from adding READ_EXTERNAL_STORAGE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			hasReadContactsPermission = ContextCompat.checkSelfPermission(this,
					android.Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			requiredPermissionList.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		hasReadContactsPermission = ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.READ_CONTACTS);
		if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
			requiredPermissionList.add(android.Manifest.permission.READ_CONTACTS);
		}
		hasReadContactsPermission = ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.PROCESS_OUTGOING_CALLS);
		if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
			requiredPermissionList.add(android.Manifest.permission.PROCESS_OUTGOING_CALLS);
		}
		hasReadContactsPermission = ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.VIBRATE);
		if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
			requiredPermissionList.add(android.Manifest.permission.VIBRATE);
		}
		if (!requiredPermissionList.isEmpty()) {
			String[] permissions = requiredPermissionList.toArray(new String[requiredPermissionList.size()]);
			// Request code 1 must match the case handled in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this, permissions, 1);
		} else {
			permissionGranted = true;
			startActivity(new Intent(Splash_Activity.this, New_Activity.class));
			finish();
		}
		return permissionGranted;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		startAnimations();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving or rotating stops the wait, so MainActivity is not opened for a closed splash.
		splashThread.interrupt();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1: {
				// Each expected permission starts as granted, so one left out of the request
				// because it was already granted counts as granted; the reported results then
				// overwrite the requested entries.
				Map<String, Integer> permissionMap = new HashMap<>();
				permissionMap.put(android.Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
				permissionMap.put(android.Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
				permissionMap.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					permissionMap.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				}
				permissionMap.put(android.Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
				permissionMap.put(android.Manifest.permission.PROCESS_OUTGOING_CALLS, PackageManager.PERMISSION_GRANTED);
				permissionMap.put(android.Manifest.permission.VIBRATE, PackageManager.PERMISSION_GRANTED);
				// With an empty result array nothing happens: no activity is started and no dialog
				// is shown.
				if (grantResults.length > 0) {
					for (int i = 0; i < permissions.length; i++)
						permissionMap.put(permissions[i], grantResults[i]);
					// All seven must be granted to continue; e.g. if only RECORD_AUDIO is denied,
					// the else branch runs.
					if (permissionMap.get(android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
							permissionMap.get(android.Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED &&
							permissionMap.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
							permissionMap.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
							permissionMap.get(android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
							permissionMap.get(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
							permissionMap.get(android.Manifest.permission.PROCESS_OUTGOING_CALLS) == PackageManager.PERMISSION_GRANTED) {
						startActivity(new Intent(
								Splash_Activity.this, New_Activity.class));
						Splash_Activity.this.finish();
					} else {
						// shouldShowRequestPermissionRationale is true for a permission that was
						// denied without "don't ask again", so the dialog appears only if at least
						// one can still be requested.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS)
								|| ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.VIBRATE)
								|| ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
								|| ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
								|| ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.RECORD_AUDIO)
								|| ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)
								|| ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.PROCESS_OUTGOING_CALLS)) {
							showPermissionDialog("Contact,Storage and Phone Permission required for this app",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switch (which) {
												case DialogInterface.BUTTON_POSITIVE:
													// OK runs the check again, which requests only the
													// permissions still missing; Cancel closes the
													// splash.
													requestMissingPermissions();
													break;
												case DialogInterface.BUTTON_NEGATIVE:
													finish();
													break;
											}
										}
									});
						} else {
							// After this toast the splash stays open and nothing further is
							// triggered.
							ToastUtils.showSuccess(Splash_Activity.this, "Go to Permissions to Grant Contact,Storage and Phone Permission", Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
			}
		}
	}
}
