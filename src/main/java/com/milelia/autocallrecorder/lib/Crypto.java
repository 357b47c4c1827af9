/*
 * Decrypts Base64 text into a UTF-8 string with AES in CBC mode, using the SHA-256 digest of a
 * password string as the key and the shared iv array. decrypt runs deriveKey, Base64 decoding,
 * aesDecrypt and UTF-8 decoding in that order. Each intermediate value is written to the debug log
 * only while the static debug flag is set.
 */
package com.milelia.autocallrecorder.lib;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {
    /**
     * Public and mutable, so setting it turns on hex and string logging for all later calls from
     * any caller.
     */
    public static boolean debug = false;
    private static final byte[] iv = new byte[16];
    private static final String TAG = "VCrypt";

    public static String decrypt(final String key,
                                 final String base64EncodedCipherText)
            throws GeneralSecurityException {

        try {
            final SecretKeySpec keySpec = deriveKey(key);
            logString("base64EncodedCipherText", base64EncodedCipherText);
            // NO_WRAP expects input without line breaks; malformed Base64 makes decode throw
            // IllegalArgumentException, which the catch below does not convert.
            final byte[] decodedCipherText = Base64.decode(base64EncodedCipherText,
                    Base64.NO_WRAP);
            logBytes("decodedCipherText", decodedCipherText);
            final byte[] decryptedBytes = aesDecrypt(keySpec, iv, decodedCipherText);
            logBytes("decryptedBytes", decryptedBytes);
            final String message = new String(decryptedBytes, "UTF-8");
            logString("message", message);
            return message;
        } catch (final UnsupportedEncodingException e) {
            if (debug) Log.e(TAG, "UnsupportedEncodingException ", e);
            throw new GeneralSecurityException(e);
        }
    }

    private static String toHex(final byte[] buf) {
        final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        final char[] result = new char[2 * buf.length];
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF undoes sign extension; byte 0xAB gives v 171, whose high nibble 10
            // maps to 'A' and low nibble 11 to 'B'.
            final int v = buf[i] & 0xFF;
            result[2 * i] = HEX_CHARS[v >>> 4];
            result[2 * i + 1] = HEX_CHARS[v & 0x0F];
        }
        return new String(result);
    }

    private static SecretKeySpec deriveKey(
            final String password)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {

        final MessageDigest digester = MessageDigest.getInstance("SHA-256");
        final byte[] bytes = password.getBytes("UTF-8");
        digester.update(bytes, 0, bytes.length);
        // The digest is always 32 bytes, so the key is AES-256 whatever the password's length.
        final byte[] key = digester.digest();
        logBytes("SHA-256 key ", key);
        return new SecretKeySpec(key, "AES");
    }

    private static void logBytes(final String item,
                                 final byte[] bytes) {
        if (debug) {
            Log.d(TAG, item + "[" + bytes.length + "] [" + toHex(bytes) + "]");
        }
    }

    public static byte[] aesDecrypt(final SecretKeySpec key,
                                    final byte[] iv,
                                    final byte[] bytes)
            throws GeneralSecurityException {
        // A new Cipher per call means the static methods share no cipher state between calls.
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        final byte[] decryptedBytes = cipher.doFinal(bytes);
        logBytes("decryptedBytes", decryptedBytes);
        return decryptedBytes;
    }

    private static void logString(final String label,
                                  final String string) {
        if (debug) Log.d(TAG, label + "[" + string.length() + "] [" + string + "]");
    }
}
