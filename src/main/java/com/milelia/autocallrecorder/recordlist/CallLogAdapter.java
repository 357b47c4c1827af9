/*
 * Binds a shared list of call records to RecyclerView rows, giving each row a date header when it
 * starts a new day, a contact photo or letter icon, the call direction, and favorite and cloud
 * state. A row tap outside selection mode opens an info dialog of actions (play, favorite, dial,
 * share, delete, add contact). In selection mode a tap toggles the record's selected flag and
 * reports to the RecordSelectionListener, and a long press enters that mode. getItemCount also
 * drives the empty view and the outside header and summary views. Records are changed in place,
 * and favorite changes are written through controller.databaseHelper.setFav.
 */
package com.milelia.autocallrecorder.recordlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.milelia.autocallrecorder.R;
import com.milelia.autocallrecorder.data.CloudUploader;
import com.milelia.autocallrecorder.data.RecordSelectionListener;
import com.milelia.autocallrecorder.data.AppState;
import com.milelia.autocallrecorder.model.CallRecord;
import com.milelia.autocallrecorder.util.AppUtils;
import com.milelia.autocallrecorder.util.ContactPhotoHelper;
import com.milelia.autocallrecorder.activity.player.Player_Activity;
import com.milelia.autocallrecorder.lib.CircleTransform;
import com.milelia.autocallrecorder.lib.toast.ToastUtils;
import com.milelia.autocallrecorder.lib.sparkbutton.SparkButton;
import com.milelia.autocallrecorder.viskyicon.viskylettericon;

import java.io.File;
import java.util.Date;
import java.util.List;

public class CallLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When true, onBindViewHolder plays a slide animation on every bound row; the dialog's
     * favorite action turns it off until setAnimateItems(true) is called again.
     */
    private boolean animateItems = false;
    private AppUtils controller;
    /**
     * Palette indexed by record.getColorIndex() for the letter icon's circle, so every record's
     * index must lie within this array.
     */
    private int[] colors;
    /**
     * Shown by getItemCount when the list is empty; it must contain R.id.txt_nodata, whose text is
     * replaced on the favorites screen.
     */
    private View emptyView;
    private Activity activity;
    /**
     * Decides whether a row tap toggles selection or opens the info dialog, and whether selected
     * records are drawn highlighted.
     */
    private boolean selectionMode = false;
    /**
     * headerText and summaryText sit outside the list; binding position 0 fills them with the top
     * record's date and weekday, and getItemCount hides them when the list is empty.
     */
    private TextView headerText;
    private TextView summaryText;
    private RecordSelectionListener listener;
    /**
     * The caller's list, read by position on every bind and click; the adapter changes record
     * fields but never adds or removes records.
     */
    private List<CallRecord> records;
    /**
     * Made visible whenever a row with a date header is bound.
     */
    private RelativeLayout contentLayout;

    /**
     * Position of the previous bind, compared with the next one to choose the animation direction.
     */
    private int lastPosition = 0;
    /**
     * Called from the cloud icon, only for records whose cloud flag is null.
     */
    private CloudUploader uploader;

    /**
     * Only stores the references; nothing is drawn until the RecyclerView asks for the count and
     * binds rows.
     */
    public CallLogAdapter(Activity activity, List<CallRecord> records, RelativeLayout contentLayout, TextView headerText, TextView summaryText, View emptyView, int[] colors, AppUtils controller, RecordSelectionListener listener, CloudUploader uploader) {
        this.records = records;
        this.contentLayout = contentLayout;
        this.headerText = headerText;
        this.summaryText = summaryText;
        this.emptyView = emptyView;
        this.colors = colors;
        this.controller = controller;
        this.activity = activity;
        this.listener = listener;
        this.uploader = uploader;
    }

    /**
     * Builds and shows an action dialog for one record; every action cancels the dialog after it
     * runs. The row's own favoriteButton is passed in so that toggling favorite here updates that
     * row's star without a rebind.
     */
    private void showInfoDialog(final CallRecord record, final SparkButton favoriteButton) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_info, null);
        final AppCompatImageView circleImageView = dialogView.findViewById(R.id.iv_header_pic);
        TextView nameText = dialogView.findViewById(R.id.txt_name);
        TextView numberText = dialogView.findViewById(R.id.txt_number);
        LinearLayout playLayout = dialogView.findViewById(R.id.ll_play);
        LinearLayout favoriteLayout = dialogView.findViewById(R.id.ll_favorite);
        LinearLayout dialLayout = dialogView.findViewById(R.id.ll_dial_number);
        LinearLayout shareLayout = dialogView.findViewById(R.id.ll_share);
        LinearLayout deleteLayout = dialogView.findViewById(R.id.ll_delete);
        LinearLayout addContactLayout =  dialogView.findViewById(R.id.ll_add_to_contact);
         final AppCompatTextView favoriteText = dialogView.findViewById(R.id.txt_favorite);
        viskylettericon contact_letter_icon_dialog = dialogView.findViewById(R.id.contact_letter_icon);
        // The dialog is shown before its views are filled, and the listeners below capture it so
        // each action can close it.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(dialogView).show();
        contact_letter_icon_dialog.setInitials(true);
        contact_letter_icon_dialog.setInitialsNumber(2);
        contact_letter_icon_dialog.setLetterSize(28);
        contact_letter_icon_dialog.setShapeType(viskylettericon.ShapeType.CIRCLE);
        contact_letter_icon_dialog.setShapeColor(colors[record.getColorIndex()]);
        contact_letter_icon_dialog.setLetter(record.getPersonName());
        // The photo URI is looked up only for names other than "Unknown" (any case) and is cached
        // on the record, so later binds and dialogs reuse it without another lookup.
        if (record.getPersonName().compareToIgnoreCase("Unknown") != 0 && record.getContactUri() == null) {
            // Appending "" turns the number into a String, so a null number is passed on as the
            // text "null".
            record.setContactUri(ContactPhotoHelper.getContactPhotoUri(activity, record.getPhoneNumber() + ""));
        }
        if (record.getContactUri() != null) {
            Glide.with(activity).load(record.getContactUri()).transform(new CircleTransform(activity)).into(circleImageView);
        }
        // The label reflects the current state; the favorite action below flips it.
        favoriteText.setText(record.isFavorite() ?  "Remove From Favorite" : "Add To Favorite");
        nameText.setText(record.getPersonName());
        numberText.setText(record.getPhoneNumber());
        // The add-contact action appears only when the name contains "Unknown", matched
        // case-sensitively.
        addContactLayout.setVisibility(record.getPersonName().contains("Unknown") ? View.VISIBLE : View.GONE);
        playLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The player gets only the record id under the "id" extra; if the launch
                        // throws, a "File not found" toast is shown and the dialog still closes.
                        try {
                            Intent intent = new Intent(activity, Player_Activity.class);
                            intent.putExtra("id", record.getId());
                            activity.startActivity(intent);
                            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        } catch (Exception e) {
                            ToastUtils.showFailure(activity, "File not found",  Toast.LENGTH_LONG).show();
                        }
                        dialog.cancel();
                    }
                });
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Un-favoriting raises AppState.recordsChanged, but only on the screen whose local
                // class name is "activity.Favorite_activity"; favoriting never raises it.
                if (record.isFavorite()) {
                    if (activity.getLocalClassName().compareToIgnoreCase("activity.Favorite_activity") == 0) {
                        AppState.recordsChanged = true;
                    }
                    record.setFavorite(false);
                    favoriteButton.setChecked(false);
                    favoriteButton.playAnimation();
                } else {
                    record.setFavorite(true);
                    favoriteButton.setChecked(true);
                    favoriteButton.playAnimation();
                }
                // The flag is stored as the lowercased boolean text, for example true becomes
                // "true".
                controller.databaseHelper.setFav(record.getId(), (record.isFavorite() + "").toLowerCase());
                animateItems = false;
                dialog.cancel();
            }
        });
        dialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DIAL action opens the dialer with the number filled in and does not place
                // the call; if no app handles it, the exception is logged and the dialog still
                // closes.
                Intent intent = new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + record.getPhoneNumber()));
                try {
                    activity.startActivity(intent);
                } catch (Exception e)

                {
                    e.printStackTrace();
                }
                dialog.cancel();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recording is looked up by file name in a fixed folder on external storage,
                // and sharing goes ahead only if that file exists.
                String recordingDir = Environment.getExternalStorageDirectory().getAbsolutePath() +   "/android/data/.android/.secure/call/recording/";
                if (new File(recordingDir + record.getFilename()).exists()) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("audio/*");
                    intent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + recordingDir + record.getFilename()));
                    intent.putExtra("android.intent.extra.SUBJECT", "Sharing File...");
                    intent.putExtra("android.intent.extra.TEXT", "Sharing File...");
                    activity.startActivity(Intent.createChooser(intent, "Share File"));
                } else {
                    ToastUtils.showFailure(activity, "File not exist",  Toast.LENGTH_LONG).show();
                }
                dialog.cancel();
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete removes nothing here: like a long press, it switches the listener into
                // selection mode with this record already selected. Any exception is swallowed,
                // and the dialog closes either way.
                try {
                    listener.onSelectModeChanged(true);
                    record.setSelected(true);
                    // The selected and changed callbacks run 250 ms later on controller.handler
                    // rather than straight after the mode change.
                    controller.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onItemSelected();
                            listener.onSelectionChanged();
                        }
                    }, 250);
                } catch (Exception e) {
                }
                dialog.cancel();
            }
        });
        addContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the phone number is handed to the listener, which performs the add.
                listener.onAddContact(record.getPhoneNumber());
                dialog.cancel();
            }
        });
    }

    public void setAnimateItems(boolean animate) {
        animateItems = animate;
    }

    /**
     * Only sets the flag; rows show or drop their highlight once they are rebound.
     */
    public void setSelectionMode(boolean enabled) {
        selectionMode = enabled;
    }

    /**
     * Every time the RecyclerView asks for the count, this also updates the empty view and the
     * header and summary visibility, which keeps them in step with the list size.
     */
    @Override
    public int getItemCount() {
        if (records.size() == 0 && activity.getLocalClassName().compareToIgnoreCase("activity.Favorite_activity") == 0) {
            ((TextView) emptyView.findViewById(R.id.txt_nodata)).setText("No any favorite call recorded");
        }
        // With 0 records the empty view shows and the header and summary hide; with any records it
        // is the other way round.
        emptyView.setVisibility(records.size() == 0 ? View.VISIBLE : View.GONE);
        headerText.setVisibility(records.size() == 0 ? View.GONE : View.VISIBLE);
        summaryText.setVisibility(records.size() != 0 ? View.VISIBLE : View.GONE);
        return records.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecordViewHolder recordViewHolder = (RecordViewHolder) viewHolder;
        final CallRecord record = records.get(position);
        try {
            // the date header is shown only on the first record of each day
            if (position == 0 || record.getCallDate().compareToIgnoreCase(records.get(position - 1).getCallDate()) != 0) {
                contentLayout.setVisibility(View.VISIBLE);
                recordViewHolder.headerLayout.setVisibility(View.VISIBLE);
                // Date and weekday formatting each have their own catch, so a failure in one still
                // lets the other show.
                Date date = controller.parseDate(record.getCallDate());
                try {
                    recordViewHolder.dateText.setText(controller.formatDate(date));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    recordViewHolder.weekdayText.setText(controller.formatWeekday(date));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only position 0 writes the outside header and summary, so they show the day of
                // the top record.
                if (position == 0) {
                    headerText.setText(this.controller.formatDate(date));
                    summaryText.setText(this.controller.formatWeekday(date));
                }
            } else {
                recordViewHolder.headerLayout.setVisibility(View.GONE);
            }
            // A record whose file name is "none" gets only the header handling above; its row
            // fields are left as the recycled holder last had them.
            if (!record.getFilename().equals("none")) {
                // Shows the call time, two spaces, then the call date formatted from its string
                // form.
                recordViewHolder.timeText.setText(record.getCallTime() + "  " + controller.formatDate(record.getCallDate()));
                recordViewHolder.durationText.setText(record.getTotalTime());
                recordViewHolder.favoriteButton.setChecked(record.isFavorite());
                recordViewHolder.nameText.setText(record.getPersonName());
                recordViewHolder.numberText.setText(record.getPhoneNumber());
                // Any call type text containing "1" gets the callin icon; every other value gets
                // callout.
                recordViewHolder.callTypeIcon.setImageResource(record.getCallType().contains("1") ? R.drawable.callin : R.drawable.callout);
                recordViewHolder.listRow.setVisibility(View.VISIBLE);
                // The letter icon is styled again on every bind because holders are recycled and
                // may have shown another record.
                recordViewHolder.contactLetterIcon.setInitials(true);
                recordViewHolder.contactLetterIcon.setInitialsNumber(2);
                recordViewHolder.contactLetterIcon.setLetterSize(28);
                recordViewHolder.contactLetterIcon.setShapeType(viskylettericon.ShapeType.CIRCLE);
                recordViewHolder.contactLetterIcon.setShapeColor(this.colors[record.getColorIndex()]);
                recordViewHolder.contactLetterIcon.setLetter(record.getPersonName());
                // Names "Unknown" or "null" (any case) never show a photo; for others the URI is
                // looked up lazily and cached, as in the dialog, and the photo view is hidden when
                // none is found.
                if (record.getPersonName().compareToIgnoreCase("Unknown") == 0 ||  record.getPersonName().compareToIgnoreCase("null") == 0) {
                    recordViewHolder.contactImage.setVisibility(View.GONE);
                } else {
                    if (record.getContactUri() == null) {
                        record.setContactUri(ContactPhotoHelper.getContactPhotoUri(activity,   record.getPhoneNumber() + ""));
                    }
                    if (record.getContactUri() != null) {
                        Glide.with(activity).load(record.getContactUri()).transform(new CircleTransform(activity)).into(recordViewHolder.contactImage);
                        recordViewHolder.contactImage.setVisibility(View.VISIBLE);
                    } else {
                        recordViewHolder.contactImage.setVisibility(View.GONE);
                    }
                }
                try {
                    // The highlight needs both the selected flag and selection mode, so selected
                    // flags left over after leaving the mode are not drawn.
                    recordViewHolder.checkImage.setVisibility(record.isSelected() && selectionMode ? View.VISIBLE : View.GONE);
                    recordViewHolder.mainLayout.setBackgroundColor(record.isSelected() && selectionMode ? Color.parseColor("#e6e6e6") : Color.TRANSPARENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null cloud flag means the record can still be uploaded (grey upload icon); any
                // non-null flag shows the done icon, which matches the click handler uploading
                // only when the flag is null.
                if (record.getCloudFlag() == null) {
                    recordViewHolder.cloudIcon.setImageResource(R.drawable.ic_cloud_upload_black_24dp);
                    recordViewHolder.cloudIcon.setColorFilter(Color.parseColor("#929292"));
                } else {
                    recordViewHolder.cloudIcon.setImageResource(R.drawable.ic_cloud_done_black_24dp);
                    recordViewHolder.cloudIcon.setColorFilter(Color.parseColor("#673AB7"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Direction follows scrolling: binding position 5 after 4 uses up_from_bottom, and binding
        // 3 after 4 uses down_from_top.
        if (animateItems) {
            Animation animation = AnimationUtils.loadAnimation(activity, position > lastPosition ? R.anim.up_from_bottom : R.anim.down_from_top);
            recordViewHolder.itemView.startAnimation(animation);
        }
        // Updated even when animation is off, so the direction is correct as soon as animation is
        // turned on.
        lastPosition = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each row is inflated from list_row with the parent supplying layout parameters, without
        // being attached to it.
        return new RecordViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row, viewGroup, false));
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
        // Cancels any running slide animation when a row leaves the window, so a reused view
        // starts in its normal state.
        viewHolder.itemView.clearAnimation();
    }

    /**
     * Looks up the row's views once and acts as the click listener for the cloud icon, favorite
     * button and row body, and as the long-click listener for the row body.
     */
    private class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView callTypeIcon;
        TextView durationText;
        ImageView checkImage;
        RelativeLayout listRow;
        LinearLayout mainLayout;
        AppCompatImageView contactImage;
        AppCompatImageView cloudIcon;
        viskylettericon contactLetterIcon;
        RelativeLayout headerLayout;
        RelativeLayout nativeAdLayout;
        TextView nameText;
        TextView numberText;
        SparkButton favoriteButton;

        TextView timeText;
        TextView dateText;
        TextView weekdayText;

        RecordViewHolder(View view) {
            super(view);
            listRow = view.findViewById(R.id.listrl);
            mainLayout =  view.findViewById(R.id.mainrl);
            checkImage = view.findViewById(R.id.imgcheck);
            nativeAdLayout = view.findViewById(R.id.nativead);
            contactLetterIcon = view.findViewById(R.id.contact_letter_icon);
            contactImage =  view.findViewById(R.id.contact_icon);
            cloudIcon = view.findViewById(R.id.aiv_cloud);
            nameText = view.findViewById(R.id.person_name);
            numberText =  view.findViewById(R.id.number);
            callTypeIcon = view.findViewById(R.id.calltype);
            timeText = view.findViewById(R.id.calltime);
            durationText = view.findViewById(R.id.calldur);
            headerLayout = view.findViewById(R.id.headerrl);
            weekdayText = view.findViewById(R.id.weekday);
            dateText =  view.findViewById(R.id.date);
            favoriteButton = view.findViewById(R.id.favi);
            cloudIcon.setOnClickListener(this);
            favoriteButton.setOnClickListener(this);
            listRow.setOnClickListener(this);
            listRow.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // The record is looked up from the current layout position at click time, not
                // captured when the row was bound.
                CallRecord callRecord = records.get(getLayoutPosition());
                switch (view.getId()) {
                    case R.id.aiv_cloud:
                        // Uploads only records without a cloud flag; tapping the icon of an
                        // uploaded record does nothing.
                        if (callRecord.getCloudFlag() == null) {
                            uploader.uploadRecord(callRecord);
                            break;
                        }
                        break;
                    case R.id.favi:
                        if (activity.getLocalClassName().compareToIgnoreCase("activity.Favorite_activity") == 0) {
                            AppState.recordsChanged = true;
                        }
                        // The button is set to the opposite state before the flag flips, then the
                        // new value is stored; for example, a favorite record ends unchecked,
                        // false, and stored as "false".
                        favoriteButton.setChecked(callRecord.isFavorite() ? false : true);
                        favoriteButton.playAnimation();
                        callRecord.setFavorite(!callRecord.isFavorite());
                        controller.databaseHelper.setFav(callRecord.getId(), (callRecord.isFavorite() + "").toLowerCase());
                        break;
                    case R.id.listrl:
                        // Outside selection mode a tap opens the dialog and passes this row's
                        // button so the dialog can update it.
                        if (!selectionMode) {
                            showInfoDialog(callRecord, favoriteButton);
                        } else if (callRecord.isSelected()) {
                            callRecord.setSelected(false);
                            checkImage.setVisibility(View.GONE);
                            // Opaque white, whereas binding uses transparent for unselected
                            // rows.
                            mainLayout.setBackgroundColor(Color.WHITE);
                            listener.onItemDeselected();
                            listener.onSelectionChanged();
                        } else {
                            // onItemSelected is called before the flag is set and
                            // onSelectionChanged after it, while deselection calls both only after
                            // clearing the flag.
                            listener.onItemSelected();
                            callRecord.setSelected(true);
                            checkImage.setVisibility(View.VISIBLE);
                            mainLayout.setBackgroundColor(Color.parseColor("#e6e6e6"));
                            listener.onSelectionChanged();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onLongClick(View view) {
            try {
                CallRecord callRecord = records.get(getLayoutPosition());
                switch (view.getId()) {
                    case R.id.listrl:
                        // A long press acts only outside selection mode: it enters the mode with
                        // this record preselected and posts the callbacks after 250 ms, the same
                        // as the dialog's delete action.
                        if (!selectionMode) {
                            listener.onSelectModeChanged(true);
                            callRecord.setSelected(true);
                            controller.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onItemSelected();
                                    listener.onSelectionChanged();
                                }
                            }, 250);
                            break;
                        }
                        break;
                }
            } catch (Exception e) {
            }
            // Consumed, so lifting the finger does not also click the row.
            return true;
        }

    }
}
