package unnamed;

import android.widget.EditText;

/**
 * Fails when the field holds fewer than the given number of characters.
 */
public class LengthRule implements InputRule {
    private final String errorMessage;
    private final int minLength;

    public LengthRule(String errorMessage, int minLength) {
        this.errorMessage = errorMessage;
        this.minLength = minLength;
    }

    @Override
    public boolean isValid(EditText editText) {
        return editText.getText().length() >= minLength;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
