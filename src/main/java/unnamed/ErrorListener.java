package unnamed;

/**
 * Receives the message of the first failing validation rule.
 */
public interface ErrorListener {
    void onError(String message);
}
