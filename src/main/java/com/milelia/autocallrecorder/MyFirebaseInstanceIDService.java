package com.milelia.autocallrecorder;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // ASSERT is the highest log priority; a null token prints as the text null.
        android.util.Log.println(android.util.Log.ASSERT, "message token", "" + refreshedToken);
    }

}
