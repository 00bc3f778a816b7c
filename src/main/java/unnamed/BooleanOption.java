package unnamed;

/** TooltipPrefs under the name OTPConfirmFragment uses. */
public class BooleanOption extends TooltipPrefs {
    public BooleanOption(String group, String name, boolean defaultValue) {
        super(group, name, defaultValue);
    }
}
