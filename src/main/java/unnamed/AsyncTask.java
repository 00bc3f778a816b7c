package unnamed;

/**
 * Runs a StateListener's three steps: onReset on the main thread before, onUpdate in the
 * background, onRelease on the main thread after. A cancelled task skips onRelease.
 */
public class AsyncTask extends android.os.AsyncTask<Void, Void, Void> {
    private final StateListener listener;

    public AsyncTask(StateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onReset();
    }

    @Override
    protected Void doInBackground(Void... params) {
        listener.onUpdate();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onRelease();
    }

    public void stop() {
        cancel(true);
    }
}
