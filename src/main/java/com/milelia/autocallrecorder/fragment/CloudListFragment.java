package com.milelia.autocallrecorder.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.Metadata;
import com.milelia.autocallrecorder.R;
import com.milelia.autocallrecorder.activity.Cloud_Activity;
import com.milelia.autocallrecorder.model.CallRecord;
import com.milelia.autocallrecorder.recordlist.RecordingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloud_Activity's Files tab: once Drive is connected it lists the recordings in the Drive folder
 * named after the app, the folder Favorite_activity backs up into.
 */
public class CloudListFragment extends Fragment implements Cloud_Activity.CloudListener {
    private RecyclerView recyclerView;
    private View emptyView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((Cloud_Activity) context).filesFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_cloud);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = view.findViewById(R.id.txt_cloud_empty);
        Cloud_Activity activity = (Cloud_Activity) getActivity();
        if (activity.apiClient != null && activity.apiClient.isConnected()) {
            refresh();
        }
        return view;
    }

    /**
     * Finds the app's folder in the Drive root and lists it; no folder shows the empty view.
     */
    @Override
    public void refresh() {
        final Cloud_Activity activity = (Cloud_Activity) getActivity();
        // Before the views exist, onCreateView lists the folder.
        if (recyclerView == null || activity == null) {
            return;
        }
        Drive.DriveApi.getRootFolder(activity.apiClient).listChildren(activity.apiClient)
                .setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                    @Override
                    public void onResult(@NonNull DriveApi.MetadataBufferResult result) {
                        if (!isAdded()) {
                            return;
                        }
                        for (Metadata metadata : result.getMetadataBuffer()) {
                            if (metadata.getTitle().compareToIgnoreCase(getString(R.string.app_name)) == 0
                                    && metadata.isFolder() && !metadata.isTrashed()) {
                                listFolder(activity, metadata.getDriveId().asDriveFolder());
                                return;
                            }
                        }
                        show(activity, new ArrayList<CallRecord>(), new ArrayList<Metadata>());
                    }
                });
    }

    /**
     * Name, number, date and time come from the file name (see Player_Activity.loadFromPath);
     * files whose names do not parse are left out.
     */
    private void listFolder(final Cloud_Activity activity, DriveFolder folder) {
        folder.listChildren(activity.apiClient).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
            @Override
            public void onResult(@NonNull DriveApi.MetadataBufferResult result) {
                if (!isAdded()) {
                    return;
                }
                List<CallRecord> records = new ArrayList<>();
                List<Metadata> files = new ArrayList<>();
                int[] colors = getResources().getIntArray(R.array.colors);
                for (Metadata metadata : result.getMetadataBuffer()) {
                    if (metadata.isFolder() || metadata.isTrashed()) {
                        continue;
                    }
                    String name = metadata.getTitle();
                    try {
                        int end = name.indexOf("_", 18);
                        records.add(new CallRecord("", name, name.substring(18, end),
                                name.substring(8, 10) + ":" + name.substring(10, 12) + ":" + name.substring(12, 14),
                                name.substring(0, 4) + "-" + name.substring(4, 6) + "-" + name.substring(6, 8),
                                name.substring(16, 17), name.substring(end + 1, name.indexOf(".", end)), "",
                                false, false, activity.random.nextInt(colors.length), "true"));
                        files.add(metadata);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                show(activity, records, files);
            }
        });
    }

    /** The adapter shows the empty view when there are no records. */
    private void show(Cloud_Activity activity, List<CallRecord> records, List<Metadata> files) {
        recyclerView.setAdapter(new RecordingAdapter(activity, records, emptyView,
                getResources().getIntArray(R.array.colors), activity.bannerManager, files));
    }

    @Override
    public void reset() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            emptyView.setVisibility(View.GONE);
        }
    }
}
