package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Backspace in an empty PIN box clears the previous box and moves the focus there.
 */
public class PinKeyListener implements View.OnKeyListener {
    private final EditText previous;

    public PinKeyListener(EditText previous) {
        this.previous = previous;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                && ((EditText) v).getText().length() == 0) {
            previous.setText("");
            previous.requestFocus();
            return true;
        }
        return false;
    }
}
