package unnamed;

import android.view.KeyEvent;

import java.util.HashMap;

/**
 * The actions bound to keys, for a short and a long press. Volume keys turn pages, the arrows
 * move through pages, back closes what is shown and menu opens the menu.
 */
public final class ActionResolver {
    public final String group;
    private final HashMap<Integer, String> shortPress = new HashMap<>();
    private final HashMap<Integer, String> longPress = new HashMap<>();

    public ActionResolver(String group) {
        this.group = group;
        shortPress.put(KeyEvent.KEYCODE_VOLUME_DOWN, "volumeKeyScrollForward");
        shortPress.put(KeyEvent.KEYCODE_VOLUME_UP, "volumeKeyScrollBackward");
        shortPress.put(KeyEvent.KEYCODE_DPAD_DOWN, "moveCursorDown");
        shortPress.put(KeyEvent.KEYCODE_DPAD_UP, "moveCursorUp");
        shortPress.put(KeyEvent.KEYCODE_DPAD_LEFT, "moveCursorLeft");
        shortPress.put(KeyEvent.KEYCODE_DPAD_RIGHT, "moveCursorRight");
        shortPress.put(KeyEvent.KEYCODE_BACK, "cancelMenu");
        shortPress.put(KeyEvent.KEYCODE_MENU, "menu");
    }

    /** The action name for the key, or null when none is bound. */
    public String resolve(int keyCode, boolean longPressed) {
        return (longPressed ? longPress : shortPress).get(keyCode);
    }
}
