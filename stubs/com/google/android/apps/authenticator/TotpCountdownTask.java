package com.google.android.apps.authenticator;

import android.os.Handler;
import android.os.Looper;

/**
 * Replacement for Google Authenticator's countdown: on the main thread, every given period it
 * tells its listener the time left in the current TOTP step, and when a new step begins.
 */
public class TotpCountdownTask implements Runnable {
    private final TotpCounter counter;
    private final TotpClock clock;
    private final long remainingTimeNotificationPeriod;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long lastSeenCounterValue = Long.MIN_VALUE;
    private boolean stopped;
    private Listener listener;

    public interface Listener {
        void onTotpCountdown(long millisRemaining);

        void onTotpCounterValueChanged();
    }

    /** @param remainingTimeNotificationPeriod milliseconds between two notifications */
    public TotpCountdownTask(TotpCounter counter, TotpClock clock, long remainingTimeNotificationPeriod) {
        this.counter = counter;
        this.clock = clock;
        this.remainingTimeNotificationPeriod = remainingTimeNotificationPeriod;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Notifies the listener at once (the first run reports a new step), then periodically. */
    public void startAndNotifyListener() {
        if (stopped) {
            throw new IllegalStateException("Task already stopped and cannot be restarted.");
        }
        run();
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }
        long now = clock.currentTimeMillis();
        long value = counter.getValueAtTime(Utilities.millisToSeconds(now));
        if (value != lastSeenCounterValue) {
            lastSeenCounterValue = value;
            if (listener != null) {
                listener.onTotpCounterValueChanged();
            }
        }
        long nextStepStart = Utilities.secondsToMillis(counter.getValueStartTime(value + 1));
        if (listener != null) {
            listener.onTotpCountdown(nextStepStart - now);
        }
        long untilNextStep = nextStepStart - now;
        handler.postDelayed(this, Math.max(1, Math.min(remainingTimeNotificationPeriod, untilNextStep)));
    }
}
