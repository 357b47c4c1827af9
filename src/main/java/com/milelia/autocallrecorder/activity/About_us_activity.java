package com.milelia.autocallrecorder.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.milelia.autocallrecorder.BaseActivity;
import com.milelia.autocallrecorder.R;

/**
 * Shows the app's name and version; Up or back closes it.
 */
public class About_us_activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        PackageManager packageManager = getPackageManager();
        ((TextView) findViewById(R.id.about_app_name)).setText(getApplicationInfo().loadLabel(packageManager));
        try {
            ((TextView) findViewById(R.id.about_version)).setText("Version "
                    + packageManager.getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
