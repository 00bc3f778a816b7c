package unnamed;

/**
 * Told when a scroll that the user started has come to rest.
 */
public interface OnScrollStoppedListener {
    void onScrollStopped();
}
