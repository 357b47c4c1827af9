/*
 * Checks the exit screen under Robolectric. A stored JSON list of apps becomes grid tiles, a tile
 * click opens a VIEW intent on the store page of that app's package, and the Exit button finishes
 * both the exit screen and the list that opened it. The static AppState flags are reset before
 * each test.
 */
package com.milelia.autocallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.milelia.autocallrecorder.activity.Exit_activity;
import com.milelia.autocallrecorder.activity.New_Activity;
import com.milelia.autocallrecorder.data.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The exit screen shows the stored apps, opens their store pages and closes the app. */
@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
    private Application app;

    @Before
    public void resetState() {
        app = RuntimeEnvironment.getApplication();
        AppState.checkPassword = true;
        AppState.recordsChanged = false;
    }

    @Test
    public void savedAppsShowAsTilesThatOpenTheirStorePage() {
        // This is the DatabaseHelper in the data package, not the one in this test's package.
        // saveData is given raw JSON holding an exit_data array of name, img and pkg entries, with
        // empty image strings.
        new com.milelia.autocallrecorder.data.DatabaseHelper(app).saveData("{\"data\":{\"exit_data\":["
                + "{\"name\":\"Notes\",\"img\":\"\",\"pkg\":\"com.example.notes\"},"
                + "{\"name\":\"Clock\",\"img\":\"\",\"pkg\":\"com.example.clock\"}]}}");
        Exit_activity exit = Robolectric.buildActivity(Exit_activity.class).setup().get();
        // Draining the looper lets the grid lay out its tiles from the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = exit.findViewById(R.id.gridview1);
        // Two stored entries give two tiles in stored order, so the tile at index 1 is the second
        // entry.
        assertEquals(2, grid.getChildCount());
        View second = grid.getChildAt(1);
        assertEquals("Clock", ((TextView) second.findViewById(R.id.tv_android)).getText().toString());
        second.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The URI uses the market scheme with the tile's pkg as its id.
        assertEquals("market://details?id=com.example.clock", store.getDataString());
    }

    @Test
    public void exitClosesTheListToo() {
        New_Activity list = Robolectric.buildActivity(New_Activity.class).setup().get();
        // Back on the list starts the exit screen instead of closing. That recorded Intent is then
        // used to build the exit activity, as the system would.
        list.onBackPressed();
        Exit_activity exit = Robolectric.buildActivity(Exit_activity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The Exit button is found by its label, because the test has no id for it.
        button(exit.getWindow().getDecorView(), "Exit").performClick();
        assertTrue(exit.isFinishing());
        // The list finishes too, not only the exit screen.
        assertTrue(list.isFinishing());
    }

    /**
     * This is a depth-first search that returns the first Button whose text equals the label
     * exactly, or null if no Button matches.
     */
    private static View button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof check in the loop condition makes a leaf view skip the loop and return
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
