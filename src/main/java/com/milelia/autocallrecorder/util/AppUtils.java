package com.milelia.autocallrecorder.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.milelia.autocallrecorder.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers of the screens: the main-thread handler, the database, store pages, and the
 * date and time labels.
 */
public class AppUtils {
    public Handler handler = new Handler(Looper.getMainLooper());
    public DatabaseHelper databaseHelper;
    private Context context;

    public AppUtils(Context context) {
        this.context = context;
        this.databaseHelper = new DatabaseHelper(context);
    }

    public void rate_app() {
        openPlayStore(context, context.getPackageName());
    }

    /**
     * Opens the store app on the package's page, or the web page when no app handles it.
     */
    public static void openPlayStore(Context context, String pkg) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + pkg))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * "mm:ss", or "h:mm:ss" from one hour on.
     */
    public String formatDuration(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public int toPercent(long current, long total) {
        return total > 0 ? (int) (current * 100 / total) : 0;
    }

    public int percentToMillis(int percent, int total) {
        return (int) ((long) percent * total / 100);
    }

    /**
     * Parses a stored "yyyy-MM-dd" date; null when it is not one.
     */
    public Date parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public String formatDate(Date date) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(date);
    }

    public String formatDate(String date) {
        Date parsed = parseDate(date);
        return parsed == null ? date : formatDate(parsed);
    }

    public String formatWeekday(Date date) {
        return new SimpleDateFormat("EEEE").format(date);
    }

    /**
     * The display name of the contact with this number, or "Unknown".
     */
    public static String getContactName(Context context, String number) {
        String name = lookupContact(context, number, ContactsContract.PhoneLookup.DISPLAY_NAME);
        return name == null ? "Unknown" : name;
    }

    /**
     * One column of the contact with this number, or null when there is none.
     */
    static String lookupContact(Context context, String number, String column) {
        String value = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
