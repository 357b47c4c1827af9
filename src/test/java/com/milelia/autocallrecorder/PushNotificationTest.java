/*
 * Each test sends a RECEIVE broadcast to the app's own package, shaped as the push service sends
 * it, and reads what ShadowNotificationManager recorded. Images come from a local HttpServer on
 * loopback that answers every path with the same 40×30 PNG, so size checks prove the downloaded
 * image reached the notification. Native graphics mode makes Bitmap encode and decode real pixels.
 * push idles and polls the main looper, so notifications posted late are still counted.
 */
package com.milelia.autocallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.milelia.autocallrecorder.activity.New_Activity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Push messages arrive as the push service sends them, an ordered RECEIVE broadcast to
 * the app's manifest receiver; images come from a server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushNotificationTest {
    private Application app;
    private HttpServer server;
    /**
     * This is the base URL of the local server. Tests append any path, since every path returns
     * the same image.
     */
    private String images;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The receiver takes broadcasts only from a sender holding this permission, as the push service does.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        // The PNG is encoded once per test and reused for every request.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        // Port 0 lets the system pick a free port, and a backlog of 0 means the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The exact length is sent, so the client reads the whole body before the exchange
            // closes.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The URL uses the port actually bound, read back from the server.
        images = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // stop(0) shuts the server down without waiting, freeing the port for the next test.
        server.stop(0);
    }

    /** Sends one push message and waits until `shown` notifications are posted in all. */
    private Notification push(int shown, String... extras) throws Exception {
        // setPackage limits delivery to this app's receivers.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        // Extras are read as key/value pairs, so an odd count would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        app.sendOrderedBroadcast(message, null);
        ShadowNotificationManager posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        shadowOf(Looper.getMainLooper()).idle();
        // The loop waits at most 200 × 20 ms, about 4 s. With shown 0 it never runs, so the count
        // is taken after one idle only.
        for (int wait = 0; wait < 200 && posted.size() < shown; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The count must match exactly, so an extra notification also fails the test.
        assertEquals(shown, posted.size());
        return shown == 0 ? null : posted.getAllNotifications().get(0);
    }

    @Test
    public void pictureMessageShowsTheDownloadedImage() throws Exception {
        // Type "1" with an img_url must produce a big-picture notification.
        Notification shown = push(1, "gcm.notification.title", "New feature", "gcm.notification.body", "Look",
                "type", "1", "img_url", images + "/picture.png");
        assertEquals("New feature", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Bitmap picture = (Bitmap) shown.extras.get(Notification.EXTRA_PICTURE);
        assertEquals(40, picture.getWidth());
        assertEquals(30, picture.getHeight());
        assertEquals(New_Activity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messageWithoutTypeIsAPlainNotificationOpeningTheList() throws Exception {
        Notification shown = push(1, "gcm.notification.title", "Hello", "gcm.notification.body", "Body text");
        assertEquals("Hello", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Body text", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // No template extra means a plain notification, with no expanded style.
        assertNull(shown.extras.get(Notification.EXTRA_TEMPLATE));
        assertEquals(New_Activity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void appMessageIsSkippedOnlyForAnInstalledPackage() throws Exception {
        // The app's own package is installed, so this message must be dropped. The same message
        // naming another package must post.
        push(0, "gcm.notification.title", "Installed", "type", "3", "app_check", "true",
                "pkg_name", app.getPackageName(), "icon_url", images + "/icon.png");
        Notification shown = push(1, "gcm.notification.title", "Get it", "type", "3", "app_check", "true",
                "pkg_name", "com.example.other", "icon_url", images + "/icon.png");
        assertEquals("Get it", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // For an app that is not installed, the notification opens its store page.
        assertEquals("market://details?id=com.example.other", shadowOf(shown.contentIntent).getSavedIntent().getDataString());
        // A width of 40 shows the large icon came from the served PNG.
        assertEquals(40, shown.getLargeIcon().getBitmap().getWidth());
    }
}
