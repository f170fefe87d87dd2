package com.bytedance.ttgame.sdk.module.utils;

/** Tells a certificate-date error from other failures by its message. */
public class CertDateInvalidUtlis {
    public static boolean isCertDateInvalid(String message) {
        // Matches exception class names inside the message text; null gives false.
        return message != null && (message.contains("CertificateExpiredException")
                || message.contains("CertificateNotYetValidException"));
    }
}
