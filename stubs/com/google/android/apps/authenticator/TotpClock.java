package com.google.android.apps.authenticator;

/**
 * Replacement for Google Authenticator's clock of time-based codes: the system time.
 */
public class TotpClock {
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
