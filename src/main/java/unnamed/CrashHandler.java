package unnamed;

import android.content.Context;
import android.util.Log;

/** Writes an uncaught exception to the app's log, then hands it to the handler it replaced. */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public CrashHandler(Context context) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Log.e("CrashHandler", "uncaught in " + thread.getName(), error);
        if (previous != null) previous.uncaughtException(thread, error);
    }
}
