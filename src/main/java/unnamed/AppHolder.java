package unnamed;

/**
 * The reader's view of the platform: screen size, orientation lock, brightness and the about
 * text. One instance for the process, under three names; AppInitializer2 is it.
 */
public abstract class AppHolder {
    public static AppHolder instance;
    public static AppHolder app;

    protected AppHolder() {
        instance = app = this;
    }

    public static AppHolder getInstance() {
        return instance;
    }

    public abstract boolean supportsReverse();

    public abstract String getAboutInfo();

    public abstract void setBrightness(int value);

    public abstract void setOrientation(String orientation);

    public abstract String getOrientation();

    public abstract int getScreenWidth();

    public abstract int getScreenHeight();

    public abstract int getDensity();
}
