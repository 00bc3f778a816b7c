package unnamed;

/** Analytics under the name some callers use. */
public final class AnalyticsInitializer extends Analytics {
    public static void trackCustomEvent(String category, String action, String label, long value) {
        DefaultTracker.getInstance().trackCustomEvent(category, action, label, value);
    }
}
