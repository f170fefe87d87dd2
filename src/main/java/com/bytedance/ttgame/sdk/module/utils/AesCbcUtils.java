package com.bytedance.ttgame.sdk.module.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

/**
 * AES-CBC with the SDK's fixed 128-bit key for values kept on the device. A text is Base64 of a
 * random 16-byte IV followed by the PKCS5-padded cipher text.
 */
public class AesCbcUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final SecretKeySpec KEY =
            new SecretKeySpec("gsdk-local-store".getBytes(StandardCharsets.UTF_8), "AES");

    public static String encrypt(String plain) {
        try {
            // A fresh random IV each call, so equal texts encrypt differently; decrypt reads it
            // back from the first 16 bytes.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Layout is IV then body: a 5-byte text pads to 16, giving 32 bytes and 44 Base64
            // characters.
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A null plain text throws NullPointerException, which is not caught here.
            throw new IllegalStateException(e);
        }
    }

    /** A text that is not one of encrypt's comes back as it is. */
    public static String decrypt(String encrypted) {
        try {
            // Bad Base64 throws IllegalArgumentException and so comes back unchanged.
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Fewer than 16 decoded bytes make the IV spec throw IllegalArgumentException, also
            // returned unchanged.
            cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Timber.tag("AesCbcUtils").w(e, "not an encrypted value");
            return encrypted;
        }
    }
}
