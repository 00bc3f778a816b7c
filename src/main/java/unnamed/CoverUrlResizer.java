package unnamed;

import android.os.Build;

/**
 * Asks the image server for a cover in a given size, written as "WIDTHxHEIGHT", by adding it to
 * the URL as the query parameter "size"; and names this app to servers in the User-Agent header.
 */
public final class CoverUrlResizer {

    private CoverUrlResizer() {
    }

    /**
     * A null URL, an empty size or a URL that already names the size comes back unchanged, e.g.
     * ("http://h/c.jpg", "200x300") gives "http://h/c.jpg?size=200x300".
     */
    public static String resize(String url, String size) {
        if (url == null || size == null || size.length() == 0 || url.contains(size)) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? '?' : '&') + "size=" + size;
    }

    public static String getUserAgent() {
        return "MikiApp (Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " "
                + Build.MODEL + ")";
    }
}
