package unnamed;

/** TooltipPrefs under the name some callers use. */
public class TrackingFlag extends TooltipPrefs {
    public TrackingFlag(String group, String name, boolean defaultValue) {
        super(group, name, defaultValue);
    }
}
