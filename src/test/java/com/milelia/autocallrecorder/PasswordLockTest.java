/*
 * Tests of Password_activity, driven by clicking its digit keys. In "new" mode the pad takes a PIN
 * twice and stores it through DatabaseHelper, and a mismatch starts the entry over. In "check"
 * mode it compares the PIN with the stored one and clears AppState.checkPassword on a match. That
 * flag is static and outlives a test, so it is set back to true before each one. Results are read
 * from the pad's txt view and from the toast_text view of the custom toast.
 */
package com.milelia.autocallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.autocallrecorder.activity.Password;
import com.milelia.autocallrecorder.activity.Password_activity;
import com.milelia.autocallrecorder.data.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The PIN pad of the password lock, in set mode and in check mode. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLockTest {
    /**
     * The array is indexed by digit, so KEYS[3] is R.id.no3. type depends on this order.
     */
    private static final int[] KEYS = {R.id.no0, R.id.no1, R.id.no2, R.id.no3, R.id.no4,
            R.id.no5, R.id.no6, R.id.no7, R.id.no8, R.id.no9};
    private Application app;

    @Before
    public void resetState() {
        app = RuntimeEnvironment.getApplication();
        // The static flag keeps its value between tests in the same JVM, so each test starts from
        // the locked state.
        AppState.checkPassword = true;
    }

    @Test
    public void setPasswordThenPassTheCheck() {
        Password settings = Robolectric.buildActivity(Password.class).setup().get();
        settings.findViewById(R.id.passwordcheck).performClick();
        // Clicking passwordcheck on the settings screen starts the pad. The recorded Intent is
        // built here, so the pad gets whatever extras the settings screen chose.
        Password_activity pad = Robolectric.buildActivity(Password_activity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        type(pad, "1234");
        // After the first four digits, the pad switches to asking for confirmation.
        assertEquals("Confirm Password", message(pad));
        type(pad, "1234");
        assertEquals("Password Set Successfully", toast());
        assertTrue(pad.isFinishing());
        // The lock state is stored as the string "true", not as a boolean.
        assertEquals("true", new DatabaseHelper(app).getPasswordState());

        Password_activity check = openCheckPad();
        type(check, "1234");
        assertTrue(check.isFinishing());
        // Only a matching PIN in check mode clears the shared flag, which is what the list screen
        // consults.
        assertFalse(AppState.checkPassword);
    }

    @Test
    public void mismatchStartsOver() {
        Password_activity pad = Robolectric.buildActivity(Password_activity.class,
                new Intent(app, Password_activity.class).putExtra("msg", "new")).setup().get();
        type(pad, "1234");
        type(pad, "5678");
        assertEquals("Password Not Match", toast());
        assertEquals("Enter New Password", message(pad));
        // A mismatch must store neither a PIN nor an enabled state.
        assertEquals("false", new DatabaseHelper(app).getPasswordState());
        // the next four digits are a new first entry, to be confirmed again
        type(pad, "4321");
        assertEquals("Confirm Password", message(pad));
        type(pad, "4321");
        assertTrue(new DatabaseHelper(app).checkPassword("4321"));
    }

    @Test
    public void wrongPinKeepsThePadOpen() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.setPassword("1234");
        db.setPasswordState("true");
        Password_activity pad = openCheckPad();
        type(pad, "1111");
        assertEquals("Entered Wrong Password.", toast());
        // A wrong PIN must leave the pad open and the flag set.
        assertFalse(pad.isFinishing());
        assertTrue(AppState.checkPassword);
        ImageView firstDot = pad.findViewById(R.id.dot1);
        // The first dot shows the plain dot drawable again, which means the count of entered
        // digits was reset.
        assertEquals(R.drawable.dot, shadowOf(firstDot.getDrawable()).getCreatedFromResId());
        // the wrong digits are gone: the right PIN alone now opens the list
        type(pad, "1234");
        assertTrue(pad.isFinishing());
    }

    private Password_activity openCheckPad() {
        return Robolectric.buildActivity(Password_activity.class,
                new Intent(app, Password_activity.class).putExtra("msg", "check")).setup().get();
    }

    private static void type(Password_activity pad, String pin) {
        for (char digit : pin.toCharArray()) {
            // Subtracting '0' turns a digit character into its index, so '7' gives KEYS[7]. Any
            // non-digit character would index outside the array.
            pad.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    private static String message(Password_activity pad) {
        return ((TextView) pad.findViewById(R.id.txt)).getText().toString();
    }

    private static String toast() {
        // If no toast has been shown, getLatestToast returns null and this throws, failing the
        // calling test.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
