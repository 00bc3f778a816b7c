/*
 * Dispatch entry points matching Activity's, letting a fragment receive touch, key, shortcut,
 * trackball and generic motion events.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface InputDispatcher {

    boolean dispatchTouchEvent(MotionEvent event);

    boolean dispatchKeyEvent(KeyEvent event);

    boolean dispatchKeyShortcutEvent(KeyEvent event);

    boolean dispatchTrackballEvent(MotionEvent event);

    boolean dispatchGenericMotionEvent(MotionEvent event);

}
