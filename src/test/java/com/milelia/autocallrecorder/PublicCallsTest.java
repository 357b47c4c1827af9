/*
 * Two unrelated checks. The first tests Crypto.decrypt against a ciphertext built here with the
 * JDK. The second tests the native ad dialog that showAd opens on the About screen, including its
 * refresh cycle, which runs through main-looper idling.
 */
package com.milelia.autocallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.milelia.autocallrecorder.activity.About_us_activity;
import com.milelia.autocallrecorder.lib.Crypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Crypto.decrypt and the native ad dialog that BaseActivity.showAd() falls back to. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void decryptsWithTheRightKeyOnly() throws Exception {
        // The key is the SHA-256 digest of the passphrase, 32 bytes, used for AES-CBC with PKCS5
        // padding and a 16-byte IV of zeros, and the output is Base64. This pins down the scheme
        // that decrypt must undo.
        byte[] key = MessageDigest.getInstance("SHA-256").digest("s3cret".getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        // The non-ASCII dash checks that the plaintext round-trips as UTF-8.
        String text = Base64.getEncoder().encodeToString(cipher.doFinal("Anruf um 10:30 – ok".getBytes(StandardCharsets.UTF_8)));

        assertEquals("Anruf um 10:30 – ok", Crypto.decrypt("s3cret", text));
        // A different passphrase derives a different key, and decrypt must surface the failure as
        // a GeneralSecurityException rather than return text.
        assertThrows(GeneralSecurityException.class, () -> Crypto.decrypt("s3cret!", text));
    }

    @Test
    public void showAdWithoutRewardedAdOpensTheNativeAdDialogThatRefreshes() {
        About_us_activity screen = Robolectric.buildActivity(About_us_activity.class).setup().get();
        screen.showAd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View loading = dialog.findViewById(R.id.rl_loading);
        View ad = dialog.findViewById(R.id.ad_view);
        View refresh = dialog.findViewById(R.id.btn_refresh);
        // Idling runs the posted ad load. After that the ad is shown and the loading view is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        // A nonzero width and height prove the refresh button was laid out, not merely present.
        assertTrue(refresh.getWidth() > 0 && refresh.getHeight() > 0);

        refresh.performClick();
        // Refresh flips back to the loading state straight away, before the looper runs.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, ad.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
    }
}
