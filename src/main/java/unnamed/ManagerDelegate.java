/*
 * Receives the callbacks a ScreenManager forwards. Constructing one sets manager.delegate, so the
 * last delegate built for a manager replaces any earlier one.
 */
package unnamed;

public abstract class ManagerDelegate {
    protected ManagerDelegate(ScreenManager manager) {
        this.manager = manager;
        this.manager.delegate = this;
    }

    public ScreenManager manager;

    protected abstract void onError(Exception ex);

    protected abstract void onStop();

    protected abstract void onConnected();

    protected abstract int getRetryCount();

    protected abstract SessionStore getSessionStore();

    protected abstract void showConfirm(String prompt, Runnable confirmed, Runnable cancelled);
}
