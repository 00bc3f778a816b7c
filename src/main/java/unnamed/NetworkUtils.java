/*
 * Static helpers for network requests and SIM details. buildUrl joins a base URL with URL-encoded
 * query parameters. signParams builds an uppercase hex HMAC-SHA256 signature over the sorted
 * "vpc_" parameters: hexToBytes turns the hex secret into key bytes using the hexValues table
 * filled in the static block, and bytesToHex turns the MAC back into text using hexDigits. The
 * telephony methods read the SIM operator code, either through the application context or through
 * a given Context. splitIntoDenominations breaks an amount into a list of the given denominations,
 * largest first.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

public final class NetworkUtils {

    /**
     * Uppercase digits indexed by a nibble value from 0 to 15; bytesToHex reads them, so
     * signatures come out in uppercase.
     */
    private static final char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };
    /**
     * Reverse table from an ASCII hex character to its value, sized 'f' + 1 (103) so that 'f' is
     * the highest index; any other character in that range reads 0, and a character above 'f'
     * would be out of bounds.
     */
    private static byte[] hexValues = new byte['f' + 1];

    static {
        byte[] chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
                'B', 'C', 'D', 'E', 'F'};
        for (int i = 0, n = 0; i < chars.length; i++, n++) {
            // offset by the code values for ASCII 0-9, A-F, and a-f
            hexValues[chars[i]] = (byte) n;
        }
        // set up the 'a' values
        hexValues['a'] = hexValues['A'];
        hexValues['b'] = hexValues['B'];
        hexValues['c'] = hexValues['C'];
        hexValues['d'] = hexValues['D'];
        hexValues['e'] = hexValues['E'];
        hexValues['f'] = hexValues['F'];
    }

    /**
     * Adds '?' even when the map is empty and keeps the map's key-set order; for example url "x"
     * with {q="a b"} gives "x?q=a+b", because URLEncoder writes a space as '+'.
     */
    public static String buildUrl(String url, Map<String, String> paramMap) {
        StringBuffer buf = new StringBuffer();
        buf.append(url);
        buf.append('?');
        appendEncodedParams(buf, paramMap);
        return buf.toString();
    }

    /**
     * Reads the SIM operator code through the application context and maps three fixed codes to
     * fixed names; a null or empty code gives "unsupport" and any other code gives "Other".
     */
    public static String getCarrierName() {
        TelephonyManager manager = (TelephonyManager) CustomAndroidApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getSimOperator();
        if (TextUtils.isEmpty(carrierName))
            return "unsupport";

        switch (carrierName) {
            case "45204":
                carrierName = "Viettel";
                break;
            case "45201":
                carrierName = "Mobifone";
                break;
            case "45202":
                carrierName = "Vinaphone";
                break;
            default:
                carrierName = "Other";
                break;
        }

        return carrierName;
    }

    /**
     * Signs only keys that start with "vpc_" and have a non-empty value, in sorted key order,
     * joined as key=value with '&': {vpc_b=2, vpc_a=1, vpc_c="", x=9} signs "vpc_a=1&vpc_b=2".
     * Keys and values must be Strings, or the casts throw before the try block.
     */
    public static String signParams(Map params, String secretKey) {

        List keys = new ArrayList<>(params.keySet());
        // Sorting fixes the order of the signed text, so the signature does not depend on the
        // map's iteration order.
        Collections.sort(keys);

        StringBuilder sb = new StringBuilder();
        Iterator iterator = keys.iterator();
        String key;
        String value;

        while (iterator.hasNext()) {
            key = (String) iterator.next();
            value = (String) params.get(key);
            if ((value != null) && value.length() > 0 && key.indexOf("vpc_") == 0) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(key).append("=").append(value);
            }
        }
        Mac mac;
        byte[] result = null;
        // Any failure in this block, such as a null or odd-length secret, leaves result null.
        try {
            // The secret is hex text decoded in pairs, so "0A1F" becomes the two key bytes 0x0A
            // and 0x1F.
            byte[] secrectBytes = hexToBytes(secretKey.getBytes());
            SecretKeySpec signingKey = new SecretKeySpec(secrectBytes, "HMACSHA256");
            mac = Mac.getInstance("HMACSHA256");
            mac.init(signingKey);
            // The MAC runs over the UTF-8 bytes of the joined text.
            byte[] rawHmac = sb.toString().getBytes("UTF-8");
            mac.update(rawHmac);
            result = mac.doFinal();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null result is encoded as an empty array, so a failed signing returns an empty string
        // instead of throwing.
        String signature = bytesToHex(result != null ? result : new byte[]{});
        return signature;
    }

    public static boolean isSimReady() {
        return ((TelephonyManager) CustomAndroidApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimState() != TelephonyManager.SIM_STATE_READY;
    }

    /**
     * One operator code puts telcoType before the brand name; two others put the brand first and
     * drop the last three characters of telcoType, so "ABC123" gives "MW <brand> NAPABC ". An
     * empty or unmatched code returns null, and the second form needs telcoType to have at least
     * three characters.
     */
    static String formatCarrierMessage(Context context, String telcoType) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getSimOperator();
        if (null == carrierName || "".equals(carrierName)) return null;
        if ("45204".equals(carrierName)) {
            return String.format("MW %1$s %2$s NAP ", telcoType, MikiConfig.getBrandName());
        } else if ("45201".equals(carrierName) || "45202".equals(carrierName)) {
            return String.format("MW %2$s NAP%1$s ", telcoType.substring(0, telcoType.length() - 3), MikiConfig.getBrandName());
        } else return null;
    }

    /**
     * Greedy split that walks the denominations from the last index down, so it expects them in
     * ascending order. Amount 75 with {10, 20, 50} gives [50, 20], and the remaining 5 appears
     * nowhere in the result. A zero denomination makes the modulo throw.
     */
    static LinkedList<Integer> splitIntoDenominations(int amount, Integer[] denominations) {
        LinkedList<Integer> amounts = new LinkedList<>();
        // The loop also ends once amount reaches zero, so the smaller denominations are then
        // skipped.
        for (int i = denominations.length - 1; i >= 0 && amount > 0; i--) {
            int n = 0;
            int denomination = denominations[i];
            // For positive values, (amount % d) < amount holds exactly when amount >= d, and n is
            // then amount / d rounded down: 70 with 50 gives 20 < 70 and (70 - 20) / 50 = 1.
            if ((amount % denomination) < amount) n = (amount - (amount % denomination)) / denomination;
            for (int j = 0; j < n; j++) {
                amounts.add(denomination);
                amount -= denomination;
            }
        }
        return amounts;
    }

    /**
     * Appends key=value for each entry with a non-empty value, encoding both parts with
     * URLEncoder; null or empty values are left out.
     */
    private static void appendEncodedParams(StringBuffer buf, Map<String, String> paramMap) {
        List<String> keys = new ArrayList<String>(paramMap.keySet());
        Iterator<String> iter = keys.iterator();
        String key;
        String value;
        while (iter.hasNext()) {
            key = iter.next();
            value = paramMap.get(key);
            if ((value != null) && value.length() > 0) {
                buf.append(URLEncoder.encode(key));
                buf.append('=');
                buf.append(URLEncoder.encode(value));
            }
            if (iter.hasNext()) {
                buf.append('&');
            }
        }
    }

    /**
     * Decodes ASCII hex pairs into bytes, high nibble first: "1F" gives hexValues['1'] << 4 |
     * hexValues['F'] = 16 | 15 = 31. A null input returns null and an odd length throws.
     */
    private static byte[] hexToBytes(byte[] data) throws Exception {
        if (data == null) {
            return null;
        }

        int len = data.length;

        if ((len & 0x01) != 0) {
            throw new Exception("Invalid data length:" + len);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        for (int i = 0; i < len; i += 2) {
            baos.write((hexValues[data[i]] << 4 | hexValues[data[i + 1]]));
        }
        baos.flush();
        baos.close();
        return baos.toByteArray();
    }

    /**
     * Converter byte to string Hex
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);

        for (byte b : bytes) {
            // The mask removes the sign extension from >>. Byte 0xFF is -1, and -1 >> 4 is still
            // -1, so & 0x0f is needed to get 15; the byte then prints as "FF".
            sb.append(hexDigits[(b >> 4) & 0x0f]);
            sb.append(hexDigits[b & 0x0f]);
        }
        return sb.toString();
    }
}
