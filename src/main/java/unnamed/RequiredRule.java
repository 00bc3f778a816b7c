package unnamed;

import android.widget.EditText;

/**
 * Fails when the field is empty or holds only spaces.
 */
public class RequiredRule implements InputRule {
    private final String errorMessage;

    public RequiredRule(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public boolean isValid(EditText editText) {
        return editText.getText().toString().trim().length() > 0;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
