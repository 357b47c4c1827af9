/*
 * Shows the saved call recordings one page at a time from the database, offers a per-record menu,
 * and lets the user select records for deletion. onCreate sets up the toolbar and sliding pane,
 * binds the header views and calls loadMore, which queries a page on a background task and appends
 * it to records on the UI thread. The first result builds the RecyclerView, whose RecordingAdapter
 * reads that same records list, and its scroll listener calls loadMore again while hasMore is
 * true. Selection mode swaps toolbars and menus, and row taps update per-record flags and
 * selectedCount. deleteSelected removes the chosen files and rows in the background, then reloads
 * from page 0.
 */
package com.milelia.autocallrecorder.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.milelia.autocallrecorder.BaseActivity;
import com.milelia.autocallrecorder.R;
import com.milelia.autocallrecorder.activity.player.Player_Activity;
import com.milelia.autocallrecorder.data.AppState;
import com.milelia.autocallrecorder.model.CallRecord;
import com.milelia.autocallrecorder.util.AdHelper;
import com.milelia.autocallrecorder.util.Logger;
import com.milelia.autocallrecorder.util.NotificationHelper;
import com.milelia.autocallrecorder.lib.EndlessScrollListener;
import com.milelia.autocallrecorder.lib.async.AsyncTaskRunner;
import com.milelia.autocallrecorder.lib.async.BackgroundTask;
import com.milelia.autocallrecorder.lib.async.TaskCallback;
import com.milelia.autocallrecorder.lib.toast.ToastUtils;
import com.milelia.autocallrecorder.lib.sparkbutton.SparkButton;
import com.milelia.autocallrecorder.viskyicon.viskylettericon;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * bannerManager and activityHelper are not declared here, so they come from BaseActivity or one of
 * its ancestors; bannerManager supplies the database helper and the handler used for every delayed
 * step in this class.
 */
public class New_Activity extends BaseActivity {



    AdRequest adRequest;
    public RecyclerView recyclerView;
    RelativeLayout headerDeleteLayout;
    Toolbar toolbar;
    Toolbar deleteToolbar;
    SlidingPaneLayout slidingPane;
    RecordingAdapter adapter;
    /**
     * Filled in bindViews from R.array.colors; each loaded record keeps a random index into it, so
     * a contact's icon colour is chosen once per load and stays the same when the row is rebound.
     */
    int[] colors;
    private static final Random random = new Random();
    TextView dateText, weekdayText;
    /**
     * Position of the row bound most recently, compared with the next bound position to pick the
     * direction of the row animation.
     */
    int lastPosition = 0;
    /**
     * Cleared around bulk notifyDataSetChanged calls so the rows rebound at once do not all
     * animate, then set back by a delayed runnable (250 ms, or 200 ms after select all).
     */
    boolean animateItems = true;
    /**
     * True while rows toggle selection on tap and the delete toolbar and menu main1 are shown;
     * read by onBindViewHolder, the click listeners, onBackPressed and onCreateOptionsMenu.
     */
    boolean selectionMode = false;
    private List<CallRecord> records = new ArrayList<>();
    /**
     * Never reassigned in this class, so every loaded record starts unselected.
     */
    boolean initiallySelected = false;
    /**
     * True when the last page returned at least one row; the scroll listener only asks for another
     * page while it is true.
     */
    public boolean hasMore = false;
    /**
     * Number of the next page to query. It moves forward only when a page returns rows and is
     * reset to 0 before a full reload; after two non-empty pages it is 2.
     */
    int pageOffset = 0;
    /**
     * First visible adapter position the sticky header was last updated for, so the date is parsed
     * again only when that position changes.
     */
    int firstVisiblePosition = 0;
    private List<Object> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Kept by hand: set to 0 on each setSelectionMode call, raised or lowered by row taps and
     * delayed pre-selections, and set to the list size by select all.
     */
    int selectedCount = 0;
    /**
     * Static reference to the instance most recently created; it is set in onCreate and cleared
     * when that instance is destroyed.
     */
    public static Activity currentActivity;
    SlidingPaneLayout.PanelSlideListener panelSlideListener;
    /**
     * Rebuilt each time selection mode is left; the previous toggle is removed from the drawer
     * first, so the drawer never holds more than one of them.
     */
    ActionBarDrawerToggle drawerToggle;

    /**
     * Back first closes an open pane, then leaves selection mode, and only otherwise opens
     * Exit_activity; super.onBackPressed is never called, so back never finishes this activity
     * directly.
     */
    @Override
    public void onBackPressed() {
        if (slidingPane.isOpen()) {
            slidingPane.closePane();
        } else {
            if (selectionMode) {
                setSelectionMode(false);
            } else {

                Intent intnt = new Intent(New_Activity.this,Exit_activity.class);
                startActivity(intnt);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view work; onDestroy clears it only if it still points at this instance.
        currentActivity =New_Activity.this;
        setContentView(R.layout.activity_demo);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        deleteToolbar = (Toolbar) findViewById(R.id.toolbar_delete);


        // The normal toolbar must be the support action bar before getSupportActionBar is read
        // just below.
        setSupportActionBar(toolbar);


        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.app_name));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_home);

        }



        panelSlideListener = new SlidingPaneLayout.PanelSlideListener() {

            @Override
            public void onPanelOpened(View panel) {

            }

            @Override
            public void onPanelClosed(View panel) {

            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }
        };

        slidingPane = (SlidingPaneLayout) findViewById(R.id.SlidingPanel);
        slidingPane.setPanelSlideListener(panelSlideListener);
        slidingPane.setParallaxDistance(100);
        slidingPane.setSliderFadeColor(Color.parseColor("#17170445"));


        if(getSupportActionBar()!=null){
            getSupportActionBar().setElevation(0);
        }


        adRequest = AdHelper.buildAdRequest();
        // Must run before loadMore: the background load reads colors.length and the first callback
        // hands recyclerView to setupRecyclerView.
        bindViews();

        // The adapter stays null until this first page's callback runs, which is why onResume
        // checks it before reloading.
        loadMore();

    }


    /**
     * Three outcomes: entering with loaded records clears every selection flag and switches
     * toolbars; leaving (false) always restores the normal toolbar whatever the list holds;
     * entering with an empty list only shows a toast. selectedCount is zeroed in all three.
     */
    public void setSelectionMode(boolean selectedMode) {
        selectedCount = 0;
        if (records.size() > 0 && selectedMode) {

            for (int i = 0; i < records.size(); i++) {
                records.get(i).setSelected(false);
            }


            if (selectedMode) {
                selectionMode = true;
                animateItems = false;
                // Rebinds every visible row with animation off so each one drops or shows its
                // check mark for the new mode.
                adapter.notifyDataSetChanged();

                deleteToolbar.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.GONE);
                deleteToolbar.setTitle("Select");
                try {
                    // The delete toolbar becomes the support action bar, so its home arrow reaches
                    // onOptionsItemSelected as android.R.id.home, which leaves selection mode.
                    setSupportActionBar(deleteToolbar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                    deleteToolbar.setTitle("Select");
                } catch (Exception er) {
                    er.printStackTrace();
                }


                updateSelectionTitle();

                // Row animation comes back 250 ms after the rebind above was requested.
                bannerManager.handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        animateItems = true;

                    }
                }, 250);

                // Makes onCreateOptionsMenu run again, now inflating main1 because selectionMode
                // is true.
                invalidateOptionsMenu();

            }

        } else if (!selectedMode) {
            selectionMode = false;
            animateItems = false;
            adapter.notifyDataSetChanged();

            setSupportActionBar(toolbar);


            deleteToolbar.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);

            // The drawer toggle is attached here, on leaving selection mode, and not in onCreate;
            // each call replaces the previous toggle so the drawer does not stack listeners.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawerToggle != null) {
                drawer.removeDrawerListener(drawerToggle);
            }
            drawerToggle = new ActionBarDrawerToggle(New_Activity.this, drawer, toolbar, com.milelia.autocallrecorder.R.string.navigation_drawer_open, com.milelia.autocallrecorder.R.string.navigation_drawer_close);
            drawer.addDrawerListener(drawerToggle);
            drawerToggle.syncState();

            bannerManager.handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    animateItems = true;

                }
            }, 250);

            invalidateOptionsMenu();
        } else {

            // Reached only when entering selection mode with no loaded records.
            ToastUtils.showInfo(New_Activity.this, "No file avialable for delete.", Toast.LENGTH_LONG).show();

        }


    }

    /**
     * Binds the activity-level sticky header (date and weekday), the delete header and the list;
     * colors is loaded here because every page load indexes it.
     */
    private void bindViews() {

        this.colors = this.getResources().getIntArray(R.array.colors);
        this.dateText = (TextView) findViewById(R.id.txt_header_date);
        this.weekdayText = (TextView) findViewById(R.id.txt_header_weekday);
        this.headerDeleteLayout = (RelativeLayout) findViewById(R.id.headerdeleterl);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    /**
     * Loads the next page in the background; the UI thread appends it to records. The adapter holds
     * this same list, so a notify is enough to show new rows.
     */
    public void loadMore() {
        Logger.logWithTag("call", "load more" + pageOffset);
        // The page is captured before the task starts, so the query uses the offset current at
        // call time and the callback can tell whether a reset happened meanwhile.
        final int page = pageOffset;
        AsyncTaskRunner.execute(this, new BackgroundTask() {

            public List<CallRecord> loadRecords() throws Exception {

                List<CallRecord> rows = new ArrayList<>();



                // The query may yield null or an empty cursor; both are treated as an empty page.
                Cursor cur = bannerManager.databaseHelper.queryRecorderPage(page);

                if (cur != null && cur.getCount() > 0) {

                    // The cursor starts before its first row, so the first moveToNext lands on row
                    // 0 and the loop visits each row once.
                    for (int i = 0; i < cur.getCount(); i++) {
                        cur.moveToNext();
                        String personname = cur.getString(cur.getColumnIndex("person_name"));


                        // Any spelling of "unknown" is turned into "Unknown", which showItemMenu
                        // checks to title the dialog with the number alone.
                        if (personname.compareToIgnoreCase("unknown") == 0) {
                            personname = "Unknown";
                        }
                        boolean fav = false;
                        // The favourite flag is stored as text; only "true", in any case, counts
                        // as set.
                        if (cur.getString(cur.getColumnIndex("fav")).compareToIgnoreCase("true") == 0) {
                            fav = true;
                        }

                        // Column 0 is taken as the record id, used later for playback, favourites
                        // and deletion.
                        rows.add(new CallRecord(cur.getString(0), cur.getString(cur.getColumnIndex("filename")), cur.getString(cur.getColumnIndex("phnumber")), cur.getString(cur.getColumnIndex("call_time")), cur.getString(cur.getColumnIndex("call_date")), cur.getString(cur.getColumnIndex("call_type")), personname, cur.getString(cur.getColumnIndex("total_time")), initiallySelected, fav, random.nextInt(colors.length), cur.getString(cur.getColumnIndex("is_cloud"))));
                    }
                } else {
                    Logger.logWithTag("call", "load more not avilable" + pageOffset);
                }


                // The cursor is closed once the rows have been copied out; a failure while closing
                // is only printed.
                if (cur != null) {
                    try {
                        cur.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                return rows;
            }

            @Override
            public Object call() throws Exception {

                return loadRecords();

            }
        }, new TaskCallback<List<CallRecord>>() {
            @Override
            public void onSuccess(Context context, List<CallRecord> result) {
               // A page that a reload or an earlier load has already passed is dropped.
               if (page != pageOffset) {
                   return;
               }
               // An empty page ends paging: hasMore becomes false and pageOffset stays put. With
               // pages 0 and 1 full and page 2 empty, pageOffset stays 2 and scrolling loads
               // nothing more.
               hasMore = result.size() > 0;
               if (hasMore) {
                   pageOffset++;
                   records.addAll(result);
               }
               // The first result builds the list even when it is empty; later results only
               // notify, and only when rows were added.
               if (adapter == null) {
                    setupRecyclerView();
                } else {
                   if(hasMore){
                       adapter.notifyDataSetChanged();

                   }
                }


            }

            @Override
            public void onError(Context context, Exception e) {
                // The list is still built, empty, so the screen's actions have an adapter.
                if (adapter == null) {
                    setupRecyclerView();
                }
                ToastUtils.showFailure(New_Activity.this, "Loading failed", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * The adapter receives records itself, so later appends and clears in this class show up after
     * a notify without handing the adapter a new list.
     */
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);


        adapter = new RecordingAdapter(items, records);


        recyclerView.setAdapter(adapter);

        EndlessScrollListener endlessScrollListener = new EndlessScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (hasMore) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx,
                                   int dy) {



                try {
                    // keep the sticky header in sync with the first visible record's date
                    int firstVisibleViewPos = layoutManager
                            .findFirstVisibleItemPosition();
                    // The sticky header shows the date of the first visible record, read as
                    // yyyy-MM-dd and shown as dd-MM-yyyy plus the full weekday name.
                    if (firstVisibleViewPos != RecyclerView.NO_POSITION) {
                        if (firstVisiblePosition != firstVisibleViewPos) {
                            firstVisiblePosition = firstVisibleViewPos;

                            String date = records
                                    .get(firstVisiblePosition).getCallDate();
                            ParsePosition pos = new ParsePosition(0);
                            Date dt = new SimpleDateFormat("yyyy-MM-dd").parse(date, pos);
                            SimpleDateFormat simpledateformat1 = new SimpleDateFormat("dd-MM-yyyy");
                            // Texts are set only when the formatted date differs from what the
                            // header already shows.
                            if (dateText.getText().toString().compareToIgnoreCase(simpledateformat1.format(dt)) != 0) {
                                try {
                                    dateText.setText(simpledateformat1.format(dt));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                simpledateformat1 = new SimpleDateFormat("EEEE");
                                try {
                                    weekdayText.setText(simpledateformat1.format(dt));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }


                        }
                    }
                } catch (Exception e) {
                    // If a date string does not parse, parse returns null and formatting it
                    // throws; this catch absorbs that so scrolling goes on with the header
                    // unchanged.
                    e.printStackTrace();
                }

                // Called after the header update whether or not that update threw.
                super.onScrolled(recyclerView, dx, dy);
            }

        };
        recyclerView.addOnScrollListener(endlessScrollListener);

    }

    /**
     * Inner class, so it reads the activity's selectionMode, colors, animateItems, lastPosition,
     * selectedCount and header views directly; its item count is the size of records.
     */
    public class RecordingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Object> items;
        List<CallRecord> records;


        /**
         * One item layout holds both the per-day date header and the record row; the header is
         * shown or hidden per position in onBindViewHolder.
         */
        class RecordingViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout rowLayout;
            LinearLayout mainLayout;
            ImageView checkImage;
            RelativeLayout nativeAdLayout;
            viskylettericon icon;
            TextView nameText;
            TextView numberText;
            ImageView callTypeImage;
            TextView timeText;
            TextView durationText;
            RelativeLayout headerLayout;
            TextView weekdayText;
            TextView dateText;
            SparkButton favButton;


            RecordingViewHolder(View itemView) {
                super(itemView);

                rowLayout = (RelativeLayout) itemView.findViewById(R.id.listrl);
                mainLayout = (LinearLayout) itemView.findViewById(R.id.mainrl);
                checkImage = (ImageView) itemView.findViewById(R.id.imgcheck);
                nativeAdLayout = (RelativeLayout) itemView.findViewById(R.id.nativead);
                icon = (viskylettericon) itemView.findViewById(R.id.contact_letter_icon);
                nameText = (TextView) itemView.findViewById(R.id.person_name);
                numberText = (TextView) itemView.findViewById(R.id.number);
                callTypeImage = (ImageView) itemView.findViewById(R.id.calltype);
                timeText = (TextView) itemView.findViewById(R.id.calltime);
                durationText = (TextView) itemView.findViewById(R.id.calldur);
                headerLayout = (RelativeLayout) itemView.findViewById(R.id.headerrl);
                weekdayText = (TextView) itemView.findViewById(R.id.weekday);
                dateText = (TextView) itemView.findViewById(R.id.date);
                favButton = (SparkButton) itemView.findViewById(R.id.favi);


            }
        }

        RecordingAdapter(List<Object> items, List<CallRecord> records) {
            this.items = items;
            this.records = records;
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops any running row animation when the view leaves the window, so a recycled view
            // does not carry a half-played animation into its next position.
            holder.itemView.clearAnimation();
        }


        @Override
        public int getItemCount() {
            return this.records.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            getItemViewType(position);

            // The cast holds because onCreateViewHolder only ever creates RecordingViewHolder.
            final RecordingViewHolder vh = (RecordingViewHolder) holder;

            final CallRecord record = records.get(position);
            try {

                // the date header is shown only on the first record of each day
                if (position != 0 && record.getCallDate().compareToIgnoreCase(records.get(position - 1).getCallDate()) == 0) {

                    vh.headerLayout.setVisibility(View.GONE);

                } else {
                    // Showing any row's date header also makes the activity's delete header
                    // visible.
                    headerDeleteLayout.setVisibility(View.VISIBLE);
                    vh.headerLayout.setVisibility(View.VISIBLE);
                    String date = record.getCallDate();

                    ParsePosition pos = new ParsePosition(0);
                    Date dt = new SimpleDateFormat("yyyy-MM-dd").parse(date, pos);
                    SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy");
                    try {
                        vh.dateText.setText(simpledateformat.format(dt));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    simpledateformat = new SimpleDateFormat("EEEE");
                    try {
                        vh.weekdayText.setText(simpledateformat.format(dt));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The first record also seeds the activity's sticky header, since onScrolled
                    // updates it only when the first visible position changes.
                    if (position == 0) {
                        SimpleDateFormat simpledateformat1 = new SimpleDateFormat("dd-MM-yyyy");

                        dateText.setText(simpledateformat1.format(dt));
                        simpledateformat1 = new SimpleDateFormat("EEEE");

                        weekdayText.setText(simpledateformat1.format(dt));
                    }
                }

                // A record whose file name is "none" leaves the row's content views unbound,
                // keeping whatever the recycled view last showed.
                if (!record.getFilename().equals("none")) {
                    vh.rowLayout.setVisibility(View.VISIBLE);
                    vh.icon.setInitials(true);
                    vh.icon.setInitialsNumber(2);
                    vh.icon.setLetterSize(28);
                    vh.icon.setShapeType(viskylettericon.ShapeType.CIRCLE);
                    // The colour index was fixed at load time, so a rebound row keeps its colour.
                    vh.icon.setShapeColor(colors[record.getColorIndex()]);
                    vh.icon.setLetter(record.getPersonName());


                    try {
                        // Both branches set icon, check mark and background, because a recycled
                        // view may still show the previous record's selection state.
                        if (selectionMode) {
                            if (record.isSelected()) {
                                vh.icon.setVisibility(View.GONE);
                                vh.checkImage.setVisibility(View.VISIBLE);
                                vh.mainLayout.setBackgroundColor(Color.LTGRAY);
                            } else {
                                vh.icon.setVisibility(View.VISIBLE);
                                vh.checkImage.setVisibility(View.GONE);
                                vh.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                            }
                        } else {
                            vh.icon.setVisibility(View.VISIBLE);
                            vh.checkImage.setVisibility(View.GONE);
                            vh.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (record.isFavorite()) {
                        vh.favButton.setChecked(true);
                    } else {
                        vh.favButton.setChecked(false);
                    }
                    // A new listener is set on every bind, so the button always acts on the record
                    // now shown; the flag is written to the database as lowercase "true" or
                    // "false", the form the load compares against.
                    vh.favButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (record.isFavorite()) {
                                try {
                                    vh.favButton.setChecked(false);
                                    vh.favButton.playAnimation();
                                    record.setFavorite(false);
                                    bannerManager.databaseHelper.setFav(record.getId(), ("" + record.isFavorite()).toLowerCase());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    vh.favButton.setChecked(true);
                                    vh.favButton.playAnimation();
                                    record.setFavorite(true);
                                    bannerManager.databaseHelper.setFav(record.getId(), ("" + record.isFavorite()).toLowerCase());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                        }
                    });


                    vh.nameText.setText(record.getPersonName());
                    vh.numberText.setText(record.getPhoneNumber());
                    // Any call type containing "1" gets the incoming icon; every other value gets
                    // the outgoing one.
                    if (record.getCallType().contains("1")) {
                        vh.callTypeImage.setImageResource(R.drawable.callin);
                    } else {
                        vh.callTypeImage.setImageResource(R.drawable.callout);
                    }
                    ParsePosition pos = new ParsePosition(0);
                    Date dt = new SimpleDateFormat("yyyy-MM-dd").parse(record.getCallDate(), pos);
                    SimpleDateFormat simpledateformat1 = new SimpleDateFormat("dd-MM-yyyy");
                    // Shows the call time, two spaces, then the call date as dd-MM-yyyy.
                    vh.timeText.setText(record.getCallTime() + "  " + simpledateformat1.format(dt));
                    vh.durationText.setText(record.getTotalTime());

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            // In selection mode a tap flips this record's flag and restyles only this row without
            // a notify, keeping selectedCount and the title in step; outside it a tap opens the
            // record menu.
            vh.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (selectionMode) {
                        if (record.isSelected()) {
                            record.setSelected(false);
                            vh.icon.setVisibility(View.VISIBLE);
                            vh.checkImage.setVisibility(View.GONE);
                            vh.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                            selectedCount--;
                            updateSelectionTitle();
                        } else {
                            selectedCount++;
                            record.setSelected(true);
                            vh.icon.setVisibility(View.GONE);
                            vh.checkImage.setVisibility(View.VISIBLE);
                            vh.mainLayout.setBackgroundColor(Color.LTGRAY);
                            updateSelectionTitle();
                        }
                    } else {

                        showItemMenu(vh, record);


                    }


                }
            });
            vh.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // A long press starts selection mode with this row pre-selected.
                    // setSelectionMode has already zeroed the counter, and it is raised to 1 only
                    // after 250 ms, when the title follows.
                    if (!selectionMode) {
                        setSelectionMode(true);
                        record.setSelected(true);
                        bannerManager.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                selectedCount++;
                                updateSelectionTitle();
                            }
                        }, 250);
                    }

                    // Consumed, so lifting the finger does not also click the row.
                    return true;
                }
            });
            if (animateItems) {
                // Direction follows scrolling: with lastPosition 5, binding 6 uses up_from_bottom
                // and binding 4 uses down_from_top.
                Animation animation = AnimationUtils.loadAnimation(New_Activity.this, (position > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top);
                holder.itemView.startAnimation(animation);

            }
            // Updated on every bind, even when animation is off, so the next direction is still
            // judged from the last bound row.
            lastPosition = position;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated against the parent without attaching, so the row gets the list's layout
            // params and RecyclerView adds it itself.
            View itemView = inflater.inflate(R.layout.list_row, parent, false);
            return new RecordingViewHolder(itemView);
        }

        /**
         * The item indices handled below follow the order of options: Play, Favorite toggle, Dial,
         * Share, Delete. Both arrays must keep that order.
         */
        private void showItemMenu(final RecordingViewHolder vh, final CallRecord record) {

            CharSequence[] options;
            if (record.isFavorite()) {
                options = new CharSequence[]{"Play", "Remove From Favorite", "Dial Number", "Share", "Delete"};
            } else {
                options = new CharSequence[]{"Play", "Add To Favorite", "Dial Number", "Share", "Delete"};
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(New_Activity.this);
            // Records named "Unknown" show only the number as title; others show the name with the
            // number in brackets.
            if (record.getPersonName().contains("Unknown")) {
                builder.setTitle(record.getPhoneNumber());
            } else {
                builder.setTitle(record.getPersonName() + " (" + record.getPhoneNumber() + ")");
            }
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {

                    // Play hands only the record id to Player_Activity; the catch covers only a
                    // failure to start it.
                    if (item == 0) {

                        try {

                            Intent intent = new Intent(New_Activity.this,
                                    Player_Activity.class);
                            intent.putExtra("id", record.getId());
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        } catch (Exception e) {
                            ToastUtils.showFailure(New_Activity.this, "File not found", Toast.LENGTH_LONG).show();
                        }

                    } else if (item == 1) {

                        // Same toggle as the star button: memory, button and database are all
                        // updated to the new state.
                        if (record.isFavorite()) {
                            record.setFavorite(false);
                            vh.favButton.setChecked(false);
                            vh.favButton.playAnimation();

                        } else {
                            record.setFavorite(true);
                            vh.favButton.setChecked(true);
                            vh.favButton.playAnimation();
                        }
                        bannerManager.databaseHelper.setFav(record.getId(),
                                ("" + record.isFavorite()).toLowerCase());
                        animateItems = false;


                    } else if (item == 2) {
                        // ACTION_DIAL only opens the dialer with the number filled in; no call is
                        // placed, and a failure to start is only printed.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + record.getPhoneNumber()));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (item == 3) {

                        // The file is looked for in the fixed recording folder under external
                        // storage, the same path deleteSelected uses, and is shared as a file URI
                        // with an audio type only if it exists.
                        String path = Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/android/data/.android/.secure/call/recording/";
                        String recordFile = record.getFilename();
                        File rfile = new File(path + recordFile);
                        if (rfile.exists()) {

                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("audio/*");
                            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"
                                    + path + recordFile));
                            share.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                            share.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                            startActivity(Intent.createChooser(share, "Share File"));
                        } else {


                            ToastUtils.showFailure(New_Activity.this, "File not exist", Toast.LENGTH_LONG).show();
                        }


                    } else if (item == 4) {
                        // Delete does not remove anything yet: it enters selection mode with this
                        // record pre-selected, as a long press does, and deletion waits for the
                        // toolbar action and its confirmation.
                        try {
                            setSelectionMode(true);
                            record.setSelected(true);
                            bannerManager.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    selectedCount++;
                                    updateSelectionTitle();
                                }
                            }, 250);
                        } catch (Exception er) {

                        }


                    }


                }

            });
            builder.show();
        }

    }


    /**
     * Shows "Select" when nothing is chosen and the bare count otherwise; with three rows chosen
     * the title reads "3".
     */
    public void updateSelectionTitle() {
        if (selectedCount == 0) {

            deleteToolbar.setTitle("Select");
        } else {
            deleteToolbar.setTitle("" + selectedCount);
        }
    }

    public void deleteSelected() {
        // The progress indicator shown here is dismissed in both callbacks below.
        activityHelper.show();
        // The worker walks a copy, so the list the adapter reads changes only on the UI thread.
        final List<CallRecord> selected = new ArrayList<>(records);


        AsyncTaskRunner.execute(this, new BackgroundTask() {

            public Boolean deleteFiles() throws Exception {
                // The loop walks backwards, so selected.remove(i) only shifts entries that were
                // already visited.
                for (int i = selected.size() - 1; i >= 0; i--) {
                    if (selected.get(i).isSelected()) {
                        try {
                            File toDelete = new File(Environment
                                    .getExternalStorageDirectory().getAbsolutePath()
                                    + "/android/data/.android/.secure/call/recording/" + selected.get(i).getFilename());

                            // A missing file is skipped, but the database row and the copy's entry
                            // are still removed.
                            if (toDelete.exists()) {
                                toDelete.delete();
                            }
                            // The database row is removed by id whether or not a file was found.
                            bannerManager.databaseHelper
                                    .deleteCall(selected.get(i).getId());

                            selected.remove(i);

                        } catch (Exception er) {
                            // A failure for one record is logged and the loop continues with the
                            // rest.
                            Logger.logWithTag("file delete error", "" + er);
                        }


                    }
                }
                // The task always reports true; only an exception escaping the loop would reach
                // onError.
                return true;
            }

            @Override
            public Object call() throws Exception {
                return deleteFiles();
            }
        }, new TaskCallback<Boolean>() {
            @Override
            public void onSuccess(Context context, Boolean result) {


                // Both outcomes do the same full refresh: restart paging at 0, clear the shared
                // list, start a new load, notify so the list shows empty until the page arrives,
                // then leave selection mode.
                activityHelper.dismiss();
                pageOffset = 0;
                records.clear();
                loadMore();

                try {
                    adapter.notifyDataSetChanged();

                } catch (Exception er) {
                    er.printStackTrace();
                }
                setSelectionMode(false);


            }

            @Override
            public void onError(Context context, Exception e) {

                activityHelper.dismiss();
                pageOffset = 0;
                records.clear();
                loadMore();

                try {
                    adapter.notifyDataSetChanged();

                } catch (Exception er) {
                    er.printStackTrace();
                }

                setSelectionMode(false);


            }
        });


    }


    /**
     * Rerun after each invalidateOptionsMenu: menu main in normal mode and main1 in selection
     * mode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (!selectionMode) {
            getMenuInflater().inflate(R.menu.main, menu);
        } else {
            getMenuInflater().inflate(R.menu.main1, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent intnt = new Intent(New_Activity.this,Setting_activity.class);
            startActivity(intnt);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            return true;
        }

        // Every home press goes through setSelectionMode(false), which also rebuilds the drawer
        // toggle even when selection mode was not on.
        if (id == android.R.id.home) {
            setSelectionMode(false);


            return true;
        }
        // Selects only the pages loaded so far; with 40 records loaded the title becomes "40".
        // Animation is paused for the rebind and restored 200 ms later.
        if (id == R.id.menu_select_all) {

            for (int i = 0; i < records.size(); i++) {
                records.get(i).setSelected(true);
            }

            selectedCount = records.size();
            updateSelectionTitle();
            animateItems = false;
            adapter.notifyDataSetChanged();

            bannerManager.handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    animateItems = true;

                }
            }, 200);

            return true;
        }
        if (id == R.id.action_delete) {

            // Outside selection mode the delete action only enters it; inside, it refuses when
            // nothing is selected and otherwise asks for confirmation before deleteSelected.
            if (selectionMode) {
                if (selectedCount == 0) {
                    ToastUtils.showInfo(New_Activity.this, "No file Selected for delete.", Toast.LENGTH_LONG).show();
                } else {
                    new AlertDialog.Builder(New_Activity.this)
                            .setTitle("Delete !!")
                            .setMessage(
                                    "Are you sure. you want to Delete this Record?")
                            .setPositiveButton("DELETE",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            deleteSelected();

                                        }
                                    })
                            .setNegativeButton("Cacnel", null)
                            .show();
                }
            } else {
                setSelectionMode(true);
            }

            return true;
        }
        if (id == R.id.action_more_app) {

            // Tries the store app's URI first and falls back to the web address when no app can
            // handle it.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://dev?id=DEVELOPER_ID")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/dev?id=DEVELOPER_ID")));
            }
            return true;
        }
        if (id == R.id.action_aboutus) {
            Intent intnt = new Intent(New_Activity.this,About_us_activity.class);
            startActivity(intnt);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            return true;
        }
        // One branch serves three menu items; the target activity is chosen by id, with Password
        // for the lock item.
        if (id == R.id.action_favorite || id == R.id.action_cloud || id == R.id.action_lock) {
            Intent intnt = new Intent(New_Activity.this, id == R.id.action_favorite ? Favorite_activity.class
                    : id == R.id.action_cloud ? Cloud_Activity.class : Password.class);
            startActivity(intnt);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            return true;
        }




        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {


        // Password_activity is opened with msg "check" when the stored password state contains
        // "true" and AppState.checkPassword is set; onStop sets that flag, so the check follows
        // each time the activity stops and resumes.
        if (bannerManager.databaseHelper.getPasswordState().contains("true") && AppState.checkPassword) {
            Intent intnt = new Intent(New_Activity.this,Password_activity.class);
            intnt.putExtra("msg","check");
            startActivity(intnt);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        try {
            // Called on every resume; a failure is only printed.
            NotificationHelper.cancel(New_Activity.this);

        } catch (Exception er) {
            er.printStackTrace();
        }
        // A pending refresh reloads from page 0. The flag is cleared only after the reload has
        // been started. Before the first page has built the adapter, that first load already
        // reads the change.
        if (AppState.recordsChanged && adapter != null) {
            try {

                pageOffset = 0;
                records.clear();
                loadMore();
                AppState.recordsChanged = false;

                adapter.notifyDataSetChanged();
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
        // super.onResume runs last, after the password check, notification cancel and any reload.
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // Cleared only if no newer instance has taken the static reference since.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Raised on every stop so the next resume asks for the password again when it is enabled.
        AppState.checkPassword = true;
        super.onStop();
    }

}
