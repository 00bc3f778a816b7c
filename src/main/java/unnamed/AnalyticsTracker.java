package unnamed;

/** DefaultTracker under the name some callers use. */
public final class AnalyticsTracker extends DefaultTracker {
}
