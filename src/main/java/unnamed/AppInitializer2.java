/*
 * Display options are stored preference objects keyed by group and name. Platform queries
 * (keyguard, package info, display metrics) go through the Application, while a brightness change
 * also reaches the window of the activity field. Constructing it registers it as AppHolder's
 * instance and app through the superclass constructor.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The AppHolder of this app, made by the Application at start: the reader's display options
 * and the window of the reader activity that is open (activity, set by it).
 */
public final class AppInitializer2 extends AppHolder {
    private final Application application;
    /**
     * Null while no reader window is open; setBrightness then only stores the value.
     */
    public Activity activity;
    public final TooltipPrefs fullScreen = new TooltipPrefs("Options", "FullScreen", false);
    public final TooltipPrefs buttonBrightness = new TooltipPrefs("Options", "ButtonBrightness", false);
    public final PageLayout batteryThreshold = new PageLayout("Options", "BatteryThreshold", 0, 100, 50);
    /** One brightness option (1-100) under the three names its readers use. */
    public final PageLayout brightness = new PageLayout("Options", "ScreenBrightness", 1, 100, 50);
    public final PageLayout prefs = brightness;
    public final PageLayout settings = brightness;
    private final LoginStateHolder orientation = new LoginStateHolder("Options", "ScreenOrientation", "sensor");

    public AppInitializer2(Application application) {
        this.application = application;
    }

    public boolean isScreenLocked() {
        KeyguardManager keyguard = (KeyguardManager) application.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    @Override
    public boolean supportsReverse() {
        // True on API 9 and later, where the reverse orientations exist.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    @Override
    public String getAboutInfo() {
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            // The version name followed by the version code in parentheses; an empty string if the
            // package lookup fails.
            return info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Stores the brightness (1-100) and applies it to the reader's window when one is open. */
    @Override
    public void setBrightness(int value) {
        brightness.set(value);
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // The value is read back from the option rather than taken from the argument, so the
            // stored value is what gets applied; 50 becomes 0.5 on the window's 0-1 scale.
            params.screenBrightness = brightness.get() / 100.0F;
            activity.getWindow().setAttributes(params);
        }
    }

    @Override
    public void setOrientation(String value) {
        // Only stores the value; nothing here applies it to a window.
        orientation.setValue(value);
    }

    @Override
    public String getOrientation() {
        return orientation.getValue();
    }

    private DisplayMetrics metrics() {
        return application.getResources().getDisplayMetrics();
    }

    @Override
    public int getScreenWidth() {
        // The metrics are read on each call, so they follow changes to the Application's
        // resources.
        return metrics().widthPixels;
    }

    @Override
    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    @Override
    public int getDensity() {
        return metrics().densityDpi;
    }
}
