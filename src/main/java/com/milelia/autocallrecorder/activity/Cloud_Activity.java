/*
 * Shows a two-tab pager (account and file list) and manages a Google Drive API client. onCreate
 * reads the saved isLogin flag into loggedIn, builds the tabs, and then builds the client, which
 * connects at once only when that flag was set. A successful connection saves the flag and calls
 * refresh on both CloudListener fields. A failure that has a resolution starts a sign-in flow
 * whose result returns through onActivityResult; other failures show a Play services error dialog.
 * onDestroy disconnects the client.
 */
package com.milelia.autocallrecorder.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.milelia.autocallrecorder.BaseActivity;
import com.milelia.autocallrecorder.R;
import com.milelia.autocallrecorder.data.AppState;
import com.milelia.autocallrecorder.fragment.CloudAccountFragment;
import com.milelia.autocallrecorder.fragment.CloudListFragment;
import com.milelia.autocallrecorder.lib.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class Cloud_Activity extends BaseActivity {
	private ViewPager viewPager;
	/**
	 * Notified after Drive connects; onConnected calls refresh on both without a null check, so
	 * both must be assigned before a connection can succeed.
	 */
	public CloudListener filesFragment;
	public CloudListener accountFragment;
	/**
	 * Mirrors the saved isLogin flag: read in onCreate and set to true in onConnected.
	 */
	public Boolean loggedIn = false;

	/**
	 * Insertion order fixes the tab order, so position 0 is Account and position 1 is Files;
	 * TabLayout takes its labels from getPageTitle.
	 */
	private void setupViewPager(ViewPager vp) {
		TabPagerAdapter adapter = new TabPagerAdapter(
				getSupportFragmentManager());
		adapter.addFragment(new CloudAccountFragment(), "Account");
		adapter.addFragment(new CloudListFragment(), "Files");
		vp.setAdapter(adapter);
	}

	/**
	 * Building the client does not connect it, so a first-time user stays unconnected until
	 * something calls connect() on apiClient.
	 */
	private void connectDrive() {
		apiClient = new GoogleApiClient.Builder(this)
				.addApi(Drive.API)
				.addScope(Drive.SCOPE_FILE)
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnectionSuspended(int i) {
						// A suspension only dismisses activityHelper; loggedIn and the saved flag
						// keep their values.
						activityHelper.dismiss();
					}

					@Override
					public void onConnected(Bundle bundle) {
						activityHelper.dismiss();
						// Saving isLogin makes the next onCreate call connect() on the client right
						// away.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("isLogin", true);
						editor.apply();
						loggedIn = true;
						accountFragment.refresh();
						filesFragment.refresh();
					}
				})
				.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult connectionResult) {
						if (connectionResult.hasResolution()) {
							try {
								// Request code 123 sends the resolution result to
								// onActivityResult, which calls apiClient.connect() again only on
								// RESULT_OK.
								connectionResult.startResolutionForResult(Cloud_Activity.this, 123);
							} catch (IntentSender.SendIntentException e) {
								ToastUtils.showFailure(Cloud_Activity.this, "Google Drive sign-in failed", Toast.LENGTH_LONG).show();
							}
						} else {
							// Request code 0 does not match any case in onActivityResult, so
							// closing this dialog leads to no retry.
							GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), Cloud_Activity.this, 0).show();
						}
					}
				}).build();

		if (this.loggedIn) {
			this.apiClient.connect();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Must run before connectDrive, which reads loggedIn to decide whether to connect.
		loggedIn = prefs.getBoolean("isLogin", false);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		setupViewPager(viewPager);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		connectDrive();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every result, including a cancelled sign-in, before the request code is
		// checked.
		activityHelper.dismiss();
		switch (requestCode) {
			case 123:
				if (resultCode == RESULT_OK) {
					apiClient.connect();
				}
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		AppState.showInterstitial = false;
		super.onBackPressed();
		// The fade replaces the default exit animation because it is set right after the activity
		// finishes.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onDestroy() {
		// Built in onCreate, so it is always there.
		apiClient.disconnect();
		super.onDestroy();
	}

	/**
	 * After each successful connection, refresh is called on the account listener and then on the
	 * files listener.
	 */
	public interface CloudListener {
		public void refresh();

		public void reset();
	}

	/**
	 * Fragments and titles sit in two parallel lists indexed by page position, and addFragment
	 * appends to both so they stay the same length. A position of getCount() or more throws from
	 * either list.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {
		private final List<Fragment> mFragments = new ArrayList<>();
		private final List<String> mFragmentTitles = new ArrayList<>();
		TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		void addFragment(Fragment fragment, String title) {
			mFragments.add(fragment);
			mFragmentTitles.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitles.get(position);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			// The Up arrow behaves like Back, and the method returns true for every item,
			// including ones it does not handle.
			case android.R.id.home:
				AppState.showInterstitial = false;
				onBackPressed();
				break;
		}
		return true;
	}
}
