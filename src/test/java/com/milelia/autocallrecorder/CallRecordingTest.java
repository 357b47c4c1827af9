/*
 * Drives the call recorder end to end under Robolectric. Phone-state and outgoing-call broadcasts
 * go to the app, and send then starts or stops the recorder service the way the host would. The
 * tests then inspect the stored row, the shadow MediaRecorder, posted notifications and the
 * recordings list. Because the AppState fields are static, setUp resets them before each test so
 * that values do not carry over from a previous test.
 */
package com.milelia.autocallrecorder;

import static android.telephony.TelephonyManager.EXTRA_STATE_IDLE;
import static android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.EXTRA_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.milelia.autocallrecorder.activity.New_Activity;
import com.milelia.autocallrecorder.data.AppState;
import com.milelia.autocallrecorder.service.MyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Calls reach MyReceiver as the system's broadcasts; the started MyService is run as the host
 * would run it, until stopService.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRecordingTest {
    private Application app;
    private DatabaseHelper db;
    /**
     * This stays null until send sees a start request. It then holds the last started service so
     * that a later stop request can destroy that same instance.
     */
    private ServiceController<MyService> recorder;

    @Before
    public void setUp() {
        AppState.callState = "idle";
        AppState.phoneNumber = "000-000-000";
        AppState.isRecording = false;
        AppState.recordsChanged = false;
        AppState.checkPassword = true;
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
    }

    @Test
    public void incomingCallIsRecordedAndListed() throws Exception {
        // The audio source is stored as the decimal string of the MediaRecorder constant.
        db.setAudioSource("" + MediaRecorder.AudioSource.VOICE_CALL);
        ActivityController<New_Activity> list = Robolectric.buildActivity(New_Activity.class).setup();
        // The list is paused so that it sits in the background during the call. The later resume
        // is what must reload it and clear the notification.
        list.pause();

        // Ringing is followed by off-hook, which is when recording is expected to begin. The
        // number comes from the incoming-number extra that phoneStates adds.
        phoneStates(EXTRA_STATE_RINGING, EXTRA_STATE_OFFHOOK);
        assertTrue(AppState.isRecording);
        // The service's private recorder field is read by reflection to reach its shadow, which
        // keeps the audio source and output path that were set on it.
        ShadowMediaRecorder shadowRecorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder.get(), "recorder"));
        assertEquals(MediaRecorder.AudioSource.VOICE_CALL, shadowRecorder.getAudioSource());
        phoneStates(EXTRA_STATE_IDLE);
        assertFalse(AppState.isRecording);

        Cursor row = db.queryRecorderPage(0);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        String fileName = row.getString(row.getColumnIndex("filename"));
        // The expected name is 14 timestamp digits, two underscores, call type 1 for incoming, the
        // number, then Unknown because no contact matches, then .3gp.
        assertTrue(fileName, fileName.matches("\\d{14}__1_5551234_Unknown\\.3gp"));
        assertTrue(shadowRecorder.getOutputPath().endsWith("/call/recording/" + fileName));
        assertEquals("1", row.getString(row.getColumnIndex("call_type")));
        assertEquals("Unknown", row.getString(row.getColumnIndex("person_name")));
        assertEquals("false", row.getString(row.getColumnIndex("fav")));
        // The duration is stored as two-digit minutes and seconds, as in 00:05.
        assertTrue(row.getString(row.getColumnIndex("total_time")).matches("\\d\\d:\\d\\d"));
        assertEquals(1, notifications().getAllNotifications().size());

        list.resume();
        RecyclerView rows = list.get().recyclerView;
        // This polls up to 100 times, sleeping 20 ms and then draining the main looper, so that
        // work finishing off the main thread can post its rows. It stops as soon as an adapter
        // with an attached child exists.
        for (int i = 0; i < 100 && (rows.getAdapter() == null || rows.getChildCount() == 0); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("5551234", ((TextView) rows.getChildAt(0).findViewById(R.id.number)).getText().toString());
        // The notification posted at the end of the call is gone once the list has resumed.
        assertEquals(0, notifications().getAllNotifications().size());
    }

    @Test
    public void outgoingCallIsType2() {
        // The outgoing-call broadcast carries the dialled number. It is followed by off-hook and
        // idle with no ringing state.
        send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5559876"));
        phoneStates(EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE);

        Cursor row = db.queryRecorderPage(0);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("2", row.getString(row.getColumnIndex("call_type")));
        // The stored number is the dialled one, even though every phone-state broadcast also
        // carries 5551234 as the incoming number.
        assertEquals("5559876", row.getString(row.getColumnIndex("phnumber")));
        assertTrue(row.getString(row.getColumnIndex("filename")).matches("\\d{14}__2_5559876_Unknown\\.3gp"));
    }

    @Test
    public void acrOffStartsNothing() {
        db.setAcrEnabled("false");
        phoneStates(EXTRA_STATE_RINGING, EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE);

        // No start request was ever seen, so send never built a service.
        assertNull(recorder);
        assertEquals(0, db.queryRecorderPage(0).getCount());
    }

    @Test
    public void notificationOffPostsNone() {
        db.setNotiEnabled("false");
        phoneStates(EXTRA_STATE_RINGING, EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE);

        assertEquals(1, db.queryRecorderPage(0).getCount());
        // The call is still recorded; only the notification is left out.
        assertEquals(0, notifications().getAllNotifications().size());
    }

    /**
     * Every state broadcast carries the same incoming-number extra, whatever the state.
     */
    private void phoneStates(String... states) {
        for (String state : states) {
            send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234"));
        }
    }

    /** Delivers the broadcast, then starts or stops the recorder as the host would. */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        idle();
        // getNextStartedService consumes the queued request, so each start is handled once. The
        // service is then created and given one start command with flags 0 and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            recorder = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
        }
        // destroy runs the service's onDestroy, as the system would after stopService.
        if (shadowOf(app).getNextStoppedService() != null) {
            recorder.destroy();
        }
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void idle() {
        // This runs everything queued on the main looper, including the receiver's handling of the
        // broadcast just sent.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
