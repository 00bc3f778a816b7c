package unnamed;

import java.util.regex.Pattern;

/**
 * Fails unless the text is digits only, with an optional leading "+".
 */
public class PhoneFormatRule extends PatternRule {
    private static final Pattern DIGITS = Pattern.compile("\\+?[0-9]+");

    public PhoneFormatRule(String errorMessage) {
        super(errorMessage, DIGITS);
    }
}
