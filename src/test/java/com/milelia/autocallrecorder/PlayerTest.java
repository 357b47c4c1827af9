/*
 * Tests of Player_Activity, opened by a row id as the lists do or by a file name as the cloud list
 * does. ShadowMediaPlayer plays only data sources registered through addMediaInfo, so a test
 * registers the recording's path before opening the player. The missing-file test registers
 * nothing and expects a toast and a finished activity. Playback state is read from the activity's
 * private mediaPlayer field by reflection.
 */
package com.milelia.autocallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.milelia.autocallrecorder.activity.player.Player_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The player opened as the lists open it (extra "id") and as the cloud list opens it ("file_path"). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * The first two tests share this name. Only the first registers its path.
     */
    private static final String ALICE = "20261201093000__1_5551234_Alice.3gp";

    @Test
    public void playsByIdAndPauseToggles() {
        recordingFile(ALICE);
        // row() inserts the row and returns "1", the id that the first row of the empty table
        // receives.
        Player_Activity player = open("id", row(ALICE));

        assertEquals("Alice", ((Toolbar) player.findViewById(R.id.toolbar)).getTitle().toString());
        // The reflective read depends on the field keeping the name mediaPlayer.
        MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");
        assertTrue(media.isPlaying());
        View button = player.findViewById(R.id.playpauseview);
        // Each click toggles the state, so the sequence goes playing, paused, playing.
        button.performClick();
        assertFalse(media.isPlaying());
        button.performClick();
        assertTrue(media.isPlaying());
    }

    @Test
    public void missingFileToastsAndCloses() {
        // No path is registered, so the shadow player treats the file as absent.
        Player_Activity player = open("id", row(ALICE));

        assertTrue(player.isFinishing());
        // Exactly one toast must appear: the error message, and nothing before it.
        assertEquals(1, ShadowToast.shownToastCount());
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("File not found!!", text.getText().toString());
    }

    @Test
    public void fileNameGivesTheCallerAndPlays() {
        String unknown = "20261202101500__2_5559876_Unknown.3gp";
        recordingFile(unknown);
        Player_Activity player = open("file_path", unknown);

        assertFalse(player.isFinishing());
        // The toolbar shows the number from the file name, 5559876, and not the name part that
        // follows it.
        assertEquals("5559876", ((Toolbar) player.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer")).isPlaying());
    }

    private static Player_Activity open(String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player_Activity.class).putExtra(extra, value);
        return Robolectric.buildActivity(Player_Activity.class, intent).setup().get();
    }

    /** The media host knows only files registered with it: this one lasts 10 s. */
    private static void recordingFile(String name) {
        // This path must match the one the player builds exactly, character for character, or the
        // shadow does not recognise the source.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/android/data/.android/.secure/call/recording/" + name;
        // MediaInfo(10000, 0) gives a 10 000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    private static String row(String fileName) {
        ContentValues row = new ContentValues();
        row.put("filename", fileName);
        row.put("phnumber", "5551234");
        row.put("call_date", "2026-12-01");
        row.put("call_time", "09:30:00");
        row.put("call_type", "1");
        row.put("person_name", "Alice");
        row.put("total_time", "00:10");
        row.put("fav", "false");
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertRecord(row);
        // The hard-coded "1" holds only because each test starts with an empty table and inserts
        // this one row.
        return "1";
    }
}
