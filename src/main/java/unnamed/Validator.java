package unnamed;

import android.widget.EditText;

/**
 * Several rules checked in order as one rule. The message is that of the first rule that fails.
 */
public class Validator implements InputRule {
    private final InputRule[] rules;
    private String errorMessage;

    public Validator(InputRule... rules) {
        this.rules = rules;
    }

    @Override
    public boolean isValid(EditText editText) {
        for (InputRule rule : rules) {
            if (!rule.isValid(editText)) {
                errorMessage = rule.getErrorMessage();
                return false;
            }
        }
        errorMessage = null;
        return true;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
