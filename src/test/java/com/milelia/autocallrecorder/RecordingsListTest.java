/*
 * Tests of New_Activity over 150 stored rows and a matching empty file for each. The list shows
 * the newest row first, loads a first page of 100, and loads the rest when scrolled to the end.
 * Tests drive it with scrolling, clicks, real touch events, menu items and the password lock. The
 * settle, open and scrollToEnd helpers poll with bounded loops, so a slow load fails an assertion
 * instead of hanging. AppState's static flags outlive a test and are reset in setUp.
 */
package com.milelia.autocallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milelia.autocallrecorder.activity.New_Activity;
import com.milelia.autocallrecorder.activity.Password_activity;
import com.milelia.autocallrecorder.data.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The recordings list (New_Activity) as the launcher flow opens it. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsListTest {
    private Application app;
    private DatabaseHelper db;
    private File dir;

    @Before
    public void setUp() throws Exception {
        AppState.checkPassword = true;
        // A pending reload left over from another test would change what the list loads on open.
        AppState.recordsChanged = false;
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        // PlayerTest registers recordings under the same directory path.
        dir = new File(Environment.getExternalStorageDirectory() + "/android/data/.android/.secure/call/recording");
        dir.mkdirs();
        // 150 rows over two days (ids 1..150, the newest last), every fifth a favourite, each with its file.
        for (int i = 0; i < 150; i++) {
            // The third argument is i itself, so the name for i = 149 is the one the delete test
            // checks for. The day digit is 2 for i below 70 and 3 from there on.
            String name = String.format("2024010%d10%04d__1_555%04d_P.3gp", i < 70 ? 2 : 3, i, i);
            // An empty file is enough to let a deletion be seen on disk.
            new FileOutputStream(new File(dir, name)).close();
            ContentValues row = new ContentValues();
            row.put("filename", name);
            row.put("phnumber", "555" + i);
            row.put("call_date", i < 70 ? "2024-01-02" : "2024-01-03");
            // The time is built from i, so i = 75 gives 10:01:15.
            row.put("call_time", String.format("10:%02d:%02d", i / 60, i % 60));
            row.put("call_type", "1");
            row.put("person_name", "P" + i);
            row.put("total_time", "00:05");
            // i = 0 is a favourite, so ids 1, 6, 11 and so on are stored as "true". Id 150 (i =
            // 149) is not, which is why its star starts off unset.
            row.put("fav", i % 5 == 0 ? "true" : "false");
            db.insertRecord(row);
        }
    }

    @Test
    public void twoPagesLoadAndTheStarIsStored() throws Exception {
        New_Activity list = open().get();
        RecyclerView rows = list.recyclerView;
        // Only the first page of 100 is loaded before scrolling.
        assertEquals(100, rows.getAdapter().getItemCount());
        scrollToEnd(rows);
        // The second page adds the remaining 50.
        assertEquals(150, rows.getAdapter().getItemCount());

        rows.scrollToPosition(0);
        settle();
        // The first child is id 150, because the newest row comes first.
        ViewGroup star = rows.getChildAt(0).findViewById(R.id.favi);
        assertFalse(star.getChildAt(0).isActivated());
        star.performClick();
        assertTrue(star.getChildAt(0).isActivated());
        // The star's state is written to the row at once, as the string "true" or "false".
        assertEquals("true", column("150", "fav"));
        star.performClick();
        assertEquals("false", column("150", "fav"));
    }

    @Test
    public void aListOpenedWithAPendingReloadShowsEachRowOnce() throws Exception {
        // With a reload already pending at open, the list must still load the first page only
        // once: 100 items, not a doubled page.
        AppState.recordsChanged = true;
        RecyclerView rows = open().get().recyclerView;
        settle();
        assertEquals(100, rows.getAdapter().getItemCount());
        assertEquals("P149", ((TextView) rows.getChildAt(0).findViewById(R.id.person_name)).getText().toString());
    }

    @Test
    public void deletingSelectedRowsRemovesTheirFilesAndRowsAndTheEndLoadsAgain() throws Exception {
        New_Activity list = open().get();
        RecyclerView rows = list.recyclerView;
        scrollToEnd(rows);
        rows.scrollToPosition(0);
        settle();
        // The long click on id 150 starts the selection, and the plain click on id 149 adds it.
        rows.getChildAt(0).findViewById(R.id.listrl).performLongClick();
        settle();
        rows.getChildAt(1).findViewById(R.id.listrl).performClick();
        shadowOf(list).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deletion completes later, so the test settles up to 50 times until row 149 is gone.
        for (int i = 0; i < 50 && column("149", "id") != null; i++) {
            settle();
        }
        settle();
        assertNull(column("150", "id"));
        assertNull(column("149", "id"));
        assertEquals("148", column("148", "id"));
        // 150 files minus the 2 deleted ones.
        assertEquals(148, dir.list().length);
        assertFalse(new File(dir, "20240103100149__1_5550149_P.3gp").exists());
        assertFalse(new File(dir, "20240103100148__1_5550148_P.3gp").exists());
        // After the delete, the list is back at a first page of 100, and the remaining 48 come in
        // on the next scroll.
        assertEquals(100, rows.getAdapter().getItemCount());
        scrollToEnd(rows);
        assertEquals(148, rows.getAdapter().getItemCount());
    }

    @Test
    public void aLongPressLeavesTheRowSelected() throws Exception {
        New_Activity list = open().get();
        RecyclerView rows = list.recyclerView;
        // Real touch events are used here instead of performLongClick, so the path a finger takes
        // is the one tested.
        longPress(rows.getChildAt(0).findViewById(R.id.listrl));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.imgcheck).getVisibility());
    }

    @Test
    public void deleteWithNothingSelectedShowsAnInfoToast() throws Exception {
        New_Activity list = open().get();
        // The delete item is pressed twice with nothing selected, and only the latest toast is
        // checked.
        shadowOf(list).clickMenuItem(R.id.action_delete);
        shadowOf(list).clickMenuItem(R.id.action_delete);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("No file Selected for delete.", ((TextView) toast.findViewById(R.id.toast_text)).getText().toString());
        // The icon is identified by the drawable resource it was created from.
        assertEquals(R.drawable.ic_info_outline_white_48dp, shadowOf(toast.findViewById(R.id.toast_icon).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theLockAsksOnResumeAndNotAgainAfterTheRightPin() throws Exception {
        db.setPasswordState("true");
        db.setPassword("1234");
        ActivityController<New_Activity> list = open();
        // Resuming with the lock enabled starts the pad in "check" mode.
        Intent pad = shadowOf(app).getNextStartedActivity();
        assertEquals(Password_activity.class.getName(), pad.getComponent().getClassName());
        assertEquals("check", pad.getStringExtra("msg"));
        // Pausing and stopping the list mimics the pad covering it.
        list.pause().stop();

        Password_activity pin = Robolectric.buildActivity(Password_activity.class, pad).setup().get();
        for (int id : new int[]{R.id.no1, R.id.no2, R.id.no3, R.id.no4}) {
            pin.findViewById(id).performClick();
        }
        assertTrue(pin.isFinishing());
        // Right after the correct PIN, returning to the list must start nothing.
        list.restart().start().resume();
        assertNull(shadowOf(app).getNextStartedActivity());

        // A further stop and restart asks again, so one correct PIN covers only one return.
        list.pause().stop().restart().start().resume();
        assertEquals(Password_activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the list with the Intent the splash screen sends and waits for the first page. */
    private ActivityController<New_Activity> open() throws Exception {
        ActivityController<New_Activity> list = Robolectric.buildActivity(New_Activity.class, new Intent(app, New_Activity.class)).setup();
        // The wait is at most 50 settles, each with a 300 ms idle, until the first row binds.
        for (int i = 0; i < 50 && list.get().recyclerView.getChildCount() == 0; i++) {
            settle();
        }
        return list;
    }

    /** Scrolls down as a finger would until the end is reached and no page comes any more. */
    private static void scrollToEnd(RecyclerView rows) throws InterruptedException {
        // The loop runs while the list can still scroll down or the count changed on the previous
        // pass, up to 50 passes. Starting at -1 forces a first pass. With 150 rows: pass one
        // records 100 and the scroll loads 150, so pass two runs and records 150, then the loop
        // stops because the list cannot scroll and the count is unchanged.
        for (int i = 0, count = -1; i < 50 && (rows.canScrollVertically(1) || count != rows.getAdapter().getItemCount()); i++) {
            count = rows.getAdapter().getItemCount();
            rows.scrollBy(0, 2000);
            settle();
        }
    }

    /** Holds a finger on the view past the long-press time, then lifts it. */
    static void longPress(View view) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the looper clock past the long-press timeout, plus 100 ms, lets the pending
        // long-press callback fire while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The up event uses the same coordinates and down time, so it closes the same gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    private String column(String id, String name) {
        Cursor cursor = db.getRecordingById(id);
        // Returns null when no row has that id. A column name that does not exist would give index
        // -1 and fail.
        String value = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(name)) : null;
        cursor.close();
        return value;
    }

    private static void settle() throws InterruptedException {
        // The real sleep lets other threads make progress, and idleFor then runs every main-looper
        // task due within 300 ms of fake time.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
