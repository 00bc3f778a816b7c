package unnamed;

import android.util.Patterns;

/**
 * Fails unless the text reads as a phone number.
 */
public class PhoneNumberRule extends PatternRule {
    public PhoneNumberRule(String errorMessage) {
        super(errorMessage, Patterns.PHONE);
    }
}
