package com.google.android.apps.authenticator;

/**
 * Replacement for Google Authenticator's TOTP counter (RFC 6238): the number of whole time steps
 * since the Unix epoch.
 */
public class TotpCounter {
    private final long timeStep;

    /** @param timeStep the length of a step in seconds */
    public TotpCounter(long timeStep) {
        if (timeStep < 1) {
            throw new IllegalArgumentException("Time step must be positive: " + timeStep);
        }
        this.timeStep = timeStep;
    }

    public long getTimeStep() {
        return timeStep;
    }

    /** The counter value at the given time in seconds since the epoch. */
    public long getValueAtTime(long time) {
        return Math.floorDiv(time, timeStep);
    }

    /** The time in seconds since the epoch at which the value's step starts. */
    public long getValueStartTime(long value) {
        return value * timeStep;
    }
}
