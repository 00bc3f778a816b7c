package unnamed;

import android.widget.EditText;

/**
 * One check of a text field, with the message shown when it fails.
 */
public interface InputRule {
    boolean isValid(EditText editText);

    String getErrorMessage();
}
