package com.google.android.apps.authenticator;

/**
 * Replacement for Google Authenticator's time unit helpers.
 */
public final class Utilities {
    private Utilities() {
    }

    public static long secondsToMillis(long seconds) {
        return seconds * 1000;
    }

    public static long millisToSeconds(long millis) {
        return millis / 1000;
    }
}
