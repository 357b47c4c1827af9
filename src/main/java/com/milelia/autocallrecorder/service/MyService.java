package com.milelia.autocallrecorder.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;

import com.milelia.autocallrecorder.DatabaseHelper;
import com.milelia.autocallrecorder.R;
import com.milelia.autocallrecorder.data.AppState;
import com.milelia.autocallrecorder.util.AppUtils;
import com.milelia.autocallrecorder.util.Logger;
import com.milelia.autocallrecorder.util.NotificationHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the current call: started by MyReceiver when a call is answered or dialled, stopped
 * when the phone is idle again.
 */
public class MyService extends Service {
    private AppUtils appUtils;
    private DatabaseHelper databaseHelper;
    private MediaRecorder recorder;
    private File file;
    private String number;
    private long startTime;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Names the file {@code yyyyMMddHHmmss__<type>_<number>_<name>.3gp} (type 1 incoming,
     * 2 outgoing), adds its row and starts recording. A second start of the same call is ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (file != null) {
            return START_NOT_STICKY;
        }
        appUtils = new AppUtils(this);
        databaseHelper = appUtils.databaseHelper;
        number = AppState.phoneNumber;
        String type = AppState.callState.contains("outgoing") ? "2" : "1";
        String name = AppUtils.getContactName(this, number);
        Date now = new Date();
        File dir = new File(Environment.getExternalStorageDirectory()
                + "/android/data/.android/.secure/call/recording/");
        dir.mkdirs();
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now)
                + "__" + type + "_" + number + "_" + name + ".3gp";
        file = new File(dir, fileName);

        ContentValues values = new ContentValues();
        values.put("filename", fileName);
        values.put("phnumber", number);
        values.put("call_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
        values.put("call_time", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
        values.put("call_type", type);
        values.put("person_name", name);
        values.put("fav", "false");
        databaseHelper.insertRecord(values);

        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(Integer.parseInt(databaseHelper.getAudioSource()));
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            AppState.isRecording = true;
        } catch (Exception e) {
            Logger.logWithTag("recorder", "start failed " + e);
            recorder.release();
            recorder = null;
        }
        return START_NOT_STICKY;
    }

    /**
     * Stores the length of the recording, or removes its row and file when recording failed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (file == null) {
            return;
        }
        boolean recorded = recorder != null;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Stopping before any audio arrived leaves no usable file.
                recorded = false;
            }
            recorder.release();
            recorder = null;
        }
        if (recorded) {
            databaseHelper.setLatestTotalTime(appUtils.formatDuration(System.currentTimeMillis() - startTime));
        } else {
            databaseHelper.deleteLatestRecording();
            file.delete();
        }
        AppState.isRecording = false;
        AppState.recordsChanged = true;
        if (recorded && databaseHelper.getNotiEnabled().contains("true")) {
            NotificationHelper.show(this, getString(R.string.app_name), "Call recorded: " + number);
        }
    }
}
