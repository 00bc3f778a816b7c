package unnamed;

import java.io.File;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

/**
 * The app's state outside the library: the user's session, the stored flags the screens share,
 * the book store's cache files (deleted when the user changes) and the sync times. Several
 * callers name the same thing differently; each name is kept.
 */
public class AppContext {
    private static final Session session = new Session();
    private static AppContext instance;
    private final TooltipPrefs skipSmsPrompt = new TooltipPrefs("Options", "SkipSmsPrompt", false);
    private final SyncTimestamp lastUpdateTime = new SyncTimestamp("Sync", "LastUpdateTime", 0);

    public static synchronized AppContext getInstance() {
        if (instance == null) instance = new AppContext();
        return instance;
    }

    /** Time of the last wallet/profile refresh; 0 asks for a new one. */
    public void setLastUpdateTime(long time) {
        lastUpdateTime.set(time);
    }

    public boolean isSkipSmsPrompt() {
        return skipSmsPrompt.get();
    }

    public void setSkipSmsPrompt(boolean skip) {
        skipSmsPrompt.set(skip);
    }

    public static Session getSession() {
        return session;
    }

    public static Session getUserSession() {
        return session;
    }

    public static Session getUserState() {
        return session;
    }

    public static SyncTimestamp getLastSyncTime() {
        return new SyncTimestamp("Sync", "LastSyncTime", 0);
    }

    /** Whether the user confirmed leaving the app from a tab. */
    public static TooltipPrefs getTooltipPrefs() {
        return new TooltipPrefs("Temps", "ExitAppConfirmed", false);
    }

    public static TooltipPrefs exitAppPreference() {
        return getTooltipPrefs();
    }

    public static TooltipPrefs thankYouPrefs() {
        return new TooltipPrefs("tooltip", "thankYouShown", false);
    }

    public static TooltipPrefs smsPrefs() {
        return new TooltipPrefs("Options", "SkipSmsPrompt", false);
    }

    /** A cache file of the book store; its path is the key StorageUtils reads and writes. */
    public static final class CacheFile extends File {
        CacheFile(String name) {
            super(CustomAndroidApplication.getAppContext().getCacheDir(), name);
        }

        public String get() {
            return getPath();
        }

        public String getCacheKey() {
            return getPath();
        }

        public String getHomeCacheKey() {
            return getPath();
        }
    }

    /** The store home (reading room, recommendations). */
    public static CacheFile getPrefs() {
        return new CacheFile("store_home.cache");
    }

    public static CacheFile getUserPrefs() {
        return getPrefs();
    }

    public static CacheFile getCacheInfo() {
        return getPrefs();
    }

    public static CacheFile sharedPrefFile() {
        return getPrefs();
    }

    public static CacheFile getPrimaryDir() {
        return getPrefs();
    }

    /** The best sellers. */
    public static CacheFile getCurrent() {
        return new CacheFile("best_seller.cache");
    }

    public static CacheFile databaseFile() {
        return getCurrent();
    }

    public static CacheFile getSecondaryDir() {
        return getCurrent();
    }

    /** The events and promotions. */
    public static CacheFile getCurrentUser() {
        return new CacheFile("event_promotion.cache");
    }

    public static CacheFile bookDetailFile() {
        return getCurrentUser();
    }

    public static CacheFile getTertiaryDir() {
        return getCurrentUser();
    }
}
