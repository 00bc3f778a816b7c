package unnamed;

import android.util.Patterns;

/**
 * Fails unless the text is an e-mail address.
 */
public class EmailRule extends PatternRule {
    public EmailRule(String errorMessage) {
        super(errorMessage, Patterns.EMAIL_ADDRESS);
    }
}
