/*
 * Listener contract with three hooks: update, reset and release.
 */
package unnamed;

public interface StateListener {
    void onUpdate();
    void onReset();
    void onRelease();
}
