package com.google.android.apps.authenticator;

/**
 * Replacement for Google Authenticator's error of a code source: no usable secret.
 */
public class OtpSourceException extends Exception {
    public OtpSourceException(String message) {
        super(message);
    }

    public OtpSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
