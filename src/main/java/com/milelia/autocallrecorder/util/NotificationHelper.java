/*
 * Posts and removes a single status notification under one fixed id. show builds it with a tap
 * action that brings up New_Activity, and cancel takes it down. The two methods pair up only
 * through that shared id, so a later show replaces an earlier notification instead of adding a
 * second one.
 */
package com.milelia.autocallrecorder.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.milelia.autocallrecorder.R;
import com.milelia.autocallrecorder.activity.New_Activity;

/**
 * The recorder's one notification: posted when a call was recorded, cancelled when the lists
 * are seen.
 */
public class NotificationHelper {
    /**
     * Shared by show and cancel. If the two methods used different ids, cancel would miss the
     * notification that show posted.
     */
    private static final int NOTIFICATION_ID = 7001;

    public static void show(Context context, String title, String text) {
        Intent intent = new Intent(context, New_Activity.class);
        // CLEAR_TOP means that if New_Activity is already in the task, the activities above it are
        // closed and it is brought forward instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent for this same
        // Intent and refreshes its extras, instead of creating another one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // setAutoCancel makes a tap remove the notification as it fires the PendingIntent above.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.appicon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFICATION_ID, builder.build());
    }

    public static void cancel(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(NOTIFICATION_ID);
    }
}
