/*
 * Tests the favourites screen under Robolectric, opened the way a user reaches it, from the
 * recordings list's menu. setUp stores six rows, of which five are favourites. The Contacts
 * provider, registered only by the tests that need it, answers phone lookups. open, settle and
 * column wait on the screen and read rows back. The tests cover which rows are listed, selection,
 * displayed names, a row leaving after being unfavourited, recycled row photos, the empty view,
 * and renaming after a contact is added.
 */
package com.milelia.autocallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milelia.autocallrecorder.activity.Favorite_activity;
import com.milelia.autocallrecorder.activity.New_Activity;
import com.milelia.autocallrecorder.data.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The favourites screen, opened from the recordings list's menu. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private DatabaseHelper db;

    /** The contacts the device knows: 5550003 is saved as "Carol", and only Ann (5550001) has a photo. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // When nothing matches, the cursor is returned empty rather than null.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (projection[0].equals(ContactsContract.PhoneLookup.PHOTO_URI)) {
                if ("5550001".equals(uri.getLastPathSegment())) cursor.addRow(new Object[]{"content://photos/ann"});
            } else if ("5550003".equals(uri.getLastPathSegment())) cursor.addRow(new Object[]{"Carol"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        AppState.checkPassword = true;
        AppState.recordsChanged = false;
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // ids 1..6, the newest last: 5550003 twice and Unknown; id 3 is the only plain row.
        String[][] rows = {{"5550001", "Ann", "true"}, {"5550003", "unknown", "true"}, {"5550002", "Bob", "false"},
                {"5550001", "Ann", "true"}, {"5550003", "unknown", "true"}, {"5550002", "Bob", "true"}};
        for (int i = 0; i < rows.length; i++) {
            ContentValues row = new ContentValues();
            // After the fixed prefix, the digit is 2 for i < 3 and 3 otherwise, and the row index
            // i ends the 14 digits. The call type is 1 and the number follows it.
            row.put("filename", "2024010" + (i < 3 ? 2 : 3) + "10000" + i + "__1_" + rows[i][0] + "_x.3gp");
            row.put("phnumber", rows[i][0]);
            row.put("call_date", i < 3 ? "2024-01-02" : "2024-01-03");
            row.put("call_time", "10:00:0" + i);
            row.put("call_type", "1");
            row.put("person_name", rows[i][1]);
            row.put("total_time", "00:05");
            row.put("fav", rows[i][2]);
            db.insertRecord(row);
        }
    }

    @Test
    public void onlyFavouritesAreListedWithTheirStarsChecked() throws Exception {
        Favorite_activity favorites = open(true).get();
        RecyclerView rows = favorites.recyclerView;
        // Five of the six rows are favourites; id 3 is the one that is not.
        assertEquals(5, rows.getAdapter().getItemCount());
        // The newest row is listed first. Id 6 comes first, then id 5, whose stored lowercase
        // unknown is shown as Unknown.
        String[] names = {"Bob", "Unknown"};
        for (int i = 0; i < names.length; i++) {
            View row = rows.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.person_name)).getText().toString());
            // The first child of favi being activated means its star is shown as checked.
            assertTrue(((ViewGroup) row.findViewById(R.id.favi)).getChildAt(0).isActivated());
        }
    }

    @Test
    public void aLongPressLeavesTheRowSelected() throws Exception {
        Favorite_activity favorites = open(false).get();
        RecyclerView rows = favorites.recyclerView;
        RecordingsListTest.longPress(rows.getChildAt(0).findViewById(R.id.listrl));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.imgcheck).getVisibility());
    }

    @Test
    public void aNameHoldingNoneIsShown() throws Exception {
        // The name contains the letters "none" and must still be shown as stored, together with
        // its number.
        addNewestFavourite("5550009", "Brunone", "10:00:00");
        View first = open(false).get().recyclerView.getChildAt(0);
        assertEquals("Brunone", ((TextView) first.findViewById(R.id.person_name)).getText().toString());
        assertEquals("5550009", ((TextView) first.findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void anUnfavouritedRowLeavesTheListOnResume() throws Exception {
        ActivityController<Favorite_activity> favorites = open(false);
        RecyclerView rows = favorites.get().recyclerView;
        // Tapping the row opens its dialog, and the favourite item there clears id 6's flag in the
        // database at once.
        rows.getChildAt(0).findViewById(R.id.listrl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_favorite).performClick();
        assertEquals("false", column("6", "fav"));
        // The adapter keeps all five rows until the screen is resumed.
        assertEquals(5, rows.getAdapter().getItemCount());

        // Pausing and resuming makes the screen reload, and the loop polls until the count drops
        // to four.
        favorites.pause().resume();
        for (int i = 0; i < 50 && rows.getAdapter().getItemCount() != 4; i++) {
            settle();
        }
        // One more settle lets the views rebind after the count has changed.
        settle();
        assertEquals(4, rows.getAdapter().getItemCount());
        // With id 6 gone, id 5 is now at the top of the list.
        assertEquals("Unknown", ((TextView) rows.getChildAt(0).findViewById(R.id.person_name)).getText().toString());
    }

    @Test
    public void aRowWithoutAContactPhotoShowsNone() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Six newer rows for 5550001, which has a photo, fill positions 0 to 5, which puts id 6 at
        // position 6.
        for (int i = 0; i < 6; i++) addNewestFavourite("5550001", "Ann", "10:00:0" + i);
        RecyclerView rows = open(false).get().recyclerView;
        // Scrolled down to Bob, whose row takes a view that showed Ann's photo.
        for (int i = 0; i < 50 && rows.getLayoutManager().findViewByPosition(6) == null; i++) {
            // The list is scrolled 40 px at a time until position 6 has a view. That view is a
            // recycled row that showed a photo before.
            rows.scrollBy(0, 40);
            settle();
        }
        View bob = rows.getLayoutManager().findViewByPosition(6);
        assertEquals("Bob", ((TextView) bob.findViewById(R.id.person_name)).getText().toString());
        // The recycled photo has to be hidden, because 5550002 has no photo in the provider.
        assertEquals(View.GONE, bob.findViewById(R.id.contact_icon).getVisibility());
    }

    @Test
    public void withNoFavouriteLeftTheEmptyViewIsSeen() throws Exception {
        // Every favourite is unfavourited, which leaves nothing to list.
        for (String id : new String[]{"1", "2", "4", "5", "6"}) db.setFav(id, "false");
        View empty = open(false).get().findViewById(R.id.view_nodata);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // A positive height shows the empty view was laid out rather than merely set visible.
        assertTrue(empty.getHeight() > 0);
        TextView text = empty.findViewById(R.id.txt_nodata);
        assertEquals("No any favorite call recorded", text.getText().toString());
        // The text view is at least as wide as the whole message, so none of it is clipped.
        assertTrue(text.getWidth() >= text.getPaint().measureText("No any favorite call recorded"));
    }

    @Test
    public void addToContactRenamesEveryRowOfThatNumber() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Favorite_activity favorites = open(false).get();
        RecyclerView rows = favorites.recyclerView;
        rows.getChildAt(0).findViewById(R.id.listrl).performClick();
        // Row 0 is id 6, which has a stored name, so its dialog hides add-to-contact. Row 1 is id
        // 5, stored as unknown, so it offers the option.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_add_to_contact).getVisibility());
        rows.getChildAt(1).findViewById(R.id.listrl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_add_to_contact).performClick();
        ShadowActivity.IntentForResult insert = shadowOf(favorites).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_INSERT, insert.intent.getAction());
        assertEquals("5550003", insert.intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // After an OK result, the screen looks the number up again. The provider returns its name
        // for 5550003, and every row with that number (ids 2 and 5) is renamed while id 6 keeps
        // its own name.
        shadowOf(favorites).receiveResult(insert.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals("Carol", ((TextView) rows.getChildAt(1).findViewById(R.id.person_name)).getText().toString());
        assertEquals("Carol", column("2", "person_name"));
        assertEquals("Carol", column("5", "person_name"));
        assertEquals("Bob", column("6", "person_name"));
    }

    /**
     * Opens the list, then its Favourites item. A recording that ended while the list was showing
     * raises recordsChanged, which the favourites screen meets before its first page is in.
     */
    private ActivityController<Favorite_activity> open(boolean recordingEnded) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        New_Activity list = Robolectric.buildActivity(New_Activity.class, new Intent(app, New_Activity.class)).setup().get();
        // The flag is set after the list is set up and before the menu click, so only the
        // favourites screen sees it.
        AppState.recordsChanged = recordingEnded;
        shadowOf(list).clickMenuItem(R.id.action_favorite);
        ActivityController<Favorite_activity> favorites = Robolectric.buildActivity(Favorite_activity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // This waits for the adapter to be set, then settles once more so its first page of rows
        // is bound.
        for (int i = 0; i < 50 && favorites.get().recyclerView.getAdapter() == null; i++) {
            settle();
        }
        settle();
        return favorites;
    }

    /** A favourite newer than every other row. */
    private void addNewestFavourite(String number, String name, String time) {
        ContentValues row = new ContentValues();
        // The name carries a later date than any row from setUp, with the time's digits, so this
        // row sorts first.
        row.put("filename", "20240104" + time.replace(":", "") + "__1_" + number + "_" + name + ".3gp");
        row.put("phnumber", number);
        row.put("call_date", "2024-01-04");
        row.put("call_time", time);
        row.put("call_type", "1");
        row.put("person_name", name);
        row.put("fav", "true");
        db.insertRecord(row);
    }

    /**
     * Reads one column of the row with this id and closes the cursor before returning the value.
     */
    private String column(String id, String name) {
        Cursor cursor = db.getRecordingById(id);
        cursor.moveToFirst();
        String value = cursor.getString(cursor.getColumnIndex(name));
        cursor.close();
        return value;
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(20);
        // Each settle gives the looper 300 ms of clock time, more than the 200 ms used in the
        // cloud test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
