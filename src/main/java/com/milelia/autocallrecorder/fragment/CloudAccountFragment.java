package com.milelia.autocallrecorder.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.milelia.autocallrecorder.R;
import com.milelia.autocallrecorder.activity.Cloud_Activity;

/**
 * Cloud_Activity's Account tab: shows whether Drive is connected and connects on a tap. The
 * activity's onConnected stores isLogin, so the next visit connects by itself.
 */
public class CloudAccountFragment extends Fragment implements Cloud_Activity.CloudListener {
    private TextView stateText;
    private Button connectButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((Cloud_Activity) context).accountFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_account, container, false);
        stateText = (TextView) view.findViewById(R.id.txt_drive_state);
        connectButton = (Button) view.findViewById(R.id.btn_connect);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConnected dismisses the dialog.
                Cloud_Activity activity = (Cloud_Activity) getActivity();
                activity.activityHelper.show();
                activity.apiClient.connect();
            }
        });
        refresh();
        return view;
    }

    @Override
    public void refresh() {
        Cloud_Activity activity = (Cloud_Activity) getActivity();
        // Before the views exist, onCreateView shows the state.
        if (stateText == null || activity == null) {
            return;
        }
        boolean connected = activity.apiClient != null && activity.apiClient.isConnected();
        stateText.setText(connected ? "Connected" : "Not connected");
        connectButton.setEnabled(!connected);
    }

    @Override
    public void reset() {
        if (stateText != null) {
            stateText.setText("Not connected");
            connectButton.setEnabled(true);
        }
    }
}
