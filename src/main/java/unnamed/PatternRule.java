package unnamed;

import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Fails when the whole trimmed text does not match the pattern. Without one given, the text must
 * be letters and digits only (a coupon code).
 */
public class PatternRule implements InputRule {
    private static final Pattern CODE = Pattern.compile("[A-Za-z0-9]+");
    private final String errorMessage;
    private final Pattern pattern;

    public PatternRule(String errorMessage) {
        this(errorMessage, CODE);
    }

    protected PatternRule(String errorMessage, Pattern pattern) {
        this.errorMessage = errorMessage;
        this.pattern = pattern;
    }

    @Override
    public boolean isValid(EditText editText) {
        return pattern.matcher(editText.getText().toString().trim()).matches();
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
