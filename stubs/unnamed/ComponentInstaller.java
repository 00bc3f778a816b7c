/*
 * Stand-in for the crash-reporting kit's set-up call that IntroActivity makes (the kit itself is
 * an outside service and is not rebuilt): it only notes in the app's log which module it was
 * given. Crashes reach the log through CrashHandler.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public final class ComponentInstaller {
    public static void install(Context context, AppModule module) {
        Log.i("ComponentInstaller", "install " + module.getClass().getSimpleName());
    }
}
