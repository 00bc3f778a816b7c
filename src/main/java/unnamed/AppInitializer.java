package unnamed;

import android.content.Context;

/**
 * Installs the app's secondary code before anything else runs (what ZipDexExtractor and
 * ReflectiveDexFileInstantiator serve). This build ships all its code in one piece, so there is
 * nothing to install.
 */
public final class AppInitializer {
    public static void init(Context context) {
    }
}
