/*
 * Sets up process-wide services when the app starts and exposes them through static and instance
 * members. onCreate builds the database helper, the book-library session, the job queue, the
 * social login configuration and the image loader. It also stores the application context that the
 * static network checks and showToast depend on. The constructor publishes the instance for
 * getInstance, so that instance can be reached before onCreate has filled its fields. clearAppData
 * and resetJobManager tear down and rebuild parts of that state under the instance lock, and
 * onTerminate drops the session, the image loader and the context.
 */
package tiki.vn.reader.library.ui.android.library;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.utils.Logger;

import java.io.File;

import unnamed.AppInitializer2;
import unnamed.AppSettings;
import unnamed.BookLibrary;
import unnamed.ChangeObservable;
import unnamed.DatabaseHelper;
import unnamed.ImageCacheSetup;
import unnamed.LoginStateHolder;
import unnamed.MikiConfig;
import unnamed.TooltipPrefs;

/**
 * Declared abstract, so a concrete subclass must be the one the system instantiates; the
 * constructor and lifecycle logic here run for that subclass.
 */
public abstract class CustomAndroidApplication extends Application {

    /**
     * Instance
     */
    private static CustomAndroidApplication instance;
    /**
     * Shared by the static network checks and showToast, so they depend on onCreate having
     * assigned it; onTerminate sets it back to null.
     */
    private static Context appContext;

    /**
     * Static option with default true; clearAppData replaces it with a fresh instance under the
     * same store and key.
     */
    public static TooltipPrefs dataNetworkRemindOption = new TooltipPrefs("OPTIONS", "DataNetworkOptionRemind", true);
    /**
     * Use any data network
     */
    public static TooltipPrefs dataNetworkOption = new TooltipPrefs("OPTIONS", "DataNetworkOption", false);
    public AppSettings settings;
    /**
     * Job schedule
     */
    public JobManager jobManager;
    /**
     * Login holder
     */
    /**
     * Facebook ID
     */
    public LoginStateHolder facebookUserIdPref = new LoginStateHolder("Temps", "Social:facebookUserId", "");
    /**
     * Facebook Username
     */
    public LoginStateHolder facebookUsernamePref = new LoginStateHolder("Temps", "Social:facebookUsername", "");
    /**
     * Facebook real name
     */
    public LoginStateHolder facebookFullnamePref = new LoginStateHolder("Temps", "Social:facebookFullname", "");
    /**
     * Sync username
     */
    public LoginStateHolder syncUsernamePref = new LoginStateHolder("Temps", "Sync:username", "");
    /**
     * Session holder
     */
    public ChangeObservable session;
    /**
     * Created in onCreate; clearAppData closes it, deletes the database files and then builds a
     * new one.
     */
    private DatabaseHelper databaseHelper = null;
    /**
     * One Toast reused by showToast, so a new message replaces the text of the current toast
     * instead of queuing another.
     */
    private static Toast toast = null;

    /**
     * Runs when the system constructs the application, before onCreate, so getInstance can return
     * an instance whose onCreate fields are still null.
     */
    public CustomAndroidApplication() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Prepare the database
        databaseHelper = new DatabaseHelper(this);

        // Stored under the ChangeObservable type but assigned a BookLibrary here; clearAppData
        // casts it back to call releaseLibrary.
        session = new BookLibrary((byte) 0);

        // Setup image cache behavior
        new ImageCacheSetup();

        new AppInitializer2(this);

        // Init jobQueue
        this.initJobManager();

        Logger.b = true;

        // Setup facebook app
        Permission[] permissions = new Permission[]{
                Permission.PUBLIC_PROFILE,
                Permission.EMAIL,
                Permission.PUBLISH_ACTION
        };

        // The builder is filled directly from MikiConfig and the permission list, then built and
        // passed to SimpleFacebook.
        SimpleFacebookConfiguration.Builder builder = new SimpleFacebookConfiguration.Builder();

        builder.a = MikiConfig.getFacebookAppId();
        builder.b = MikiConfig.getSiteKey();

        // Each permission goes to one of two builder lists by its kind, READ or PUBLISH; a kind
        // matching neither case is skipped.
        for (Permission permission : permissions) {
            switch (permission.R) {
                case READ:
                    builder.c.add(permission.Q);
                    break;

                case PUBLISH:
                    builder.d.add(permission.Q);
                    break;
            }
        }

        SimpleFacebookConfiguration configuration = builder.a();

        SimpleFacebook.a(configuration);

        // Setup image loader
        appContext = getApplicationContext();

        // Defaults for every display call: images are cached in memory and on disk, rotated per
        // their EXIF data, decoded as RGB_565 at 2 bytes per pixel rather than 4 for ARGB_8888,
        // and scaled to exactly the target size.
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // getAppContext reads the field assigned just above, so that assignment must stay before
        // this builder. The loader uses two threads, a weak-reference memory cache holding one
        // size per image, a 480 by 800 cap for both caches, and a disk limit of 50 * 1024 * 1024 =
        // 52,428,800 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getAppContext())
                .threadPoolSize(2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .diskCacheSize(50 * 1024 * 1024)
                .defaultDisplayImageOptions(imageOptions)
                .build();

        ImageLoader imageLoader = ImageLoader.getInstance();
        // Destroying a loader that is already initialised lets init apply this configuration
        // instead of keeping the old one.
        if (imageLoader.isInited())
            ImageLoader.getInstance().destroy();

        ImageLoader.getInstance().init(config);

    }

    @Override
    public void onTerminate() {
        // Drops the session, shuts the image loader down and clears the static context before the
        // framework's own teardown.
        session = null;

        ImageLoader.getInstance().destroy();

        appContext = null;

        super.onTerminate();
    }

    /**
     * Synchronized on the class; returns null before onCreate and after onTerminate.
     */
    public static synchronized Context getAppContext() {
        return appContext;
    }

    // Check for connection and use any network
    public static boolean isNetworkAvailable() {
        // With dataNetworkOption on, any connected network counts; otherwise only a connected
        // Wi-Fi network does. Example: on mobile data alone this returns true with the option on
        // and false with it off. A missing ConnectivityManager gives false.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) appContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean useAnyOption = dataNetworkOption.get();

        if (connectivityManager != null) {
            if (useAnyOption) {
                return CustomAndroidApplication.isAnyNetworkConnected();
            }

            NetworkInfo wifi_network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (wifi_network != null) {
                return wifi_network.isConnected();
            }
        }
        return false;
    }

    /**
     * Scans every network the ConnectivityManager reports and returns true at the first one in the
     * CONNECTED state; a missing manager, a null list or an empty list give false.
     */
    public static boolean isAnyNetworkConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) appContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;

        NetworkInfo[] allNetwork = connectivityManager.getAllNetworkInfo();
        if (allNetwork == null)
            return false;

        for (int i = 0; i < allNetwork.length; i++) {
            if (allNetwork[i].getState() == NetworkInfo.State.CONNECTED)
                return true;
        }

        return false;
    }

    /**
     * True only when mobile data is connected and Wi-Fi is not: Wi-Fi plus mobile gives false,
     * mobile alone gives true, and a missing manager gives false.
     */
    public static boolean isMobileOnlyConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) appContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean hasWifi = false;
        boolean hasData = false;

        if (connectivityManager != null) {
            NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            hasData = mobileNetwork != null ? mobileNetwork.isConnected() : false;

            NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            hasWifi = wifiNetwork != null ? wifiNetwork.isConnected() : false;
        }

        return !hasWifi && hasData;
    }

    /**
     * The first call creates the toast with appContext; later calls change its text and show it
     * again.
     */
    public static void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.setText(text);
            toast.show();
        }
    }

    /**
     * Clear data in the holder and persistence layer
     */
    public final synchronized void clearAppData() {
        // Close database connection
        if (databaseHelper != null) {
            // The helper is closed before its database files are deleted and rebuilt only after
            // all three are gone, so no open connection spans the deletion.
            databaseHelper.close();
            databaseHelper = null;
        }

        // Clear library database
        appContext.deleteDatabase("config.db");

        // Each database is removed twice: through Context.deleteDatabase and then, if a file still
        // exists at data/data/<package>/databases/<name>, by deleting it directly. The same steps
        // repeat for network.db and cookie.db.
        String databasePath = "data/data/" + this.getAppContext().getPackageName() + "/databases/config.db";

        File databaseFile = new File(databasePath);

        if (databaseFile.exists()) {
            databaseFile.delete();
        }

        // Clear network database
        appContext.deleteDatabase("network.db");

        databasePath = "data/data/" + this.getAppContext().getPackageName() + "/databases/network.db";

        databaseFile = new File(databasePath);

        if (databaseFile.exists()) {
            databaseFile.delete();
        }

        // Clear android cookie database
        appContext.deleteDatabase("cookie.db");

        databasePath = "data/data/" + this.getAppContext().getPackageName() + "/databases/cookie.db";

        databaseFile = new File(databasePath);

        if (databaseFile.exists()) {
            databaseFile.delete();
        }

        // Create new database
        databaseHelper = new DatabaseHelper(this);

        // Clear login holder
        facebookUserIdPref = new LoginStateHolder("Temps", "Social:facebookUserId", "");
        // The holders are replaced with fresh instances using the same store, keys and empty
        // defaults; code that kept a reference to a previous instance still holds that one.
        facebookUsernamePref = new LoginStateHolder("Temps", "Social:facebookUsername", "");
        syncUsernamePref = new LoginStateHolder("Temps", "Sync:username", "");
        facebookFullnamePref = new LoginStateHolder("Temps", "Social:facebookFullname", "");
        dataNetworkRemindOption = null;
        // Restores the static reminder option with its default of true. The cast that follows
        // needs session to still hold the BookLibrary from onCreate.
        dataNetworkRemindOption = new TooltipPrefs("OPTIONS", "DataNetworkOptionRemind", true);
        // Clear the book library
        ((BookLibrary) session).releaseLibrary();
    }

    /**
     * The custom logger reports debug as off and only formats its messages without writing them
     * anywhere; consumers scale from 0 up to 3, and the keep-alive for idle consumers is 30.
     */
    private void initJobManager() {
        Configuration config = new Configuration.Builder(this)
                .customLogger(new CustomLogger() {

                    public boolean isDebugEnabled() {
                        return false;
                    }

                    public void d(String text, Object... args) {
                        String.format(text, args);
                    }

                    public void e(Throwable t, String text, Object... args) {
                        String.format(text, args);
                    }

                    public void e(String text, Object... args) {
                        String.format(text, args);
                    }
                })
                .minConsumerCount(0)
                .maxConsumerCount(3)//up to 3 consumers at a time
                .loadFactor(3)//3 jobs per consumer
                .consumerKeepAlive(30)
                .build();

        this.jobManager = new JobManager(this, config);
    }

    /**
     * Synchronized on the application, like clearAppData. Stops the queue and clears its jobs
     * before discarding it, then builds a new manager with the same configuration, so jobManager
     * is null only between those steps.
     */
    public final synchronized void resetJobManager() {
        this.jobManager.stop();
        this.jobManager.clear();
        this.jobManager = null;
        // Reinit
        this.initJobManager();
    }

    public static CustomAndroidApplication getInstance() {
        return instance;
    }
}
