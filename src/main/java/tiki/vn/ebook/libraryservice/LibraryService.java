/*
 * Keeps a sticky service whose LibraryServiceImpl binder is created in onCreate, returned to
 * binding clients, and has its watchers stopped in onDestroy.
 */
package tiki.vn.ebook.libraryservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.LibraryServiceImpl;

public class LibraryService extends Service {
    protected String className = getClass().getName();
    private volatile LibraryServiceImpl binder;

    @Override
    public void onStart(Intent intent, int startId) {
        // The legacy callback delegates to onStartCommand with flags 0.
        onStartCommand(intent, 0, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId ) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LibraryServiceImpl(this);
    }

    @Override
    public void onDestroy() {
        if (binder != null) {
            binder.stopWatchers();
            // Cleared so onBind cannot hand out the stopped instance.
            binder = null;
        }
        super.onDestroy();
    }
}
