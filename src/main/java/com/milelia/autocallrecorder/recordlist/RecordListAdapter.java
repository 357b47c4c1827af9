/*
 * Shows a list of ExitApp entries, each row with the app's name and an icon loaded by Glide, and
 * opens the store page for that entry's package when the row is tapped. The caller's list is kept,
 * not copied, so the row count follows changes to it. Each tap also logs an "Exit App Click"
 * event, and a logging failure is printed without blocking the store launch.
 */
package com.milelia.autocallrecorder.recordlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.milelia.autocallrecorder.R;
import com.milelia.autocallrecorder.data.ExitApp;
import com.milelia.autocallrecorder.util.AppUtils;

import java.util.ArrayList;

/**
 * The list adapter behind the app rows, reading straight from the list it was given.
 */
public class RecordListAdapter extends BaseAdapter {

  private Context context;
  private ArrayList<ExitApp> apps;

  public RecordListAdapter(Context context, ArrayList<ExitApp> items) {
    apps = items;
    this.context = context;
  }

  @Override
  public int getCount() {
    return apps.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    // Position doubles as the row id, since entries carry no id of their own.
    return position;
  }

  @Override

  public View getView(final int position, View convertView, ViewGroup parent) {

    final LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(context.LAYOUT_INFLATER_SERVICE);

    // A recycled row view is reused, and its name, icon and click listener are all set again below
    // so it shows the entry for the current position.
    if (convertView == null) {
      // Inflate a new view hierarchy from xml
      convertView = inflater.inflate(R.layout.app_layout, null);
    }

    TextView appname = (TextView) convertView.findViewById(R.id.tv_android);

    ImageView appIcon = (ImageView) convertView.findViewById(R.id.img_android);
    appname.setSelected(true);

    appname.setText(apps.get(position).getAppName());
    // While the icon loads, the launcher icon is shown as a placeholder.
    Glide.with(context).load(apps.get(position).getIcon()).placeholder(R.mipmap.ic_launcher).into(appIcon);
    System.gc();
    // A new listener is set on every bind, so a recycled row opens the package of the position it
    // now shows.
    convertView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

              try {
                Answers.getInstance().logCustom(new CustomEvent("Exit App Click"));
              } catch (Exception e){
                e.printStackTrace();
              }
              AppUtils.openPlayStore(context, apps.get(position).getPackageName());
      }
    });
    return convertView;
  }

}
