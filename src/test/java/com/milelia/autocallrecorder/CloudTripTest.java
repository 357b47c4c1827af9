/*
 * Exercises cloud backup and restore through the real screens under Robolectric. Recordings are
 * written to external storage with matching database rows. The favourites screen's cloud icon
 * copies each one into a drive folder under the app's files dir, named after the app, and the
 * Cloud screen lists that folder and restores a tapped file. settle and awaitStarted poll because
 * the work finishes in the background and posts back to the main looper. Each test checks bytes or
 * folders on disk as well as views.
 */
package com.milelia.autocallrecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.milelia.autocallrecorder.activity.Cloud_Activity;
import com.milelia.autocallrecorder.activity.Favorite_activity;
import com.milelia.autocallrecorder.activity.player.Player_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Backs up two recordings from the favourites screen into the Drive replacement, lists
 * them on the Cloud screen, removes one local file and taps it there: it comes back from Drive
 * with the same bytes and the player opens on it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTripTest {
    /**
     * Each name has 14 timestamp digits and two underscores, so index 16 holds the call type and
     * the number runs from index 18 to the next underscore.
     */
    private static final String FIRST = "20240102103005__1_5551234_Alice.3gp";
    private static final String SECOND = "20240103114510__2_5559876_Bob.3gp";

    @Test
    public void backupListAndDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is the folder the app records into and restores to.
        File dir = new File(Environment.getExternalStorageDirectory() + "/android/data/.android/.secure/call/recording");
        dir.mkdirs();
        // The 2500 bytes follow i*7 truncated to a byte, so a shortened or shifted copy would not
        // compare equal.
        byte[] audio = new byte[2500];
        for (int i = 0; i < audio.length; i++) {
            audio[i] = (byte) (i * 7);
        }
        for (String name : new String[]{FIRST, SECOND}) {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            out.write(audio);
            out.close();
            ContentValues row = new ContentValues();
            row.put("filename", name);
            // For FIRST, substring(18, indexOf("_", 18)) gives 5551234 and substring(16, 17) gives
            // "1".
            row.put("phnumber", name.substring(18, name.indexOf("_", 18)));
            row.put("call_date", "2024-01-02");
            row.put("call_time", "10:30:05");
            row.put("call_type", name.substring(16, 17));
            row.put("person_name", "Someone");
            row.put("total_time", "00:05");
            row.put("fav", "true");
            new DatabaseHelper(app).insertRecord(row);
        }

        // Back up both rows with their cloud icons, one after the other.
        Favorite_activity favorites = Robolectric.buildActivity(Favorite_activity.class).setup().get();
        RecyclerView rows = favorites.recyclerView;
        // This waits, up to 50 settles, until both rows have views to click.
        for (int i = 0; i < 50 && rows.getChildCount() < 2; i++) {
            settle();
        }
        // Backups are expected as plain files in this folder, under their original names.
        File driveFolder = new File(app.getFilesDir(), "drive/" + app.getString(R.string.app_name));
        for (int i = 0; i < 2; i++) {
            rows.getChildAt(i).findViewById(R.id.aiv_cloud).performClick();
            // Each click waits until the folder holds i + 1 files, so the second upload starts
            // only after the first has landed.
            for (int round = 0; round < 50 && (driveFolder.list() == null || driveFolder.list().length <= i); round++) {
                settle();
            }
        }
        assertArrayEquals(audio, Files.readAllBytes(new File(driveFolder, FIRST).toPath()));
        assertArrayEquals(audio, Files.readAllBytes(new File(driveFolder, SECOND).toPath()));

        // The Cloud screen connects by itself (the backup stored isLogin) and lists the folder.
        Cloud_Activity cloud = Robolectric.buildActivity(Cloud_Activity.class).setup().get();
        settle();
        RecyclerView list = (RecyclerView) cloud.findViewById(R.id.recycler_cloud);
        // No connect button is pressed here; the screen reports Connected on its own.
        assertEquals("Connected", ((TextView) cloud.findViewById(R.id.txt_drive_state)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        // The name shown comes from the file name, not from person_name, which was stored as
        // Someone for both rows. The number shown likewise comes from the file name.
        assertEquals("Alice", ((TextView) list.getChildAt(0).findViewById(R.id.person_name)).getText().toString());
        assertEquals("5559876", ((TextView) list.getChildAt(1).findViewById(R.id.number)).getText().toString());

        // A recording missing here is downloaded again, then played.
        File first = new File(dir, FIRST);
        // With the local copy gone, the tap can only succeed by downloading the file back from the
        // drive folder.
        first.delete();
        list.getChildAt(0).findViewById(R.id.listrl).performClick();
        Intent player = awaitStarted(cloud);
        assertEquals(Player_Activity.class.getName(), player.getComponent().getClassName());
        // The extra carries the bare file name, not a full path.
        assertEquals(FIRST, player.getStringExtra("file_path"));
        assertArrayEquals(audio, Files.readAllBytes(first.toPath()));
    }

    @Test
    public void aBackupIsRestoredWhereNoRecordingFolderIsYet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File driveFolder = new File(app.getFilesDir(), "drive/" + app.getString(R.string.app_name));
        // The backup exists only in the drive folder, and nothing has connected yet in this test.
        driveFolder.mkdirs();
        byte[] audio = {3, 1, 4, 1, 5};
        Files.write(new File(driveFolder, FIRST).toPath(), audio);
        File dir = new File(Environment.getExternalStorageDirectory() + "/android/data/.android/.secure/call/recording");
        // This precondition makes sure the download has to create the recordings folder itself.
        assertFalse(dir.exists());

        Cloud_Activity cloud = Robolectric.buildActivity(Cloud_Activity.class).setup().get();
        // With no earlier backup in this test, the screen is connected with its button.
        cloud.findViewById(R.id.btn_connect).performClick();
        settle();
        ((RecyclerView) cloud.findViewById(R.id.recycler_cloud)).getChildAt(0).findViewById(R.id.listrl).performClick();
        Intent player = awaitStarted(cloud);
        assertEquals(FIRST, player.getStringExtra("file_path"));
        // The file appears inside the newly created folder with the same five bytes.
        assertArrayEquals(audio, Files.readAllBytes(new File(dir, FIRST).toPath()));
    }

    @Test
    public void aBackupThatFailsClosesTheSpinnerAndMarksNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A folder stands where the recording should be, so it can't be read.
        new File(Environment.getExternalStorageDirectory() + "/android/data/.android/.secure/call/recording/" + FIRST).mkdirs();
        // The row has only a file name, a name, a date and the favourite flag, which is enough for
        // it to be listed.
        ContentValues row = new ContentValues();
        row.put("filename", FIRST);
        row.put("person_name", "Alice");
        row.put("call_date", "2024-01-02");
        row.put("fav", "true");
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertRecord(row);
        // A file in Drive holds the name the backup folder needs.
        File blocker = new File(app.getFilesDir(), "drive/" + app.getString(R.string.app_name));
        blocker.getParentFile().mkdirs();
        // A plain file is created at the folder's path, so making the backup folder there fails.
        blocker.createNewFile();

        Favorite_activity favorites = Robolectric.buildActivity(Favorite_activity.class).setup().get();
        for (int i = 0; i < 50 && favorites.recyclerView.getChildCount() == 0; i++) {
            settle();
        }
        // The first attempt also connects; the last finds the name free and makes the folder.
        for (int attempt = 0; attempt < 3; attempt++) {
            // The blocker is deleted only before the third click, so the first two attempts meet
            // the file.
            if (attempt == 2) blocker.delete();
            favorites.recyclerView.getChildAt(0).findViewById(R.id.aiv_cloud).performClick();
            for (int i = 0; i < 10; i++) {
                settle();
            }
            // Whether the attempt failed or not, the progress dialog must be closed after each
            // one.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // The third attempt turned the blocker's path into a folder. It stays empty because the
        // recording is a directory and cannot be read. list() would return null if the path were
        // still a file.
        assertEquals(0, blocker.list().length);
        Cursor stored = db.getRecordingById("1");
        stored.moveToFirst();
        // Row id 1 is the only row inserted. Its is_cloud column is never written, so a failed
        // upload leaves it null.
        assertNull(stored.getString(stored.getColumnIndex("is_cloud")));
        stored.close();
    }

    /** Settles until the screen has started an activity, and returns its Intent. */
    private static Intent awaitStarted(Cloud_Activity cloud) throws InterruptedException {
        Intent started = null;
        // Up to 50 rounds are allowed, each a 20 ms sleep plus 200 ms of looper time, so the wait
        // is about eleven seconds at most.
        for (int i = 0; i < 50 && started == null; i++) {
            settle();
            // getNextStartedActivity consumes the recorded start, so a start can be returned only
            // once.
            started = shadowOf(cloud).getNextStartedActivity();
        }
        assertNotNull(started);
        return started;
    }

    /** Lets background tasks finish and runs what they and the Drive replacement posted. */
    private static void settle() throws InterruptedException {
        Thread.sleep(20);
        // idleFor advances the main looper's clock by 200 ms and runs any task that falls due,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
