/*
 * Static text helpers for joining, number formatting, SQL SELECT templating, highlight markup,
 * local IPv4 lookup, accent stripping, MD5 hex hashing and path splitting. They also build store
 * URLs and request signatures. The static initializer sets the templates and highlight tags once
 * at class load. signRequest chains md5 and splitIntoChunks, and the URL builders read the access
 * token and API base URL from settings classes.
 */
package unnamed;

import android.text.format.Time;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.util.InetAddressUtils;

public final class StringHelper {
    private static String selectWhereTemplate;
    private static String selectTemplate;
    private static String shareTextTemplate;
    /**
     * Index 0 is the opening markup and index 1 the closing markup, both inserted by
     * wrapHighlight.
     */
    private static final String[] boldTags;

    /**
     * Puts the separator only between items. For example, join(",", "a", "b") gives "a,b", and no
     * items gives "".
     */
    public static String join(String str, String... textArray) {
        StringBuffer buffer = new StringBuffer();
        int size = textArray.length;
        for (int i = 0; i < textArray.length; i++) {
            buffer.append(textArray[i]);
            if (i != size - 1) {
                buffer.append(str);
            }
        }
        return buffer.toString();
    }

    /**
     * Whole values print without a decimal part: 3.0 gives "3" and 2.5 gives "2.5". NaN casts to
     * 0, fails the comparison, and prints as "NaN".
     */
    public static String formatDouble(double value) {
        long whole = (long) value;
        if (((double) whole) == value) {
            return String.format("%d", new Object[]{Long.valueOf(whole)});
        }
        return String.format("%s", new Object[]{Double.valueOf(value)});
    }

    /**
     * Uses German grouping and decimal marks, so 1234567 becomes "1.234.567".
     */
    public static String formatGermanInt(int value) {
        return NumberFormat.getNumberInstance(Locale.GERMANY).format(value);
    }

    /**
     * Expects at least five arguments: columns, table, joined table, join condition and WHERE
     * clause. An empty fifth argument drops the WHERE part. Values are formatted into the SQL as
     * given, and fewer than five arguments throw ArrayIndexOutOfBoundsException.
     */
    public static String buildSelectQuery(String... textArray) {
        if (!textArray[4].equalsIgnoreCase("")) {
            return String.format(selectWhereTemplate, new Object[]{textArray[0], textArray[1], textArray[2],
                    textArray[3], textArray[4]});
        }
        return String.format(selectTemplate, new Object[]{textArray[0], textArray[1], textArray[2], textArray[3]});
    }

    /**
     * The closing tag goes in first so the start offset is still valid afterwards. For example,
     * "hello" with 1 and 3 wraps "el". end is clamped to the length and start to zero.
     */
    public static String wrapHighlight(String text, int start, int end) {
        StringBuffer buffer = new StringBuffer(text);
        String openTag = StringHelper.boldTags[0];
        String closeTag = StringHelper.boldTags[1];
        if (end > text.length()) {
            end = text.length();
        }
        buffer.insert(end, closeTag);
        if (start < 0) {
            start = 0;
        }
        buffer.insert(start, openTag);
        return buffer.toString();
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, printing each
     * address it sees. Any exception or no match gives "".
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (true) {
                if (!interfaces.hasMoreElements()) {
                    break;
                }
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    System.out.println(new StringBuilder("ip1--:").append(address).toString());
                    System.out.println(new StringBuilder("ip2--:").append(address.getHostAddress()).toString());
                    if (!address.isLoopbackAddress()) {
                        String hostAddress = address.getHostAddress();
                        if (!InetAddressUtils.isIPv4Address(hostAddress)) {
                            continue;
                        }
                        address.getHostAddress();
                        return hostAddress;
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Replaces each char in place through toBaseLetter, so the result has the same length as the
     * input.
     */
    public static String stripDiacritics(String input) {
        StringBuilder sb = new StringBuilder(input);
        int i = 0;
        while (i < sb.length()) {
            sb.setCharAt(i, toBaseLetter(sb.charAt(i)));
            ++i;
        }
        return sb.toString();
    }

    public static char stripDiacritic(char character) {
        return toBaseLetter(character);
    }

    /**
     * Each run of CR and LF characters becomes one space, so "a\r\n\nb" gives "a b".
     */
    public static final String replaceNewlines(String input) {
        return input.replaceAll("[\r\n]+", " ");
    }

    /**
     * Hashes the bytes in the platform default charset and returns 32 lowercase hex digits. It
     * returns null if hashing throws.
     */
    public static String md5(String input) {
        String md5 = null;
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single-digit bytes. For example, 0x0a becomes "a" and then "0a", so every
                // byte takes two characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            md5 = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5;
    }

    /**
     * Builds day-month-year in the current time zone. Time.month counts from 0, so the month shown
     * is one less than the calendar month. The hour from %k is not zero-padded.
     */
    public static String currentTimestamp() {
        String ts = "";

        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();

        ts = now.monthDay + "-";
        ts += now.month + "-";
        ts += now.year + " ";
        ts += now.format("%k:%M:%S");
        return ts;
    }

    /**
     * Canonicalizes the path and walks up its parents, collecting names from leaf to root. It
     * stops before the directory whose absolute path equals rootPath, or after the filesystem
     * root. For example, "/a/b/c" with root "/a" gives [c, b].
     */
    public static PathSegments splitPath(String path, String rootPath) {
        PathSegments psegs = new PathSegments();
        File f = new File(path);
        try {
            f = f.getCanonicalFile();
            while (f != null) {
                if (f == null) return psegs;
                // The comparison is an exact string match, so rootPath must be canonical and have
                // no trailing separator to stop the walk.
                if(f.getAbsolutePath().equals(rootPath)) {
                    return psegs;
                }
                if (f.getName().length() != 0) {
                    psegs.add(f.getName());
                } else {
                    // The filesystem root has an empty name, so its path string is added instead.
                    psegs.add(f.getPath());
                }
                f = f.getParentFile();
            }
        } catch (IOException e) {
            System.err.format("relativePath [%s] workingPath [%s]%n", path, null);
            e.printStackTrace();
            // An I/O failure during canonicalization gives an empty list.
            return new PathSegments();
        }
        return psegs;
    }

    /**
     * Case-insensitive match against the four listed extensions. A null format throws
     * NullPointerException.
     */
    public static boolean isEbookFormat(String format) {
        if (!format.equalsIgnoreCase("epub") && !format.equalsIgnoreCase("prc") &&
            !format.equalsIgnoreCase("mobi") && !format.equalsIgnoreCase("mke")) {
            return false;
        }

        return true;
    }

    public static boolean isNotEbookFormat(String format) {
        if (!format.equalsIgnoreCase("epub") && !format.equalsIgnoreCase("prc") &&
                !format.equalsIgnoreCase("mobi") && !format.equalsIgnoreCase("mke")) {
            return true;
        }

        return false;
    }

    /**
     * The query is built from a HashMap, so parameter order is not fixed, and values are appended
     * as given. replaceFirst(".$", "") removes the final character, which is always the trailing
     * '&' because the map is never empty.
     */
    public static String buildDownloadUrl(String bookId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", UserPreferences.getAccessToken());
        params.put("content_id", bookId);

        StringBuffer sb = new StringBuffer();
        for (String key : params.keySet()) {
            sb.append(key).append("=").append(params.get(key)).append("&");
        }

        return AppConfig.getApiUrl() + "/store/download?" + sb.toString().replaceFirst(".$", "");
    }

    /**
     * The book id goes into the path, and only the token goes into the query.
     */
    public static String buildSampleUrl(String bookId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", UserPreferences.getAccessToken());

        StringBuffer sb = new StringBuffer();
        for (String key : params.keySet()) {
            sb.append(key).append("=").append(params.get(key)).append("&");
        }

        return AppConfig.getApiUrl() + "/store/books/" + bookId + "/sample?" +
                sb.toString().replaceFirst(".$", "");
    }

    /**
     * The MD5 of the device id is prepended and the API secret appended. The result is cut into
     * 12-character chunks and reassembled in AppConfig.SLOT_ORDER, then hashed again. Any index in
     * SLOT_ORDER beyond the chunk count throws ArrayIndexOutOfBoundsException.
     */
    public static String signRequest(String qs) {
        String prefix = md5(DeviceInfo.getDeviceId());

        String temp = prefix + qs + AppConfig.getApiSecret();
        String[] chunks = splitIntoChunks(temp);

        StringBuffer sb = new StringBuffer();
        for(int i : AppConfig.SLOT_ORDER) {
           sb.append(chunks[i]);
        }

        return md5(sb.toString());
    }

    private static String[] splitIntoChunks(String str) {
        // The chunk count rounds up. For example, 40 characters give ceil(40/12) = 4 chunks of 12,
        // 12, 12 and 4 characters.
        int nchunk = (int) Math.ceil((double) str.length() / 12.0);

        String[] chunks = new String[nchunk];

        int from = 0;
        for (int i = 0; i < nchunk - 1; i++) {
            int until = from + 12;
            chunks[i] = str.substring(from, until);
            from = until;
        }

        // The last chunk takes whatever remains, between 1 and 12 characters. An empty input gives
        // zero chunks, and this index of -1 throws. signRequest never passes an empty string
        // because it always prepends a prefix.
        chunks[nchunk - 1] = str.substring(from);
        return chunks;
    }

    // Maps lowercase Vietnamese accented letters to their base letter
    private static char toBaseLetter(char character) {
        // Any char not listed reaches the default case and comes back unchanged.
        switch(character) {
            case 224 :
            case 225 :
            case 226 :
            case 227 :
                return 'a';
            case 232 :
            case 233 :
            case 234 :
                return 'e';
            case 236 :
            case 237 :
                return 'i';
            case 242 :
            case 243 :
            case 244 :
            case 245 :
                return 'o';
            case 249 :
            case 250 :
            case 361 :
            case 432 :
            case 7909 :
            case 7911 :
            case 7913 :
            case 7915 :
            case 7917 :
            case 7919 :
            case 7921 :
                return 'u';
            case 253 :
                return 'y';
            case 259 :
                return 'a';
            case 273 :
                return 'd';
            case 297 :
                return 'i';
            case 417 :
                return 'o';
            case 7841 :
            case 7843 :
            case 7845 :
            case 7847 :
            case 7849 :
            case 7851 :
            case 7853 :
            case 7855 :
            case 7857 :
            case 7859 :
            case 7861 :
            case 7863 :
                return 'a';
            case 7865 :
            case 7867 :
            case 7869 :
            case 7871 :
            case 7873 :
            case 7875 :
            case 7877 :
            case 7879 :
                return 'e';
            case 7881 :
            case 7883 :
                return 'i';
            case 7885 :
            case 7887 :
            case 7889 :
            case 7891 :
            case 7893 :
            case 7895 :
            case 7897 :
            case 7899 :
            case 7901 :
            case 7903 :
            case 7905 :
            case 7907 :
                return 'o';
            case 7923 :
            case 7925 :
            case 7927 :
            case 7929 :
                return 'y';
            default:
                return character;
        }
    }
    static {
        // Runs once at class load, before any static method, so every helper sees these values
        // set.
        selectWhereTemplate = "SELECT %1$s FROM %2$s INNER JOIN %3$s ON %4$s WHERE %5$s";
        selectTemplate = "SELECT %1$s FROM %2$s INNER JOIN %3$s ON %4$s";
        shareTextTemplate = "\"%1$s\"\n%2$s\n #bookreader: http://bookreader.example";
        boldTags = new String[]{"<font color=\"#000000\"><b>", "</b></font>"};
    }
}
