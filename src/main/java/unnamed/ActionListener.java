/*
 * Callback contract with three hooks: an action, a dismissal and a cancellation.
 */
package unnamed;

public interface ActionListener {
    void onAction();

    void onDismiss();

    void onCancel();
}
