/*
 * Robolectric tests of the launch path. The first test stores one row through DatabaseHelper and
 * sets up the splash activity. It polls until the splash finishes, then builds the list activity
 * from the Intent the splash started and waits for the RecyclerView to bind that row. The second
 * test backs out of the splash and checks that nothing was started. Permissions are granted before
 * each test, so neither screen stops to ask for them.
 */
package com.milelia.autocallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.milelia.autocallrecorder.activity.New_Activity;
import com.milelia.autocallrecorder.activity.Splash_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher flow: splash, permissions granted, then the recordings list with the stored rows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Robolectric supplies a fresh application for each test, so permissions and recorded activity
     * starts do not carry over between the two tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantPermissions() {
        // Granting all seven on the shadow application makes the activities' permission checks
        // pass, so no request dialog interrupts the flow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.VIBRATE);
    }

    @Test
    public void splashEndsOnTheRecordingsList() throws Exception {
        ContentValues row = new ContentValues();
        // The file name carries the same number, call type and name as the columns below it.
        row.put("filename", "20261201093000__1_5551234_Alice.3gp");
        row.put("phnumber", "5551234");
        row.put("call_date", "2026-12-01");
        row.put("call_time", "09:30:00");
        row.put("call_type", "1");
        row.put("person_name", "Alice");
        row.put("total_time", "01:05");
        row.put("fav", "false");
        new DatabaseHelper(app).insertRecord(row);

        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // The splash finishes on its own schedule, so the test polls at most 100 times at 50 ms,
        // about 5 s. If the splash never finishes, the loop just ends and the assertion on the
        // next Intent fails.
        for (int wait = 0; wait < 100 && !splash.isFinishing(); wait++) {
            Thread.sleep(50);
        }
        // Robolectric only records a started Intent and launches nothing, so the list activity is
        // built from this Intent by hand.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(New_Activity.class.getName(), next.getComponent().getClassName());

        New_Activity list = Robolectric.buildActivity(New_Activity.class, next).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Rows bind through queued main-looper work, so each pass sleeps and then idles the looper
        // until a child view exists or 100 passes run out.
        for (int wait = 0; wait < 100 && rows.getChildCount() == 0; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly the one inserted row must reach the adapter.
        assertEquals(1, rows.getAdapter().getItemCount());
        TextView name = rows.getChildAt(0).findViewById(R.id.person_name);
        TextView duration = rows.getChildAt(0).findViewById(R.id.calldur);
        assertEquals("Alice", name.getText().toString());
        assertEquals("01:05", duration.getText().toString());
    }

    @Test
    public void leavingTheSplashOpensNothing() throws Exception {
        ActivityController<Splash_Activity> splash = Robolectric.buildActivity(Splash_Activity.class).setup();
        // After the back press, the activity goes through a full teardown, and the 1.6 s sleep
        // gives any timed start a chance to fire. The null check then proves nothing was started.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        Thread.sleep(1600);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
