/*
 * Tests the settings screen against the app's database and stored preferences, each run on a fresh
 * Robolectric application. One test puts recordings in the recording folder, starts a folder sync
 * from the screen and checks what reaches the database. The other changes two settings, closes the
 * screen and opens a new one to see what was kept. Both open the screen through open(), which also
 * runs the main looper's pending work.
 */
package com.milelia.autocallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.milelia.autocallrecorder.activity.Setting_activity;
import com.milelia.autocallrecorder.data.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Settings opened as the list's menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Built anew in setUp for each test, so every test sees an empty database apart from what it
     * inserts.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() {
        // A static field can keep its value from an earlier test, so it is cleared here; the later
        // assertTrue then proves that this sync set it.
        AppState.recordsChanged = false;
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void folderSyncImportsNewWellNamedFiles() throws Exception {
        // Marks external storage as mounted, so code that checks the storage state treats the
        // folder below as readable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "android/data/.android/.secure/call/recording");
        dir.mkdirs();
        // Three names follow the pattern of digits, call type, number and name, and notes.txt does
        // not. The "Old" file is also put in the database below, so only two files are new.
        for (String name : new String[]{"20261201093000__1_5551234_Alice.3gp", "20261202101500__2_5559876_Unknown.3gp",
                "20261130080000__1_5550000_Old.3gp", "notes.txt"}) {
            new File(dir, name).createNewFile();
        }
        // A row holding only a filename. It still counts toward the three rows expected later, so
        // the sync must not add that file a second time.
        ContentValues listed = new ContentValues();
        listed.put("filename", "20261130080000__1_5550000_Old.3gp");
        db.insertRecord(listed);

        Setting_activity settings = open().get();
        settings.findViewById(R.id.ll_foldersyncro).performClick();
        // Polls because the toast comes later than the click: up to 200 rounds of 20 ms (about 4
        // s), each running posted main-looper work so a toast can be shown.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The toast uses a custom layout, so its text is read from the toast_text view and not
        // from the toast itself.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("Synchronize Complete!", toast.getText().toString());
        assertTrue(AppState.recordsChanged);
        Cursor rows = db.queryRecorderPage(0);
        // Three rows: the two new recordings plus the row inserted above. notes.txt gives no row,
        // and "Old" gives no duplicate.
        assertEquals(3, rows.getCount());
        rows.moveToFirst();
        // The newest call comes first. Its filename is traced here: the first 14 digits give the
        // date and the time, then the type 2, the number 5559876 and the name Unknown, with fav
        // false.
        assertEquals("20261202101500__2_5559876_Unknown.3gp|5559876|2026-12-02|10:15:00|2|Unknown|false", fields(rows));
        rows.moveToNext();
        assertEquals("20261201093000__1_5551234_Alice.3gp|5551234|2026-12-01|09:30:00|1|Alice|false", fields(rows));
    }

    @Test
    public void storedChoicesSurviveANewVisit() {
        ActivityController<Setting_activity> first = open();
        first.get().findViewById(R.id.ll_autocallrecording).performClick();
        ((AppCompatSpinner) first.get().findViewById(R.id.sp_audio_source_type)).setSelection(4);
        // Runs posted work so that the selection listener has handled item 4 before the screen is
        // torn down.
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is destroyed before a new one is built, so the new screen can only show what
        // was stored.
        first.pause().stop().destroy();

        Setting_activity again = open().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.acr)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.noti)).isChecked());
        AppCompatSpinner source = again.findViewById(R.id.sp_audio_source_type);
        // The spinner's fifth entry (index 4) is expected to be VOICE_CALL.
        assertEquals("VOICE_CALL", source.getSelectedItem());
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible. The idle
     * then runs work those steps posted.
     */
    private static ActivityController<Setting_activity> open() {
        ActivityController<Setting_activity> settings = Robolectric.buildActivity(Setting_activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Setting_activity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static String fields(Cursor row) {
        StringBuilder b = new StringBuilder();
        for (String column : new String[]{"filename", "phnumber", "call_date", "call_time", "call_type", "person_name", "fav"}) {
            // Joins seven columns with a bar and no leading bar, reading each value as a string. A
            // fav of 0 reads as "false" only if the stored value is that text.
            b.append(b.length() == 0 ? "" : "|").append(row.getString(row.getColumnIndex(column)));
        }
        return b.toString();
    }
}
