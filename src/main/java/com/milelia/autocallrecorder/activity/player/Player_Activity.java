/*
 * Plays one call recording from a fixed folder on external storage and keeps a seek bar and two
 * time labels in step with the player. onCreate makes the MediaPlayer and finds the views, binds
 * the listeners, then picks a source from the intent. An "id" extra is looked up in the database
 * by loadFromId; otherwise a "file_path" extra is parsed by loadFromPath. Both build a CallRecord,
 * set the toolbar title and call prepareAndPlay, which starts playback and the progressUpdater
 * loop on the shared Handler. Seek-bar drags pause that loop, seek and restart it, and onDestroy
 * stops the loop and releases the player.
 */
package com.milelia.autocallrecorder.activity.player;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.milelia.autocallrecorder.BaseActivity;
import com.milelia.autocallrecorder.R;
import com.milelia.autocallrecorder.lib.PlayPauseView.PlayPauseView;
import com.milelia.autocallrecorder.lib.toast.ToastUtils;
import com.milelia.autocallrecorder.model.CallRecord;

public class Player_Activity extends BaseActivity implements MediaPlayer.OnCompletionListener,
    SeekBar.OnSeekBarChangeListener {

  CallRecord recording;
  TextView currentTimeView;
  TextView totalTimeView;
  AppCompatSeekBar seekBar;
  PlayPauseView playPauseView;
  Toolbar toolbar;
  /**
   * Created once in findViews and reused; prepareAndPlay resets it before each new data source.
   */
  private MediaPlayer mediaPlayer;
  /**
   * Runs progressUpdater; the same Handler is used to post and to remove it, so removeCallbacks
   * finds the pending tick.
   */
  private Handler handler = new Handler();
  private int skipForwardMs = 5000;
  private int skipBackMs = 5000;
  /**
   * Refresh loop: each run copies the player's duration and position into the labels and seek bar,
   * then posts itself again one second later.
   */
  private Runnable progressUpdater = new Runnable() {
    @Override
    public void run() {
      try {
        long totalDuration = mediaPlayer.getDuration();
        long currentDuration = mediaPlayer.getCurrentPosition();

        totalTimeView.setText(bannerManager.formatDuration(totalDuration));
        currentTimeView.setText(bannerManager.formatDuration(currentDuration));

        // The seek bar's max is set to 100 in prepareAndPlay, so toPercent's result is read on
        // that scale; onStopTrackingTouch maps it back with percentToMillis.
        int progress = bannerManager.toPercent(currentDuration, totalDuration);
        seekBar.setProgress(progress);

        handler.postDelayed(this, 1000);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
  /**
   * Builds a record from a bare filename by fixed character positions, then starts playback; a
   * null path closes the screen.
   */
  private void loadFromPath(String path){
    if (path != null){
      if (path.length() >= 18) {
        try {
          // Characters 0-13 are read as yyyyMMddHHmmss, index 16 is the call type, and indexes 14,
          // 15 and 17 are skipped.
          String year = path.substring(0, 4);
          String month = path.substring(4, 6);
          String day = path.substring(6, 8);
          String hour = path.substring(8, 10);
          String minute = path.substring(10, 12);
          String second = path.substring(12, 14);
          String calltype = path.substring(16, 17);

          // The number runs from index 18 to the next underscore and the name from there to the
          // next dot, so "..._5551234_Ann.amr" gives number "5551234" and name "Ann". With no
          // underscore after 18, indexOf returns -1, substring throws and the catch below closes
          // the screen.
          String number = path.substring(18, path.indexOf("_", 18));
          String name = path.substring(path.indexOf("_", 18) + 1, path.indexOf(".", path.indexOf("_", 18)));

          // A parsed file has no id, no duration and color index 0. Its favorite flag is true and
          // its cloud flag is "true".
          recording = new CallRecord("",
              path, number, hour + ":" + minute + ":" + second, year + "-" + month + "-" + day, calltype,
              name,
              "", false, true, 0, "true");
          // The title shows the name unless it equals "Unknown" in any case, in which case it
          // shows the number.
          toolbar.setTitle((name.compareToIgnoreCase("Unknown") != 0) ? name : number);
          setSupportActionBar(toolbar);
          if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
          }
          // load data and prepare to play
          mediaPlayer.setOnCompletionListener(this);
          prepareAndPlay();
        } catch (Exception e) {
          finish();
          e.printStackTrace();
        }
      }
    } else {
      finish();
    }
  }

  /**
   * Loads the record for a database id, sets the title and starts playback; a null id closes the
   * screen.
   */
  private void loadFromId(String id){
    if (id != null){
      String name = "Unknown";
      String number = "";
      Cursor cursor = null;
      try {
        cursor = bannerManager.databaseHelper.getRecordingById(id);
        // Moves to the first row. If the id matched nothing, the getString calls below throw and
        // the catch shows "File not found!!" and finishes.
        cursor.moveToNext();
        name = cursor.getString(cursor.getColumnIndex("person_name"));
        number = cursor.getString(cursor.getColumnIndex("phnumber"));
        // Any casing of "unknown" is rewritten to "Unknown", which the title check below then
        // replaces with the number.
        if (name.compareToIgnoreCase("unknown") == 0) {
          name = "Unknown";
        }
        // The "fav" column is text, so only a case-insensitive "true" counts as favorite.
        boolean fav = cursor.getString(cursor.getColumnIndex("fav")).compareToIgnoreCase("true") == 0;
        // Column 0 is taken as the record id, and the selected flag is always false here.
        recording = new CallRecord(
            cursor.getString(0),
            cursor.getString(cursor.getColumnIndex("filename")),
            cursor.getString(cursor.getColumnIndex("phnumber")),
            cursor.getString(cursor.getColumnIndex("call_time")),
            cursor.getString(cursor.getColumnIndex("call_date")),
            cursor.getString(cursor.getColumnIndex("call_type")),
            name,
            cursor.getString(cursor.getColumnIndex("total_time")),
            false, fav, 0,
            cursor.getString(cursor.getColumnIndex("is_cloud"))
        );
      } catch (Exception e) {
        // The return skips playback; the finally block still closes the cursor first.
        e.printStackTrace();
        ToastUtils.showFailure(this, "File not found!!", Toast.LENGTH_LONG).show();
        finish();
        return;
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
      toolbar.setTitle((name.compareToIgnoreCase("Unknown") != 0) ? name : number);
      setSupportActionBar(toolbar);
      if (getSupportActionBar() != null) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      }

      // load data and prepare to play
      mediaPlayer.setOnCompletionListener(this);
      prepareAndPlay();
    } else {
      finish();
    }
  }


  /**
   * Wires the seek bar to this activity's drag callbacks and the play/pause view to pause or
   * resume the player.
   */
  private void bindListeners() {
    seekBar.setOnSeekBarChangeListener(this);

    playPauseView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        playPauseView.toggle(true);

        // The player's own state decides the action, so a tap after playback completes starts it
        // again.
        if (mediaPlayer.isPlaying()) {
          mediaPlayer.pause();
        } else {
          mediaPlayer.start();
        }
      }
    });
  }

  /**
   * Must run before bindListeners and either load method, which all use the player and views made
   * here.
   */
  private void findViews() {
    mediaPlayer = new MediaPlayer();
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    currentTimeView = (TextView) findViewById(R.id.txt_current_time);
    totalTimeView = (TextView) findViewById(R.id.txt_total_time);
    seekBar = (AppCompatSeekBar) findViewById(R.id.sb_player);
    playPauseView = (PlayPauseView) findViewById(R.id.playpauseview);
  }


  /**
   * The file is always read from the recording folder under external storage, joined with the
   * record's filename; the same folder is where RecordingAdapter saves downloads.
   */
  public void prepareAndPlay() {
    try {
      String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
          "/android/data/.android/.secure/" +
          "call/recording" + "/" + recording
          .getFilename();
      // reset lets the player take a new data source, so this method can be called again on the
      // same player.
      mediaPlayer.reset();
      mediaPlayer.setDataSource(path);
      // prepare blocks until the file is ready, so start and the first progress tick only see a
      // prepared player.
      mediaPlayer.prepare();
      mediaPlayer.start();
      playPauseView.toggle(true);
      seekBar.setProgress(0);
      seekBar.setMax(100);
      scheduleProgress();
    } catch (Exception e){
      finish();
      ToastUtils.showFailure(Player_Activity.this, "File not found!!", Toast.LENGTH_LONG).show();
    }

  }

  /**
   * The first refresh is posted after 100 ms; later ones follow at one-second intervals from
   * progressUpdater.
   */
  public void scheduleProgress() {
    handler.postDelayed(progressUpdater, 100);
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    // Calls toggle as the play/pause click does when playback reaches the end; the refresh loop
    // keeps running.
    playPauseView.toggle(true);
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // Stops the refresh loop while the user drags, so ticks don't move the thumb under their
    // finger.
    handler.removeCallbacks(progressUpdater);
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // Removed again so that scheduleProgress below leaves exactly one pending loop.
    handler.removeCallbacks(progressUpdater);

    int duration = 0;
    try {
      duration = mediaPlayer.getDuration();

      int progress = seekBar.getProgress();
      // Maps the 0-100 thumb position back to milliseconds; for example, 50 on a 60000 ms file
      // maps to the middle of the file, assuming percentToMillis scales linearly.
      int desiredTime = bannerManager.percentToMillis(progress, duration);

      mediaPlayer.seekTo(desiredTime);
      scheduleProgress();
    } catch (Exception e) {
      e.printStackTrace();
      // If the player can't report a duration or seek, the screen closes with an error toast.
      finish();
      ToastUtils.showFailure(Player_Activity.this, "This Recorded File can't be play.", Toast.LENGTH_LONG).show();
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_player);

    try {
      Answers.getInstance().logCustom(new CustomEvent("Played Recorded"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    findViews();
    bindListeners();
    adManager.showNativeAd(Player_Activity.this, (LinearLayout) findViewById(R.id.ad_view), 320, R.string.native_large_ad_unit_id);
    // The "id" extra wins over "file_path"; with neither present the screen closes right away.
    if (getIntent().getStringExtra("id") != null) {
      loadFromId(getIntent().getStringExtra("id"));
    } else  if (getIntent().getStringExtra("file_path") != null) {
      loadFromPath(getIntent().getStringExtra("file_path"));
    } else {
      finish();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops the refresh loop and releases the player; it must not be used after this.
    handler.removeCallbacks(progressUpdater);
    mediaPlayer.release();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the home arrow closes the screen, yet true is returned for every item.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
    }
    return true;
  }
}
