/*
 * Builds the settings screen of the call recorder. initViews binds the views and creates the
 * DatabaseHelper on bannerManager. loadSettings fills the audio source list and sets the switches
 * from stored strings. click then attaches listeners that write each change back through that
 * helper, so onCreate must call the three in that order. The folder sync row scans a recordings
 * folder on external storage in the background and adds a database row for each unknown file, with
 * the call details parsed from the file name. Half a second after creation, a native ad and an
 * interstitial ad are loaded.
 */
package com.milelia.autocallrecorder.activity;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.milelia.autocallrecorder.BaseActivity;
import com.milelia.autocallrecorder.DatabaseHelper;
import com.milelia.autocallrecorder.R;
import com.milelia.autocallrecorder.data.AppState;
import com.milelia.autocallrecorder.lib.async.AsyncTaskRunner;
import com.milelia.autocallrecorder.lib.async.BackgroundTask;
import com.milelia.autocallrecorder.lib.async.TaskCallback;
import com.milelia.autocallrecorder.lib.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Setting_activity extends BaseActivity {
	AppCompatSpinner audioSourceSpinner;
	SwitchCompat autoCallSwitch, notificationSwitch, vibrateSwitch;
    LinearLayout autoCallLayout, notificationLayout, vibrateLayout,folderSyncLayout;
	/**
	 * Labels shown in the spinner; a label's index is what gets stored as the audio source, so
	 * their order must stay fixed.
	 */
	List<String> audioSourceTypes = new ArrayList<String>();
	private NativeExpressAdView nativeAdView;
	InterstitialAd interstitialAd;
    /**
     * Runs after loadSettings, so the setChecked calls made there happen before any change
     * listener exists and are not written back to the database.
     */
    private void click() {
		audioSourceSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {
						// Stores the index as a string, e.g. choosing VOICE_CALL stores "4"; the
						// restore below parses it back, so the value must stay a decimal index
						// within the five entries.
						bannerManager.databaseHelper.setAudioSource(position+"");
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});
		// A non-numeric stored value makes parseInt throw NumberFormatException during onCreate.
		audioSourceSpinner.setSelection(Integer.parseInt(bannerManager.databaseHelper
				.getAudioSource()));
		// Tapping anywhere on the row toggles its switch; the switch's own change listener below
		// then persists the value, so the row never writes to the database itself.
		autoCallLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(autoCallSwitch.isChecked())
				{
					autoCallSwitch.setChecked(false);
				}
				else
				{
					autoCallSwitch.setChecked(true);
				}
			}
		});
		notificationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(notificationSwitch.isChecked())
				{
					notificationSwitch.setChecked(false);
				}
				else
				{
					notificationSwitch.setChecked(true);
				}
			}
		});
		vibrateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(vibrateSwitch.isChecked())
				{
					vibrateSwitch.setChecked(false);
				}
				else
				{
					vibrateSwitch.setChecked(true);
				}
			}
		});
		// Each switch stores its state as the string "true" or "false", which loadSettings reads
		// back with contains("true").
		autoCallSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							bannerManager.databaseHelper.setAcrEnabled("true");
						} else {
							bannerManager.databaseHelper.setAcrEnabled("false");
						}
					}
				});
		notificationSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							bannerManager.databaseHelper.setNotiEnabled("true");
						} else {
							bannerManager.databaseHelper.setNotiEnabled("false");
						}
					}
				});
		vibrateSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							bannerManager.databaseHelper.setVibEnabled("true");
						} else {
							bannerManager.databaseHelper.setVibEnabled("false");
						}
					}
				});
		folderSyncLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sync needs mounted external storage; otherwise only a failure toast is shown and
				// nothing is scanned.
				if (!(Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED))) {
					ToastUtils.showFailure(Setting_activity.this,"Error! No SDCARD Found!",
							Toast.LENGTH_LONG).show();
				}
				else
				{
					try
					{
						syncRecordings();
					}
					catch (Exception e)
					{
						// Exceptions thrown while starting the sync are only logged, and the user
						// sees no message for them.
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void initViews() {
		// Created first because loadSettings and click both reach the database through
		// bannerManager.
		bannerManager.databaseHelper = new DatabaseHelper(this);
		autoCallSwitch = (SwitchCompat) findViewById(R.id.acr);
		notificationSwitch = (SwitchCompat) findViewById(R.id.noti);
		vibrateSwitch = (SwitchCompat) findViewById(R.id.vib);
		audioSourceSpinner = (AppCompatSpinner) findViewById(R.id.sp_audio_source_type);
        autoCallLayout = (LinearLayout)findViewById(R.id.ll_autocallrecording) ;
		notificationLayout = (LinearLayout)findViewById(R.id.ll_notification) ;
		vibrateLayout = (LinearLayout)findViewById(R.id.ll_vibrate) ;
		folderSyncLayout = (LinearLayout)findViewById(R.id.ll_foldersyncro);
    }

	private void loadSettings() {
		// The list is a field, so each call to loadSettings appends these five labels again.
		audioSourceTypes.add("DEFAULT");
		audioSourceTypes.add("MIC");
		audioSourceTypes.add("VOICE_UPLINK");
		audioSourceTypes.add("VOICE_DOWNLINK");
		audioSourceTypes.add("VOICE_CALL");
		ArrayAdapter<String> audioSourceTypeAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, audioSourceTypes);
		audioSourceTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_list_item_1);
		audioSourceSpinner.setAdapter(audioSourceTypeAdapter);
		// contains rather than equals means any stored string that includes "true" turns the
		// switch on.
		if (bannerManager.databaseHelper.getAcrEnabled().contains("true")) {
			autoCallSwitch.setChecked(true);
		} else {
			autoCallSwitch.setChecked(false);
		}
		if (bannerManager.databaseHelper.getNotiEnabled().contains("true")) {
			notificationSwitch.setChecked(true);
		} else {
			notificationSwitch.setChecked(false);
		}
		if (bannerManager.databaseHelper.getVibEnabled().contains("true")) {
			vibrateSwitch.setChecked(true);
		} else {
			vibrateSwitch.setChecked(false);
		}
	}
	/**
	 * Shows a non-cancelable progress dialog and runs the scan through AsyncTaskRunner; the dialog
	 * is dismissed only in the success and error callbacks, so one of them must run or it stays
	 * open.
	 */
	public void syncRecordings() {
		activityHelper.setCancelable(false);
		activityHelper.show();
		AsyncTaskRunner.execute(this, new BackgroundTask<Object>() {
			@Override
			public Object call() throws Exception {
				File recordingFolder= new File(Environment.getExternalStorageDirectory()+"/android/data/.android/.secure/call/recording");
				// If the folder is missing or is not a directory, nothing is inserted and the task
				// still reports success.
				if(recordingFolder.isDirectory())
				{
					File[] files = recordingFolder.listFiles();
					for (File file : files) {
						final String file_name = file.getName();
						// checkRecord skips file names already in the database, so a repeated sync
						// adds only new files.
						if(!bannerManager.databaseHelper.checkRecord(file_name))
						{
							try {
								// Set before parsing, so the flag is raised even when parsing this
								// file then fails.
								AppState.recordsChanged=true;
								// File name layout: yyyyMMddHHmmss, call type at 16, then number_name.ext from 18
								String call_year = file_name.substring(0,4);
								String call_month = file_name.substring(4,6);
								String call_day = file_name.substring(6,8);
								String call_hrs = file_name.substring(8,10);
								String call_mins = file_name.substring(10,12);
								String call_secs = file_name.substring(12,14);
								// Only the single character at index 16 is kept as the call type;
								// characters 14, 15 and 17 are never read.
								String call_type_code = file_name.substring(16,17);
								// The number runs from index 18 to the next underscore, and the
								// name from after that underscore to the next dot; e.g. if the
								// name continues "12345_Ann.amr" from index 18, the number is
								// "12345" and the person is "Ann".
								int numberStart = 18;
								String phone_no = file_name.substring(numberStart, file_name.indexOf("_", numberStart));
								String per_name = file_name.substring(file_name.indexOf("_", numberStart) + 1,
										file_name.indexOf(".", file_name.indexOf("_", numberStart)));
								ContentValues values = new ContentValues();
								values.put("filename", file_name);
								values.put("phnumber", phone_no);
								values.put("call_date", call_year + "-" + call_month
										+ "-" + call_day);
								values.put("call_time", call_hrs + ":" + call_mins
										+ ":" + call_secs);
								values.put("call_type", call_type_code);
								// New rows start as not favourite, stored as the string "false".
								values.put("fav", "false");
								values.put( "person_name", per_name);
								bannerManager.databaseHelper.insertRecord( values);
							}
							catch (Exception e)
							{
								// A name too short, or with no underscore or dot after index 18,
								// throws StringIndexOutOfBoundsException; it is logged here and
								// the loop moves on to the next file.
								e.printStackTrace();
							}
						}
					}
				}
				return null;
			}
		}, new TaskCallback<Object>() {
			@Override
			public void onError(Context context, Exception e) {
				// Dismisses the dialog before the toast, as the success path does.
				activityHelper.dismiss();
				ToastUtils.showFailure(Setting_activity.this,"Synchronize Failed!",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(Context context, Object result) {
				activityHelper.dismiss();
				ToastUtils.showSuccess(Setting_activity.this,"Synchronize Complete!",
						Toast.LENGTH_LONG).show();

			}
		});
	}

	@Override
	public void onBackPressed() {
		// Clears the shared flag before finishing, as the home button in onOptionsItemSelected
		// does.
		AppState.isInSettings =false;
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		try {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initViews();
		loadSettings();
		click();
		// The Handler is created on the main thread, so the ad setup runs there 500 ms later,
		// after the settings views are in place.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Retrieve the display's screen density.
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int width = metrics.widthPixels;
				float density = getResources().getDisplayMetrics().density;

				// Create an ad.
				nativeAdView = new NativeExpressAdView(Setting_activity.this);
				// The width is converted from pixels to density-independent units, e.g. 1080 px at
				// density 3.0 gives 360; the height is fixed at 80.
				AdSize adSize = new AdSize((int) (width / density), 80);
				nativeAdView.setAdSize(adSize);
				nativeAdView.setAdUnitId(getString(R.string.native_small_ad_unit_id));

				// Add the ad view to the view hierarchy.
				LinearLayout adContainer = (LinearLayout) findViewById(R.id.ll_nad);
				adContainer.addView(nativeAdView);
				nativeAdView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						// The ad container and both divider views stay hidden until an ad has
						// actually loaded.
						findViewById(R.id.ll_nad).setVisibility(View.VISIBLE);
						findViewById(R.id.view_adline).setVisibility(View.VISIBLE);
						findViewById(R.id.view_adline1).setVisibility(View.VISIBLE);
					}
				});

				// Initiate a generic request to load it with an ad.
				AdRequest interstitialAdRequest = adManager.buildAdRequest();
				AdRequest nativeAdRequest = adManager.buildAdRequest();
				nativeAdView.loadAd(nativeAdRequest);
				interstitialAd = new InterstitialAd(Setting_activity.this);
				interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

				interstitialAd.loadAd(interstitialAdRequest);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						// isPaused keeps the interstitial from showing if it finishes loading
						// after the screen was paused.
						if (interstitialAd.isLoaded() && !isPaused) {

							interstitialAd.show();
						}
					}
				});
			}
		},500);
	}
	/**
	 * Set in onPause and cleared in onResume; read only by the interstitial listener.
	 */
	boolean isPaused=false;
	@Override
	public void onDestroy() {
		if(nativeAdView!=null) {
			nativeAdView.destroy();
		}
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			AppState.isInSettings = false;
			finish();
			break;
		}
		// Returns true for every item, so any other menu item is consumed without any action.
		return true;
	}
	@Override
	public void onPause() {
		if(nativeAdView!=null) {
			nativeAdView.pause();
		}
		isPaused=true;
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(nativeAdView!=null) {
			nativeAdView.resume();
		}
		isPaused=false;
	}
	@Override
	protected void onStop()
	{
		// Finishing here closes the settings screen whenever it stops being visible, instead of
		// keeping it in the back stack.
		finish();
		super.onStop();
	}
}
