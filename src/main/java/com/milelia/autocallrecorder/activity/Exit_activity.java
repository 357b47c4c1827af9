/*
 * Builds a grid of app entries from the JSON that DatabaseHelper stores, or from its built-in list
 * when nothing is stored. Each row of data.exit_data becomes an ExitApp with name, img and pkg,
 * shown through RecordListAdapter. Cancel goes back, exit also finishes the tracked New_Activity,
 * and rate_app hands off to bannerManager.
 */
package com.milelia.autocallrecorder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.milelia.autocallrecorder.BaseActivity;
import com.milelia.autocallrecorder.R;
import com.milelia.autocallrecorder.data.DatabaseHelper;
import com.milelia.autocallrecorder.data.ExitApp;
import com.milelia.autocallrecorder.recordlist.RecordListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Exit_activity extends BaseActivity {
	ArrayList<ExitApp> apps = new ArrayList<>();
	DatabaseHelper storage;
	GridView gridView;

	private void setupGrid() {
		gridView = (GridView) findViewById(R.id.gridview1);
		RecordListAdapter adapter = new RecordListAdapter(getApplicationContext(), apps);
		gridView.setAdapter(adapter);
	}

	public void cancel(View view) {
		onBackPressed();
	}

	public void exit(View view) {
		// currentActivity is null when no main activity is tracked, so only a live one is
		// finished.
		if (New_Activity.currentActivity != null) {
			New_Activity.currentActivity.finish();
		}

		finish();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		setContentView(R.layout.activity_exit);
		storage = new DatabaseHelper(this);
		try {
			// A malformed stored string, or a missing data or exit_data key, throws here and
			// leaves apps empty.
			JSONObject jsonObject = new JSONObject(storage.getData());
			JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("exit_data");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject row = jsonArray.getJSONObject(i);

				// A row without any of the three keys throws and ends the loop, so only the rows
				// before it are kept.
				apps.add( new ExitApp(row.getString("name"), row.getString("img"), row.getString("pkg")));
			}

			setupGrid();
		} catch (JSONException error1) {
			error1.printStackTrace();
		}
		// Also runs after a parse failure, so the grid still shows whatever rows were collected,
		// possibly none.
		setupGrid();
	}

	public void rate_app(View v) {
		bannerManager.rate_app();
	}
}
