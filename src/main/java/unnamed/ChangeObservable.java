/*
 * Registers and removes ChangeListener objects that receive library book events.
 */
package unnamed;

public interface ChangeObservable {
    void addListener(ChangeListener listener);

    void removeListener(ChangeListener listener);
}
