/*
 * Drives the app through one incoming call and then its launch screens, all under Robolectric,
 * saving a PNG of each screen. Robolectric records started services and activities without running
 * them, so the test consumes each recorded intent and builds the component itself. The main looper
 * is idled after each step so broadcasts and posted work run before the next step.
 */
package com.milelia.autocallrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.milelia.autocallrecorder.activity.Splash_Activity;
import com.milelia.autocallrecorder.service.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app with Robolectric as its Android host: the phone takes one call (the broadcasts
 * and the service the system would run), then the launcher opens Splash_Activity with every
 * permission granted. Each screen reached is written as a PNG into target/screens/.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission up front, so permission checks pass and no request screens
        // appear in the screenshots.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.VIBRATE);

        // Ringing, then off-hook, with the same number: the order of a call that was answered.
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING);
        phoneState(app, TelephonyManager.EXTRA_STATE_OFFHOOK);
        // The off-hook broadcast is expected to have asked for the service. This call takes that
        // intent and runs the service's create and start command (flags 0, start id 1).
        ServiceController<MyService> recorder = Robolectric.buildService(MyService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE);
        // The service is destroyed only if the app asked to stop it once the call went idle.
        if (shadowOf(app).getNextStoppedService() != null) {
            recorder.destroy();
        }

        Activity screen = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        idle();
        screenshot(screen, "splash");
        // Waits in real time, then runs pending main-looper work, so work the splash started can
        // request the next screen before the loop looks for it.
        Thread.sleep(2000);
        idle();
        Intent next;
        // Each pass takes one recorded start request and builds that activity. The loop ends once
        // no screen requests another.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            Thread.sleep(500);
            idle();
            // The short name of a class in the app's activity package is ".activity.X", which
            // gives the file name X.
            screenshot(screen, next.getComponent().getShortClassName().replace(".activity.", ""));
        }
    }

    private static void phoneState(Application app, String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234"));
        // Robolectric delivers the broadcast on the main looper, so it reaches the receivers only
        // when the looper is idled.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size. A screen with zero width or height makes
        // createBitmap throw, and the NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so it resolves against the working directory, which is the project
        // folder under Maven.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
