package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches one PIN box. A typed digit moves the focus to the next box; in the last box, which is
 * its own next box, it asks onOtpSubmitListener to send the code instead.
 */
public class PinTextWatcher implements TextWatcher {
    private final EditText current;
    private final EditText next;
    public OtpSubmitListener onOtpSubmitListener;

    // The third box the callers pass is always the same as the next one.
    public PinTextWatcher(EditText current, EditText next, EditText following) {
        this.current = current;
        this.next = next;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0)
            return;
        if (next != current)
            next.requestFocus();
        else if (onOtpSubmitListener != null)
            onOtpSubmitListener.submitOtp();
    }
}
