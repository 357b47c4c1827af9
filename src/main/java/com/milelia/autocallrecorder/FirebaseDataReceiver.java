package com.milelia.autocallrecorder;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.milelia.autocallrecorder.activity.New_Activity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * Turns push extras into a notification; the "type" extra picks the layout, and a missing type
 * falls back to a plain notification.
 */
public class FirebaseDataReceiver extends WakefulBroadcastReceiver {

    private void showNotification(Context ctx, String title, String body) {

        // An empty title posts nothing. A null title throws here; when called from onReceive the
        // outer catch swallows it, so nothing shows.
        if (title.length() > 0) {

            Intent resultIntent = new Intent(ctx, New_Activity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this pending intent fire only once; a fresh request code keeps
            // stacked notifications from sharing it.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(ctx, nextNotificationId(),
                    resultIntent, PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    ctx)
                    .setSmallIcon(R.drawable.appicon)
                    .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.appicon))
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(resultPendingIntent);

            NotificationManager notificationManager = (NotificationManager) ctx
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // A fresh id per call lets notifications stack instead of replacing each other; two
            // equal ids by chance make the later one replace the earlier.
            notificationManager.notify(nextNotificationId(), builder.build());
        }
    }

    private void showNotificationWithImage(Context ctx, String title, String body, String imageUrl) {

        // Returns at once; the download runs in the background and the notification is posted
        // later.
        new MainNotificationTask(ctx, title, body, imageUrl).execute();

    }

    private void showPackageNotification(Context ctx, String title, String body, String imageUrl, String pkgName) {

        new MarketNotificationTask(ctx, title, body, imageUrl, pkgName).execute();

    }

    private void showIconNotification(Context ctx, String title, String body, String imageUrl, String iconUrl, String pkgName) {

        new IconNotificationTask(ctx, title, body, imageUrl, iconUrl, pkgName).execute();
    }

    public int nextNotificationId() {

        Random r = new Random();
        // Range is 0 to 99999998, since the bound is exclusive.
        return r.nextInt(99999999);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            // No extras means no notification, but the broadcast is still aborted below.
            if (intent.getExtras() != null) {

                // A non-String value here throws ClassCastException; the outer catch swallows it
                // and nothing is shown.
                String title = (String) intent.getExtras().get("gcm.notification.title");
                String body = (String) intent.getExtras().get("gcm.notification.body");
                String type = null;

                try {
                    // A non-String type is caught here and leaves type null, so a plain
                    // notification is shown.
                    type = (String) intent.getExtras().get("type");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Types are compared as the strings "1" to "4", ignoring case; any other value
                // shows nothing.
                if (type == null) {
                    showNotification(context, title, body);
                } else {

                    // Type 1 = Picture
                    if (type.compareToIgnoreCase("1") == 0) {

                        String imgUrl = (String) intent.getExtras().get("img_url");
                        showNotificationWithImage(context, title, body, imgUrl);

                    } else if (type.compareToIgnoreCase("2") == 0) { // Type 2 = Normal

                        showNotification(context, title, body);

                    } else if (type.compareToIgnoreCase("3") == 0) { // Type 3 = Application Notification

                        String iconUrl = (String) intent.getExtras().get("icon_url");
                        String pkgName = (String) intent.getExtras().get("pkg_name");
                        String appCheck = (String) intent.getExtras().get("app_check");

                        // Only app_check "true", in any case, suppresses the notice, and only when
                        // the package is already installed; a missing or other value always shows
                        // it.
                        if (appCheck == null) {
                            // icon_url goes in the image slot, so the downloaded icon becomes the
                            // large icon.
                            showPackageNotification(context, title, body, iconUrl, pkgName);
                        } else if (appCheck.compareToIgnoreCase("true") == 0) {

                            if (!isAppInstalled(pkgName, context)) {
                                showPackageNotification(context, title, body, iconUrl, pkgName);
                            }

                        } else {
                            showPackageNotification(context, title, body, iconUrl, pkgName);
                        }

                    } else if (type.compareToIgnoreCase("4") == 0) { // Type 4 = Application icon Notification

                        String iconUrl = (String) intent.getExtras().get("icon_url");
                        String pkgName = (String) intent.getExtras().get("pkg_name");
                        String appCheck = (String) intent.getExtras().get("app_check");
                        String imgUrl = (String) intent.getExtras().get("img_url");

                        if (appCheck == null) {
                            // The crossed order makes icon_url download first as the large icon,
                            // then img_url load as the big picture in the second task.
                            showIconNotification(context, title, body, iconUrl, imgUrl, pkgName);
                        } else if (appCheck.compareToIgnoreCase("true") == 0) {

                            if (!isAppInstalled(pkgName, context)) {
                                showIconNotification(context, title, body, iconUrl, imgUrl, pkgName);
                            }

                        } else {
                            showIconNotification(context, title, body, iconUrl, imgUrl, pkgName);
                        }

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on every path, even after a caught exception, so in an ordered broadcast later
        // receivers never get this message.
        abortBroadcast();
    }

    private boolean isAppInstalled(String packageName, Context context) {
        boolean installed;
        try {
            // A missing package throws; any exception, including one from a null name, counts as
            // not installed.
            context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Downloads imageUrl in the background, then posts a big-picture notification that opens
     * MainActivity.
     */
    public class MainNotificationTask extends AsyncTask<Void, Void, Bitmap> {

        private Context context;
        private String title;
        private String text;
        private String imageUrl;

        MainNotificationTask(Context context, String title, String text, String imageUrl) {
            this.context = context;
            this.title = title;
            this.text = text;
            this.imageUrl = imageUrl;
        }

        protected Bitmap loadBitmap(String... fileUrl) {
            Bitmap image = null;
            try {
                // A missing or malformed URL or a failed download is caught as IOException and
                // yields null; an undecodable stream also gives null.
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                image = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return image;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected void showMainNotification(Bitmap result) {
            super.onPostExecute(result);
            Notification notif = null;
            Intent intent = new Intent(context, New_Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A fresh request code keeps this one-shot pending intent apart from those of other
            // notifications for the same activity; intent flags don't count when they are matched.
            PendingIntent pIntent = PendingIntent.getActivity(context, nextNotificationId(), intent, PendingIntent.FLAG_ONE_SHOT);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Below Jelly Bean the picture is dropped and a plain notification is posted instead;
            // notif stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notif = new Notification.Builder(context)
                        .setContentIntent(pIntent)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setSmallIcon(R.drawable.appicon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.appicon))
                        .setStyle(new Notification.BigPictureStyle().bigPicture(result))
                        .build();
            } else {
                showNotification(context, title, text);
            }

            if (notif != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notif.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(nextNotificationId(), notif);
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {


            return loadBitmap();
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap result) {
            showMainNotification(result);
        }
    }

    /**
     * Second stage of the icon flow: image, already downloaded, is the large icon, and imageUrl is
     * fetched as the big picture.
     */
    public class ImageNotificationTask extends AsyncTask<Void, Void, Bitmap> {

        private Context context;
        private String title;
        private String text;
        private String packageName;
        private String imageUrl;
        Bitmap image;

        ImageNotificationTask(Context context, String title, String text, Bitmap image, String imageUrl, String pkgName) {
            this.context = context;
            this.title = title;
            this.text = text;
            this.image = image;
            this.packageName = pkgName;
            this.imageUrl = imageUrl;
        }

        protected Bitmap loadBitmap(String... fileUrl) {
            Bitmap image = null;
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                image = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return image;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected void showBigPicture(Bitmap result) {
            super.onPostExecute(result);

            // Tapping opens the store page for packageName; a null name gives id=null.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            PendingIntent pIntent = PendingIntent.getActivity(context, nextNotificationId(), intent, PendingIntent.FLAG_ONE_SHOT);

            Notification notif = null;

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                notif = new Notification.Builder(context)
                        .setContentIntent(pIntent)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.appicon)
                        .setLargeIcon(image)
                        .setSound(defaultSoundUri)
                        .setStyle(new Notification.BigPictureStyle().bigPicture(result))
                        .build();
            } else {
                showNotification(context, title, text);
            }

            if (notif != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notif.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(nextNotificationId(), notif);
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadBitmap();
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap result) {
            showBigPicture(result);
        }
    }

    /**
     * Downloads imageUrl and uses it as the large icon; a failed download leaves the notification
     * without one.
     */
    public class MarketNotificationTask extends AsyncTask<Void, Void, Bitmap> {

        private Context context;
        private String title;
        private String text;
        private String imageUrl;
        private String packageName;

        MarketNotificationTask(Context context, String title, String text, String imageUrl, String pkgName) {
            this.context = context;
            this.title = title;
            this.text = text;
            this.imageUrl = imageUrl;
            this.packageName = pkgName;
        }

        protected Bitmap loadBitmap(String... fileUrl) {
            Bitmap image = null;
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                image = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return image;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected void showMarketNotification(Bitmap result) {
            super.onPostExecute(result);

            // Tapping opens the store listing for packageName rather than the app.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            PendingIntent pIntent = PendingIntent.getActivity(context, nextNotificationId(), intent, PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context)
                    .setSmallIcon(R.drawable.appicon)
                    .setLargeIcon(result)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pIntent);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(nextNotificationId(), builder.build());
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadBitmap();
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap result) {
            showMarketNotification(result);
        }
    }

    /**
     * First stage of the icon flow: downloads imageUrl, which holds icon_url, then starts
     * ImageNotificationTask.
     */
    public class IconNotificationTask extends AsyncTask<Void, Void, Bitmap> {

        private Context context;
        private String title;
        private String text;
        private String iconUrl;
        private String packageName;
        private String imageUrl;

        IconNotificationTask(Context context, String title, String text, String imageUrl, String iconUrl, String pkgName) {
            this.context = context;
            this.title = title;
            this.text = text;
            this.imageUrl = imageUrl;
            this.packageName = pkgName;
            this.iconUrl = iconUrl;
        }

        protected Bitmap loadBitmap(String... fileUrl) {
            Bitmap image = null;
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                image = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return image;
        }

        // The downloaded bitmap becomes the large icon; the second task loads the big picture.
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected void launchNextTask(Bitmap result) {
            super.onPostExecute(result);

            // Runs on the main thread after the first download ends, so both downloads happen one
            // after the other; a failed first download still goes ahead with a null large icon.
            new ImageNotificationTask(context, title, text, result, iconUrl, packageName).execute();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadBitmap();
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap result) {
            launchNextTask(result);
        }
    }
}
