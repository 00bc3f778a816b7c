package unnamed;

/**
 * The app's settings for the services it talks to. Each can be set, before the app starts, as
 * a system property of the name given (the start command and the tests set mikiapp.apiUrl and
 * mikiapp.paymentUrl to the server replacement); otherwise the default below holds. Secrets are
 * placeholders.
 */
public class MikiConfig {
    /** The order StringHelper.signRequest takes the 12-character chunks in. */
    public static final int[] SLOT_ORDER = {2, 0, 3, 1};

    private static String setting(String name, String defaultValue) {
        return System.getProperty("mikiapp." + name, defaultValue);
    }

    /** The server's base URL: every call to the app's server starts with it. */
    public static String getApiUrl() {
        return setting("apiUrl", "https://api.bookstore.example");
    }

    /** The card payment gateway's base URL (ATM and credit-card top-ups). */
    public static String getPaymentUrl() {
        return setting("paymentUrl", "https://secure.onepay.vn");
    }

    public static String getWebsiteUrl() {
        return setting("websiteUrl", "https://bookstore.example");
    }

    public static String getFacebookAppId() {
        return setting("facebookAppId", "YOUR_FACEBOOK_APP_ID");
    }

    public static String getSiteKey() {
        return setting("facebookNamespace", "YOUR_FACEBOOK_NAMESPACE");
    }

    /** The push (GCM) sender id. */
    public static String getSenderId() {
        return setting("senderId", "YOUR_GCM_SENDER_ID");
    }

    public static String getApiSecret() {
        return "YOUR_API_SECRET";
    }

    /** The words of the SMS texts that buy a book or top up the wallet. */
    public static String getProductName() {
        return setting("smsProduct", "EBOOK");
    }

    public static String getBrandName() {
        return setting("smsBrand", "EBOOK");
    }
}
