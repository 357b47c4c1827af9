/*
 * Lists call recordings held in the cloud and plays one when its row is tapped. A tap passes the
 * row position to downloadAndPlay, which reads the file title from driveFiles at the same
 * position, so records and driveFiles must be in the same order. If a file with that title,
 * ignoring case, is already in the local recording folder, Player_Activity is opened for it;
 * otherwise the Drive file is opened read-only, copied into that folder and then played. The title
 * is passed as the "file_path" extra, which Player_Activity parses by character position. Binding
 * fills each row from its CallRecord and caches contact photo URIs on the records.
 */
package com.milelia.autocallrecorder.recordlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.AppCompatImageView;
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
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.Metadata;
import com.milelia.autocallrecorder.R;
import com.milelia.autocallrecorder.activity.Cloud_Activity;
import com.milelia.autocallrecorder.activity.player.Player_Activity;
import com.milelia.autocallrecorder.lib.CircleTransform;
import com.milelia.autocallrecorder.lib.async.AsyncTaskRunner;
import com.milelia.autocallrecorder.lib.async.BackgroundTask;
import com.milelia.autocallrecorder.lib.async.TaskCallback;
import com.milelia.autocallrecorder.lib.sparkbutton.SparkButton;
import com.milelia.autocallrecorder.lib.toast.ToastUtils;
import com.milelia.autocallrecorder.model.CallRecord;
import com.milelia.autocallrecorder.util.AppUtils;
import com.milelia.autocallrecorder.util.ContactPhotoHelper;
import com.milelia.autocallrecorder.viskyicon.viskylettericon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Provide views to RecyclerView with data from records.
 */
public class RecordingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * The adapter reads this list directly; getItemCount and onBindViewHolder index into it by
   * position.
   */
  private List<CallRecord> records;
  private View emptyView;
  /**
   * Fill colors for the letter icons, indexed by each record's colorIndex.
   */
  private int[] colors;
  private boolean selectionMode = false;
  /**
   * When true, rows animate as they are bound; lastPosition records the last bound row so the
   * direction can be chosen.
   */
  private boolean animate = false;
  private int lastPosition = 0;
  private AppUtils appUtils;
  private Cloud_Activity activity;
  /**
   * Drive metadata in the same order as records; downloadAndPlay uses the tapped position in both
   * lists.
   */
  List<Metadata> driveFiles;

  /**
   * Provide a reference to the type of views that you are using (custom ViewHolder)
   */
  private class RecordViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout listRow;
    LinearLayout mainRow;
    ImageView checkIcon;
    viskylettericon contactLetterIcon;
    AppCompatImageView contactIcon;
    TextView personNameText;
    TextView numberText;
    ImageView callTypeIcon;
    TextView callTimeText;
    TextView callDurText;
    RelativeLayout headerRow;
    TextView weekdayText;
    TextView dateText;
    SparkButton favoriteButton;
    RelativeLayout nativeAdContainer;
    AppCompatImageView cloudIcon;

    /**
     * Looks up every child view once, so binds don't repeat findViewById.
     */
    RecordViewHolder(View v) {
      super(v);
      listRow = (RelativeLayout) v.findViewById(R.id.listrl);
      mainRow = (LinearLayout) v.findViewById(R.id.mainrl);
      checkIcon = (ImageView) v.findViewById(R.id.imgcheck);
      nativeAdContainer = (RelativeLayout) v.findViewById(R.id.nativead);
      contactLetterIcon = (viskylettericon) v.findViewById(R.id.contact_letter_icon);
      contactIcon = (AppCompatImageView) v.findViewById(R.id.contact_icon);
      cloudIcon = (AppCompatImageView) v.findViewById(R.id.aiv_cloud);
      personNameText = (TextView) v.findViewById(R.id.person_name);
      numberText = (TextView) v.findViewById(R.id.number);
      callTypeIcon = (ImageView) v.findViewById(R.id.calltype);
      callTimeText = (TextView) v.findViewById(R.id.calltime);
      callDurText = (TextView) v.findViewById(R.id.calldur);
      headerRow = (RelativeLayout) v.findViewById(R.id.headerrl);
      weekdayText = (TextView) v.findViewById(R.id.weekday);
      dateText = (TextView) v.findViewById(R.id.date);
      favoriteButton = (SparkButton) v.findViewById(R.id.favi);
    }
  }

  public RecordingAdapter(Cloud_Activity activity, List<CallRecord> records, View emptyView, int[] colors, AppUtils appUtils, List<Metadata> driveFiles) {
    this.records = records;
    this.emptyView = emptyView;
    this.colors = colors;
    this.driveFiles = driveFiles;
    this.appUtils = appUtils;
    this.activity = activity;
  }

  /**
   * Shows the activity's progress helper, then in the background either plays a local copy or
   * downloads the file first; both task callbacks dismiss the progress.
   */
  public void downloadAndPlay(final int position){
    final String filename = driveFiles.get(position).getTitle();
    activity.activityHelper.show();
    AsyncTaskRunner.execute(activity, new BackgroundTask<Object>() {
                              @Override
                              public Object call() throws Exception {
                                File path = new File(
                                    Environment.getExternalStorageDirectory() +
                                        "/android/data/.android/.secure/call/recording"
                                );

                                // A missing folder is made first; if it can't be made, nothing is
                                // opened, and the callback hides the progress.
                                if (path.isDirectory() || path.mkdirs()) {
                                  File[] files = path.listFiles();
                                  Boolean exists = false;

                                  // The match ignores case, so a local "A.amr" counts as present
                                  // for a Drive title "a.amr".
                                  for (File file : files){
                                    if (file.getName().compareToIgnoreCase(filename) == 0) {
                                      exists = true;
                                      break;
                                    }
                                  }

                                  if (exists){
                                    activity.activityHelper.dismiss();
                                    openPlayer(filename);
                                    return null;
                                  } else {
                                    // Open the drive file read-only.
                                    driveFiles.get(position).getDriveId().asDriveFile().open(activity.apiClient, DriveFile.MODE_READ_ONLY, null)
                                        .setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                                            @Override
                                            public void onResult(DriveApi.DriveContentsResult result) {
                                              // A failed open returns without copying or playing.
                                              if (!result.getStatus().isSuccess()) {
                                                return;
                                              }
                                              // DriveContents object contains pointers
                                              // to the actual byte stream
                                              DriveContents contents = result.getDriveContents();
                                              try {
                                                // The target keeps the Drive title as its local
                                                // name, which is also the name later passed to the
                                                // player.
                                                File f = new File(
                                                    Environment.getExternalStorageDirectory() +
                                                        "/android/data/.android/.secure/call/recording/" + filename
                                                );
                                                // Canonical paths resolve ".." steps, so a title
                                                // such as "../x.amr" lands outside the folder and
                                                // nothing is written.
                                                if (!isInsideDirectory(path, f)) {
                                                  return;
                                                }

                                                OutputStream os = new FileOutputStream(f);
                                                InputStream is = contents.getInputStream();
                                                if (!f.exists()) {
                                                  // make sure it exists
                                                  f.createNewFile();
                                                }
                                                try {
                                                  try {
                                                    // Transfer bytes from the inputstream to the outputstream
                                                    byte[] buffer = new byte[4096];
                                                    int bytesRead;
                                                    // Copies in 4096-byte chunks until read returns -1
                                                    // at end of stream.
                                                    while ((bytesRead = is.read(buffer)) != -1) {
                                                      os.write(buffer, 0, bytesRead);
                                                    }
                                                    os.flush();

                                                  } finally {
                                                    os.close();
                                                  }
                                                } catch (Exception copyError) {
                                                  copyError.printStackTrace();
                                                  // A partial copy is removed and not played.
                                                  f.delete();
                                                  is.close();
                                                  return;
                                                }
                                                // The player opens only after a full copy, with both
                                                // streams closed.
                                                is.close();
                                                activity.activityHelper.dismiss();
                                                openPlayer(filename);
                                              } catch (Exception er) {
                                                er.printStackTrace();
                                              }
                                            }

                                          });
                                  }

                                }
                                return null;
                              }
                            },
        new TaskCallback<Object>() {
          // Both outcomes dismiss the progress helper, so it is hidden even when nothing was
          // played.
          @Override
          public void onSuccess(Context context, Object result) {
            activity.activityHelper.dismiss();
          }

          @Override
          public void onError(Context context, Exception e) {
            activity.activityHelper.dismiss();
          }
        });
  }

  /**
   * True only if the file's canonical path starts with the folder's canonical path plus a
   * separator; the separator keeps a sibling such as "recording2" from passing as inside
   * "recording".
   */
  private static boolean isInsideDirectory(File dir, File file) throws IOException {
    String base = dir.getCanonicalPath() + File.separator;
    return file.getCanonicalPath().startsWith(base);
  }

  /**
   * Opens Player_Activity with a fade; the filename goes in "file_path" with no "id" extra, so the
   * player parses the name rather than querying the database.
   */
  public void openPlayer(String filename){
    try {
    Intent i = new Intent(activity, Player_Activity.class);
    i.putExtra("file_path", filename);
    activity.startActivity(i);
    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    } catch (Exception e) {
      ToastUtils.showFailure(activity, "File not found", Toast.LENGTH_LONG).show();
    }
  }
  public void setAnimate(boolean animate){
    this.animate = animate;
  }

  // Return the size of your dataset (invoked by the layout manager)
  @Override
  public int getItemCount() {
    // As a side effect, shows the empty view exactly when there are no records and hides it
    // otherwise, each time the count is asked for.
    emptyView.setVisibility((records.size() == 0) ? View.VISIBLE : View.GONE);
    return (records.size());
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final RecordViewHolder viewHolder = (RecordViewHolder) holder;
    final CallRecord record = records.get(position);

    try {
      // The header row is hidden on every bind, so recycled rows never show it.
      viewHolder.headerRow.setVisibility(View.GONE);
      // A row whose filename is "none" skips all field binding. Only the click listener and
      // animation are applied to it.
      if (!record.getFilename().equals("none")) {
      /* Set call time/ call duration */
        viewHolder.callTimeText.setText(record.getCallTime() + "  " + appUtils.formatDate(record.getCallDate()));
        viewHolder.callDurText.setText(record.getTotalTime());

        // The favorite button's checked state comes from the selected flag, and the button is then
        // hidden further down.
        viewHolder.favoriteButton.setChecked(record.isSelected());

        /* Set person name (could be 'Unknown')/ number/ callType */
        viewHolder.personNameText.setText(record.getPersonName());
        viewHolder.numberText.setText(record.getPhoneNumber());
        // Any call type containing "1" gets the incoming icon; everything else gets the outgoing
        // one.
        viewHolder.callTypeIcon.setImageResource(record.getCallType().contains("1") ? R.drawable.callin : R.drawable.callout);
        viewHolder.listRow.setVisibility(View.VISIBLE);

      /* Set circle letter icon */
        viewHolder.contactLetterIcon.setInitials(true);
        viewHolder.contactLetterIcon.setInitialsNumber(2);
        viewHolder.contactLetterIcon.setLetterSize(28);
        viewHolder.contactLetterIcon.setShapeType(viskylettericon.ShapeType.CIRCLE);
        // The record's colorIndex must be a valid index into colors, or this throws and the rest
        // of the row is left unbound.
        viewHolder.contactLetterIcon.setShapeColor(colors[record.getColorIndex()]);
        viewHolder.contactLetterIcon.setLetter(record.getPersonName());

        // Names "Unknown" or "null", in any case, hide the photo so only the letter icon shows.
        if (record.getPersonName().compareToIgnoreCase("Unknown") == 0 || record.getPersonName().compareToIgnoreCase("null") == 0) {
          viewHolder.contactIcon.setVisibility(View.GONE);
        } else {
          // The photo URI is looked up only when none is cached on the record, and a found URI is
          // stored there for later binds.
          if (record.getContactUri() == null)
            record.setContactUri(ContactPhotoHelper.getContactPhotoUri(activity, record.getPhoneNumber() + ""));
          if (record.getContactUri() != null) {
            Glide.with(activity).load(record.getContactUri()).transform(new CircleTransform(activity)).into(viewHolder.contactIcon);
            viewHolder.contactIcon.setVisibility(View.VISIBLE);
          } else {
            viewHolder.contactIcon.setVisibility(View.GONE);
          }
        }

        /* Show/hide check icon */
        try {
          // The check icon and grey background show only for favorite records while selectionMode
          // is on.
          viewHolder.checkIcon.setVisibility((record.isFavorite() && selectionMode) ? View.VISIBLE : View.GONE);
          viewHolder.mainRow.setBackgroundColor((record.isFavorite() && selectionMode) ? Color.parseColor("#e6e6e6") : Color.TRANSPARENT);
        } catch (Exception e) {
          e.printStackTrace();
        }
        viewHolder.favoriteButton.setVisibility(View.GONE);
        viewHolder.cloudIcon.setImageResource(R.drawable.ic_cloud_done_black_24dp);
        viewHolder.cloudIcon.setColorFilter(Color.parseColor("#673AB7"));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }


    // Set on every bind, including rows whose filename is "none", so any row tap tries to play the
    // Drive file at that position.
    viewHolder.listRow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        downloadAndPlay(position);
      }
    });
    // Rows at a higher position than the last one bound slide up from the bottom; others slide
    // down from the top.
    if (animate) {
      Animation animation = AnimationUtils.loadAnimation(activity,
          (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
      viewHolder.itemView.startAnimation(animation);
    }
    // Updated even when animation is off, so direction is correct once animate is turned on.
    lastPosition = position;
  }

  // Create new views (invoked by the layout manager)
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // create a new view
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.list_row, parent, false);

    // The row is inflated with the parent but not attached, so the RecyclerView adds it and the
    // parent's layout params apply.
    return new RecordViewHolder(v);
  }

  @Override
  public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    // Clears any running row animation so a recycled view doesn't carry it into its next bind.
    holder.itemView.clearAnimation();
  }

}
