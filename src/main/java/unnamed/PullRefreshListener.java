package unnamed;

/**
 * Told when the pull-to-refresh header changes state (shown, hidden, refreshing).
 */
public interface PullRefreshListener {
    void onStateChanged(int state);
}
