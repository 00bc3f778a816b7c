package unnamed;

/**
 * The option objects of the reader's display, made on first use and dropped by clear() (under
 * three names) when the user changes.
 */
public final class AppComponents {
    private static AppComponents instance;
    public final Settings settings = new Settings();
    public final Config appConfig = new Config();

    public static synchronized AppComponents getInstance() {
        if (instance == null) instance = new AppComponents();
        return instance;
    }

    public static AppComponents get() {
        return getInstance();
    }

    public static synchronized void clear() {
        instance = null;
    }

    public static void clearComponents() {
        clear();
    }

    public static void resetComponents() {
        clear();
    }

    public static final class Settings {
        /**
         * Brightness set by hand rather than by the system; three names. The settings row flips it
         * as autoBrightness (showing the manual labels and the unchecked icon when it is on), the
         * reader reads it as brightnessEnabled.
         */
        public final TooltipPrefs manualBrightness = new TooltipPrefs("Options", "ManualBrightness", false);
        public final TooltipPrefs brightnessEnabled = manualBrightness;
        public final TooltipPrefs autoBrightness = manualBrightness;
        public final TooltipPrefs turnPageVolumeKey = new TooltipPrefs("Options", "TurnPageByVolumeKey", false);
        /** 1, 2 or 3: the font face chosen in FontFacePopup (2, Open Sans, as fontHolder's default). */
        public final FontSizeSetting fontFamily = new FontSizeSetting("Style", "FontFamily", 2);
        public final FontSizeSetting fontSize = new FontSizeSetting("Style", "FontSize", 22);
        public final FontSizeSetting shareTextSize = new FontSizeSetting("Options", "ShareTextSize", 40);
        public final LoginStateHolder fontHolder = new LoginStateHolder("Style", "FontName", "Open Sans");
    }

    public static final class Config {
        /** The range of text sizes; PurchaseImageRenderer sizes its texts from it. */
        public final PageLayout pageLayout = new PageLayout("Style", "TextSize", 12, 48, 22);
    }
}
