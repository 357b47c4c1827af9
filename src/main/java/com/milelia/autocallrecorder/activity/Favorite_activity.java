/*
 * Shows the favourite call recordings in a paged list, lets the user select and delete them, and
 * uploads one recording at a time to Google Drive. loadMoreRecords reads one page from the
 * database on a background task, and its UI-thread callback appends the rows to the shared records
 * list that CallLogAdapter displays. The adapter reports selection changes back through a
 * RecordSelectionListener. An upload runs uploadRecord, then connectToDrive if there is no
 * connected client, then uploadOrFindFolder, which finds or creates the app folder before
 * uploadToDrive copies the file. The destroyed flag makes the Drive callbacks stop once the screen
 * is gone, and AppState.recordsChanged makes onResume reload the list from page 0.
 */
package com.milelia.autocallrecorder.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.milelia.autocallrecorder.BaseActivity;
import com.milelia.autocallrecorder.R;
import com.milelia.autocallrecorder.recordlist.CallLogAdapter;
import com.milelia.autocallrecorder.data.AppState;
import com.milelia.autocallrecorder.data.CloudUploader;
import com.milelia.autocallrecorder.data.RecordSelectionListener;
import com.milelia.autocallrecorder.lib.EndlessScrollListener;
import com.milelia.autocallrecorder.lib.async.AsyncTaskRunner;
import com.milelia.autocallrecorder.lib.async.BackgroundTask;
import com.milelia.autocallrecorder.lib.async.TaskCallback;
import com.milelia.autocallrecorder.lib.toast.ToastUtils;
import com.milelia.autocallrecorder.model.CallRecord;
import com.milelia.autocallrecorder.util.AdHelper;
import com.milelia.autocallrecorder.util.Logger;
import com.milelia.autocallrecorder.util.NotificationHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Serves as the CloudUploader through uploadRecord, and passes itself to the adapter so rows can
 * ask for an upload.
 */
public class Favorite_activity extends BaseActivity implements CloudUploader {
    public RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * The same list instance is handed to the adapter, so paging, deletion and reloads change it
     * in place and then notify the adapter.
     */
    private List<CallRecord> records = new ArrayList<>();
    CallLogAdapter adapter;
    TextView dateHeader, weekdayHeader;
    /**
     * Filled from R.array.colors in bindViews, and each loaded record gets a random index into it,
     * so bindViews must run before the first page loads.
     */
    int colors[];
    RelativeLayout headerDeleteLayout;
    Toolbar toolbar;
    Toolbar deleteToolbar;
    /**
     * Set to false for 200 ms after "select all" and then set back to true.
     */
    boolean selectAllEnabled = true;
    boolean selectMode = false;
    /**
     * Passed as the starting selection state of every record built in loadMoreRecords; the shown
     * code never changes it from false.
     */
    boolean initiallySelected = false;
    /**
     * leaving keeps the interstitial from showing once the user backs out; destroyed makes late
     * Drive callbacks return without touching views.
     */
    boolean leaving = false, destroyed = false;
    private static final Random random = new Random();
    /**
     * True after the latest accepted page had rows; the endless scroll listener only asks for
     * another page while it holds.
     */
    boolean hasMoreRecords = false;
    /**
     * Index of the next page to query; it is reset to 0 before each reload.
     */
    int pageIndex = 0;
    /**
     * The last first-visible row whose date was shown, so the headers are recomputed only when
     * that row changes.
     */
    int firstVisiblePosition = 0;
    /**
     * Kept up to date by the adapter's select and deselect callbacks, set to 0 whenever select
     * mode changes, and set to the list size on "select all".
     */
    int selectedCount = 0;
    /**
     * The number last sent to the contact insert screen, read back in onActivityResult to look up
     * the new name.
     */
    String currentPhoneNumber = "0000000000";
    AdRequest adRequest;
    /**
     * Loaded in onCreate and shown from its own listener as soon as it loads.
     */
    InterstitialAd interstitialAd;

    /*--------------------   google drive --------------------*/
    private void uploadToDrive(DriveId driveId, final CallRecord record) {
        // Asks Drive for empty contents, which are then filled from the local recording file.
        Drive.DriveApi.newDriveContents(apiClient).setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
            @Override
            public void onResult(@NonNull DriveApi.DriveContentsResult result) {

                // The activity may be gone by the time Drive answers; returning here leaves its
                // views and adapter untouched.
                if (destroyed == true) {
                    return;
                }
                if (!result.getStatus().isSuccess()) {
                    activityHelper.dismiss();
                    return;
                }

                final OutputStream outputStream = result.getDriveContents().getOutputStream();
                // Recordings live under this folder of external storage, named by each record's
                // filename; the delete path builds the same folder.
                final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/android/data/.android/.secure/call/recording/";
                final File file = new File(path + record.getFilename());

                // A row whose file is missing stops here, so nothing is created on Drive and the
                // progress view is closed.
                if (!file.exists()) {
                    activityHelper.dismiss();
                    return;
                }

                // Copies in 1024-byte chunks: a 2500-byte file is read as 1024, 1024 and 452
                // bytes, and the next read returns -1, which ends the loop.
                try {
                    FileInputStream fis = new FileInputStream(file);
                    byte buf[] = new byte[1024];
                    int len;
                    while ((len = fis.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                    }
                    fis.close();
                } catch (IOException e) {
                    // A copy that failed is not created on Drive, so the row is not marked as
                    // backed up.
                    activityHelper.dismiss();
                    return;
                }

                // The Drive file gets the local file name as its title and a video/3gp MIME type.
                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setTitle(file.getName())
                        .setMimeType("video/3gp")
                        .setStarred(false)
                        .build();

                // Creates the file inside the cached app folder, using the contents written above.
                driveId.asDriveFolder().createFile(apiClient, changeSet, result.getDriveContents())
                        .setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
                            @Override
                            public void onResult(@NonNull DriveFolder.DriveFileResult result) {
                                // The progress view is closed before the destroyed check so it
                                // closes in every case.
                                activityHelper.dismiss();
                                if (destroyed == true) {
                                    return;
                                }
                                if (result.getStatus().isSuccess()) {
                                    // The database row is marked first; the loop then finds the
                                    // in-memory record by a case-insensitive id match so the list
                                    // shows the cloud state without a reload.
                                    bannerManager.databaseHelper.setCloudFlag(record.getId(), "true");
                                    for (int a = 0; a < records.size(); a++) {
                                        if (records.get(a).getId().compareToIgnoreCase(
                                                record.getId()
                                        ) == 0) {

                                            records.get(a).setCloudFlag("true");

                                            // Item animations are turned off for this refresh and
                                            // turned back on 300 ms later, so the update does not
                                            // animate every row.
                                            adapter.setAnimateItems(false);
                                            adapter.notifyDataSetChanged();
                                            bannerManager.handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    adapter.setAnimateItems(true);
                                                }
                                            }, 300);
                                            // Only the first record with a matching id is updated.
                                            break;
                                        }
                                    }
                                    Log.println(Log.ASSERT, "file upload cloud", "" + result.getDriveFile().getDriveId());
                                }
                            }
                        });
            }
        });
    }

    /**
     * Builds a new client on every call, after disconnecting the previous one. Its callbacks carry
     * on with the upload once connected, or show a resolution screen or an error dialog on failure.
     */
    private void connectToDrive(final CallRecord record) {
        // Disconnects any earlier client so that only the newly built one is left running
        // callbacks.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnectionSuspended(int i) {
                        activityHelper.dismiss();

                    }

                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        activityHelper.dismiss();
                        // Records in preferences that a Drive connection has succeeded.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("isLogin", true);
                        editor.apply();
                        // The record passed to connectToDrive is carried into the folder lookup
                        // once the client is connected.
                        uploadOrFindFolder(record);
                    }

                }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        activityHelper.dismiss();

                        // A resolvable failure opens the sign-in screen under request code 123,
                        // and onActivityResult reconnects when that screen returns RESULT_OK.
                        if (connectionResult.hasResolution()) {
                            try {
                                connectionResult.startResolutionForResult(Favorite_activity.this, 123);
                            } catch (IntentSender.SendIntentException e) {
                                ToastUtils.showFailure(Favorite_activity.this, "Google Drive sign-in failed", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Without a resolution, Play Services shows its own error dialog for
                            // the error code.
                            GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), Favorite_activity.this, 0).show();
                        }
                    }
                }).build();
        apiClient.connect();
    }

    /**
     * Uses the folder id cached by an earlier lookup; otherwise it searches the Drive root first.
     */
    private void uploadOrFindFolder(CallRecord record) {
        if (driveFolderId == null) {
            findDriveFolder(record);
        } else {
            uploadToDrive(driveFolderId, record);
        }
    }

    /**
     * Cached for the life of the activity once findDriveFolder or createDriveFolder has a folder,
     * so later uploads skip the lookup.
     */
    DriveId driveFolderId;

    private void findDriveFolder(final CallRecord record) {
        // Lists only the direct children of the Drive root; a folder nested deeper is not found.
        Drive.DriveApi.getRootFolder(apiClient)
                .listChildren(apiClient)
                .setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                    @Override
                    public void onResult(@NonNull DriveApi.MetadataBufferResult mdResult) {
                        if (destroyed == true) {
                            return;
                        }
                        if (!mdResult.getStatus().isSuccess()) {
                            activityHelper.dismiss();
                            return;
                        }
                        MetadataBuffer metadataBuffer = mdResult.getMetadataBuffer();
                        Log.println(Log.ASSERT, "demo", "Buffer count  " + metadataBuffer.getCount());
                        boolean alreadyAvialble = false;
                        // Takes the first child whose title equals the app name ignoring case and
                        // that is a folder not in the trash; other entries are skipped.
                        for (Metadata metadata : metadataBuffer) {
                            if (metadata.getTitle().compareToIgnoreCase(getString(R.string.app_name)) != 0)
                                continue;
                            if (metadata.isTrashed() || !metadata.isFolder())
                                continue;
                            alreadyAvialble = true;

                            Log.println(Log.ASSERT, "Drive",
                                    "folder already avialble " + metadata.getDriveId());
                            driveFolderId = metadata.getDriveId();
                            uploadToDrive(metadata.getDriveId(), record);
                            break;
                        }
                        // With no matching folder, one is created and the upload continues from
                        // there.
                        if (!alreadyAvialble) {
                            createDriveFolder(record);
                        }
                    }
                });
    }

    /**
     * Creates a folder named after the app in the Drive root, caches its id and then uploads into
     * it.
     */
    private void createDriveFolder(final CallRecord record) {

        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setTitle(getString(R.string.app_name))
                .build();

        Drive.DriveApi.getRootFolder(apiClient)
                .createFolder(apiClient, changeSet)
                .setResultCallback(new ResultCallback<DriveFolder.DriveFolderResult>() {
                    @Override
                    public void onResult(@NonNull DriveFolder.DriveFolderResult result) {
                        if (destroyed == true) {
                            return;
                        }
                        if (!result.getStatus().isSuccess()) {
                            activityHelper.dismiss();
                            return;
                        }
                        driveFolderId = result.getDriveFolder().getDriveId();
                        uploadToDrive(driveFolderId, record);
                    }
                });
    }

    /*-----------------------------------------------------------------------------------*/
    private void bindViews() {
        // Views and colors are looked up here, once, before the first page loads.
        colors = getResources().getIntArray(R.array.colors);
        dateHeader = (TextView) findViewById(R.id.txt_header_date);
        weekdayHeader = (TextView) findViewById(R.id.txt_header_weekday);
        headerDeleteLayout = (RelativeLayout) findViewById(R.id.headerdeleterl);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    /**
     * Runs once, from the first load callback that finds no adapter, so the adapter is built with
     * the rows already fetched.
     */
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The list view's own size does not change when its items change.
        recyclerView.setHasFixedSize(true);
        // The adapter reports selection through these callbacks; the count goes up on select and
        // down on deselect, and the toolbar title is refreshed on each change.
        RecordSelectionListener listener = new RecordSelectionListener() {
            @Override
            public void onSelectionChanged() {
                updateSelectionTitle();
            }

            @Override
            public void onItemSelected() {
                selectedCount += 1;
            }

            @Override
            public void onItemDeselected() {
                selectedCount -= 1;
            }

            @Override
            public void onSelectModeChanged(boolean enable) {
                selectMode = enable;
                setSelectMode(enable);
            }

            // Opens the contact insert screen with the number filled in and remembers the number
            // for onActivityResult; a failure to start it, such as no app handling the intent, is
            // ignored.
            @Override
            public void onAddContact(String number) {
                try {
                    Intent it = new Intent(Intent.ACTION_INSERT);
                    it.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    it.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                    currentPhoneNumber = number;
                    startActivityForResult(it, 123);
                } catch (Exception e) {

                }
            }
        };
        // The adapter gets the shared records list and the header views, so it shares its data
        // with the paging and selection code here.
        adapter = new CallLogAdapter(this, records, headerDeleteLayout,
                dateHeader, weekdayHeader, findViewById(R.id.view_nodata), colors, bannerManager, listener, this);
        recyclerView.setAdapter(adapter);

        EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The listener can ask for more at any time; a new page is fetched only while the
                // last page had rows.
                if (hasMoreRecords) {
                    loadMoreRecords();
                }
            }

            // Keeps the date and weekday headers in step with the first visible row as the list
            // scrolls.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                try {
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    if (pos != RecyclerView.NO_POSITION && firstVisiblePosition != pos) {
                        firstVisiblePosition = pos;
                        // A stored call date in yyyy-MM-dd form is shown as dd-MM-yyyy, with the
                        // full weekday name in the second header.
                        String pattern = "yyyy-MM-dd";
                        String dateString = records.get(firstVisiblePosition).getCallDate();
                        ParsePosition parsePosition = new ParsePosition(0);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                        // A date that cannot be parsed gives null, and formatting it throws into
                        // the outer catch, so the headers keep their old text.
                        Date strtDate = simpleDateFormat.parse(dateString, parsePosition);

                        SimpleDateFormat dd_mm_yyyy_format = new SimpleDateFormat("dd-MM-yyyy");
                        // The headers are only rewritten when the formatted date differs from the
                        // text already shown.
                        if (dateHeader.getText().toString().compareToIgnoreCase(
                                dd_mm_yyyy_format.format(strtDate).toString()
                        ) != 0) {
                            try {
                                dateHeader.setText(
                                        dd_mm_yyyy_format.format(strtDate)
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SimpleDateFormat dd_weekday_format = new SimpleDateFormat("EEEE");
                            try {
                                weekdayHeader.setText(
                                        dd_weekday_format.format(strtDate)
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Passes the event on so EndlessScrollListener's own onScrolled still runs.
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        // Adds the scroll listener to RecyclerView
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void uploadRecord(final CallRecord record) {
        // The progress view stays up until a Drive step either fails or completes.
        activityHelper.show();

        // A client that already exists and is connected is reused; anything else builds and
        // connects a new one.
        if (apiClient == null || !apiClient.isConnected()) {
            connectToDrive(record);
        } else {
            uploadOrFindFolder(record);
        }
    }

    /**
     * Handles three cases: entering select mode with records, leaving it, or a request to enter it
     * with an empty list, which only shows a toast.
     */
    public void setSelectMode(boolean enable) {
        selectedCount = 0;
        // Entering clears every record's selected flag, so the count of 0 set above matches the
        // rows.
        if (records.size() > 0 && enable == true) {
            for (int a = 0; a < records.size(); a++) {
                records.get(a).setSelected(false);
            }
            adapter.setSelectionMode(true);
            adapter.setAnimateItems(false);
            adapter.notifyDataSetChanged();
            // The delete toolbar replaces the normal one and becomes the action bar, so the home
            // arrow and menu act on select mode.
            deleteToolbar.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
            deleteToolbar.setTitle("Select");
            try {
                setSupportActionBar(deleteToolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                deleteToolbar.setTitle("Select");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Animates the toolbar colors to mark the switch into select mode.
            animateColors(Color.parseColor("#673AB7"), Color.parseColor("#F4511E"),
                    Color.parseColor("#673AB7"), Color.parseColor("#F4511E"), deleteToolbar);
            dateHeader.setBackgroundResource(R.drawable.date_header_delete);
            weekdayHeader.setBackgroundResource(R.drawable.date_header_delete);
            updateSelectionTitle();
            // Item animations come back 300 ms after the refresh, as in the upload callback.
            bannerManager.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.setAnimateItems(true);
                }
            }, 300);
            selectMode = true;
            // Rebuilding the menu makes onCreateOptionsMenu inflate the select-mode menu.
            invalidateOptionsMenu();
            updateSelectionTitle();
        } else if (enable == false) {
            adapter.setAnimateItems(false);
            adapter.setSelectionMode(false);
            adapter.notifyDataSetChanged();
            // Leaving select mode makes the normal toolbar the action bar again and restores the
            // normal header backgrounds.
            setSupportActionBar(toolbar);
            deleteToolbar.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            dateHeader.setBackgroundResource(R.drawable.date_header);
            weekdayHeader.setBackgroundResource(R.drawable.date_header);
            animateColors(Color.parseColor("#F4511E"), Color.parseColor("#673AB7"),
                    Color.parseColor("#F4511E"), Color.TRANSPARENT, deleteToolbar);
            bannerManager.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.setAnimateItems(true);
                }
            }, 300);
            selectMode = false;
            invalidateOptionsMenu();
        } else {
            Toast toast = ToastUtils.showInfo(this, "No file avialable for delete.", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Fetches the next page of favorites from pageIndex; the UI thread appends it to the shared
     * list.
     */
    public void loadMoreRecords() {
        Logger.logWithTag("call", "load more" + pageIndex);
        // The page number is captured so the callback can tell whether a reload has moved
        // pageIndex in the meantime.
        final int page = pageIndex;
        AsyncTaskRunner.execute(this, new BackgroundTask() {
            public List<CallRecord> loadPage() throws Exception {
                List<CallRecord> rows = new ArrayList<>();
                Cursor cursor = bannerManager.databaseHelper.queryFavouritePage(
                        page);
                // Reads every row of the page cursor in order; an empty or null cursor gives an
                // empty list.
                if (cursor != null && cursor.getCount() > 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToNext();
                        String personName = cursor.getString(cursor
                                .getColumnIndex("person_name"));
                        // Any capitalization of "unknown" is shown as "Unknown".
                        if (personName.compareToIgnoreCase("unknown") == 0) {
                            personName = "Unknown";
                        }
                        Boolean fav = false;
                        // A row counts as a favourite only when its fav column is "true", ignoring
                        // case.
                        if (cursor
                                .getString(
                                        cursor.getColumnIndex("fav"))
                                .compareToIgnoreCase("true") == 0) {
                            fav = true;
                        }
                        // Column 0 is used as the record id, and the other fields are read by
                        // column name.
                        final CallRecord log = new CallRecord(
                                cursor.getString(0),
                                cursor.getString(cursor
                                        .getColumnIndex("filename")),
                                cursor.getString(cursor
                                        .getColumnIndex("phnumber")),
                                cursor.getString(cursor
                                        .getColumnIndex("call_time")),
                                cursor.getString(cursor
                                        .getColumnIndex("call_date")),
                                cursor.getString(cursor
                                        .getColumnIndex("call_type")),
                                personName,
                                cursor.getString(cursor
                                        .getColumnIndex("total_time")),
                                initiallySelected,
                                fav,
                                random.nextInt(colors.length),
                                cursor.getString(cursor
                                        .getColumnIndex("is_cloud"))
                        );
                        rows.add(log);
                    }
                } else {
                    Logger.logWithTag("call", "load more not avilable" + pageIndex);
                }
                // The cursor is closed whether or not it had rows.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return rows;
            }

            @Override
            public Object call() throws Exception {
                return loadPage();
            }
        }, new TaskCallback<List<CallRecord>>() {
            @Override
            public void onError(Context context, Exception e) {
                // The list is still built, empty, so the screen's actions have an adapter.
                if (adapter == null) {
                    setupRecyclerView();
                }
                ToastUtils.showFailure(Favorite_activity.this, "Loading failed", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Context context, List<CallRecord> result) {
                // A page that a reload or an earlier load has already passed is dropped.
                if (page != pageIndex) {
                    return;
                }
                // pageIndex only moves forward when a page returned rows, so an empty result can
                // be asked for again at the same index. hasMoreRecords is true after any page
                // that has rows, so paging stops only after the next query comes back empty.
                hasMoreRecords = result.size() > 0;
                if (hasMoreRecords) {
                    pageIndex += 1;
                    records.addAll(result);
                }
                if (adapter == null) {
                    setupRecyclerView();
                } else if (hasMoreRecords == true) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * The delete toolbar shows "Select" when nothing is chosen, and otherwise the count, so 3
     * selected rows show "3".
     */
    public void updateSelectionTitle() {
        if (selectedCount == 0) {
            deleteToolbar.setTitle("Select");
        } else {
            deleteToolbar.setTitle("" + selectedCount);
        }
    }

    /**
     * Flags a change for any screen that checks AppState.recordsChanged before the delete runs in
     * the background.
     */
    public void deleteSelectedRecords() {
        AppState.recordsChanged = true;
        activityHelper.show();
        // The worker walks a copy, so the list the adapter reads changes only on the UI thread.
        final List<CallRecord> selected = new ArrayList<>(records);
        AsyncTaskRunner.execute(this, new BackgroundTask() {
            public Boolean deleteSelected() throws Exception {
                // Walks from the end so that remove(i) does not shift rows not yet visited: with
                // rows 1 and 3 of four selected, row 3 goes first and then row 1.
                for (int i = selected.size() - 1; i >= 0; i--) {

                    if (selected.get(i).isSelected()) {
                        try {
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/android/data/.android/.secure/call/recording/"
                                    + selected.get(i).getFilename());
                            // The file is removed from disk before the database row and the copy's
                            // entry. An exception skips this row but still lets the loop go on.
                            if (file.exists()) {
                                // A missing file is skipped, and the database row is still
                                // deleted.
                                file.delete();
                            }
                            bannerManager.databaseHelper.deleteCall(selected.get(i).getId());
                            selected.remove(i);
                        } catch (Exception e) {
                            Logger.logWithTag("file delete error", "" + e);
                        }

                    }
                }
                return true;
            }

            @Override
            public Object call() throws Exception {
                return deleteSelected();
            }
        }, new TaskCallback<Boolean>() {
            // Success and failure end alike: the progress view closes, the list reloads from page
            // 0 and select mode ends.
            @Override
            public void onSuccess(Context context, Boolean result) {
                activityHelper.dismiss();
                pageIndex = 0;
                records.clear();
                loadMoreRecords();
                setSelectMode(false);
            }

            @Override
            public void onError(Context context, Exception e) {
                activityHelper.dismiss();
                pageIndex = 0;
                records.clear();
                loadMoreRecords();
                setSelectMode(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityHelper.dismiss();
        // Code 123 is used by both the contact insert screen and the Drive sign-in screen, so this
        // name lookup runs for either, using the last number sent.
        if (requestCode == 123) {
            String name = bannerManager.getContactName(this, currentPhoneNumber);
            // Only a name that resolves to something other than "Unknown" is written, to every
            // in-memory record with that number and to the database.
            if (name.compareToIgnoreCase("Unknown") != 0) {
                for (int a = 0; a < records.size(); a++) {
                    if (records.get(a).getPhoneNumber().compareToIgnoreCase(currentPhoneNumber) == 0) {
                        records.get(a).setPersonName(name);
                    }
                }
                bannerManager.databaseHelper.setPersonName(name, currentPhoneNumber);
                adapter.notifyDataSetChanged();
            }
        }
        switch (requestCode) {

            case 123:
                // the contact insert screen shares this request code, so the client may not exist yet
                if (resultCode == Activity.RESULT_OK && apiClient != null) {
                    apiClient.connect();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While in select mode, back only leaves select mode and keeps the screen open.
        if (selectMode) {
            setSelectMode(false);
        } else {
            // Clears the app-wide open flag and sets leaving so a late interstitial is not shown.
            AppState.favoriteOpen = false;
            leaving = true;
            super.onBackPressed();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        deleteToolbar = (Toolbar) findViewById(R.id.toolbar_delete);
        // The normal toolbar starts as the action bar; setSelectMode swaps it later.
        setSupportActionBar(toolbar);
        adRequest = AdHelper.buildAdRequest();

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views and colors must be bound before the first load, since building each record uses
        // colors.length.
        bindViews();
        loadMoreRecords();
        // ad work

        AdHelper.showNativeAd(this, (LinearLayout) findViewById(R.id.ad_view), Gravity.BOTTOM, R.string.native_small_ad_unit_id);

        AdRequest adRequest = AdHelper.buildAdRequest();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(adRequest);
        // The interstitial is shown as soon as it loads, unless the user is already leaving.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    if (leaving == false) {
                        interstitialAd.show();
                    }
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu for the current mode.
        if (selectMode == false) {
            getMenuInflater().inflate(R.menu.main2, menu);
        } else {
            getMenuInflater().inflate(R.menu.main1, menu);
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        // The flag is set before disconnecting so Drive callbacks that still arrive return early.
        destroyed = true;
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            if (selectMode == true) {
                setSelectMode(false);
            } else {
                AppState.favoriteOpen = false;

                finish();
            }
            res = true;
        } else if (item.getItemId() == R.id.menu_select_all) {
            for (int a = 0; a < records.size(); a++) {
                records.get(a).setSelected(true);
            }
            selectedCount = records.size();
            updateSelectionTitle();
            selectAllEnabled = false;
            adapter.notifyDataSetChanged();
            bannerManager.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectAllEnabled = true;
                }
            }, 200);
            res = true;
        } else if (item.getItemId() == R.id.action_delete) {
            if (selectMode == true) {
                if (selectedCount == 0) {
                    Toast toast = ToastUtils.showInfo(this, "No file Selected for delete.", Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("Delete !!")
                            .setMessage("Are you sure. you want to Delete this Record?")
                            .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    deleteSelectedRecords();
                                }
                            })
                            .setNegativeButton("Cacnel", null).show();
                }
            } else {
                setSelectMode(true);
            }
            res = true;
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    protected void onResume() {
        try {
            // Removes the notification this screen's helper shows; any failure is only logged.
            NotificationHelper.cancel(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A change made on another screen clears the list and reloads it from page 0. The flag is
        // reset afterwards so this happens once per change. Before the first page has built the
        // adapter, that first load already reads the change.
        if (AppState.recordsChanged && adapter != null) {
            pageIndex = 0;
            records.clear();
            adapter.notifyDataSetChanged();
            loadMoreRecords();
            AppState.recordsChanged = false;
        }
        super.onResume();
    }
}
