/*
 * Static helpers for Java-serialization round trips between objects and byte arrays, a
 * connectivity check that shows a localized error banner when offline, and a test of the default
 * time zone ID. Serialization failures are printed and swallowed, so callers get null instead of
 * an exception.
 */
package unnamed;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.TimeZone;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

public abstract class AppUtils {

    public static byte[] serialize(Object obj) {
        ByteArrayOutputStream bytesOs = new ByteArrayOutputStream();
        ObjectOutputStream objOs;
        // Stays null if writing fails, for example when obj or an object it references is not
        // Serializable.
        byte[] returnByte = null;
        try {
            objOs = new ObjectOutputStream(bytesOs);
            objOs.writeObject(obj);
            objOs.flush();
            // The object stream is flushed and closed before toByteArray so all of its buffered
            // bytes reach bytesOs; closing a ByteArrayOutputStream keeps its contents readable.
            objOs.close();
            bytesOs.close();
            returnByte = bytesOs.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnByte;
    }

    public static Object deserialize(byte[] bytes) {
        Object o = null;
        try {
            ByteArrayInputStream objectInputStreamm = new ByteArrayInputStream(bytes);
            ObjectInputStream objIs = new ObjectInputStream(objectInputStreamm);
            // Returns null on any failure, including bytes that do not hold a serialized object or
            // a class that cannot be found.
            o = objIs.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return o;
    }

    /**
     * The return value is the connection state; the banner is a side effect that goes through
     * CroutonHelper's rate-limited error path.
     */
    public static boolean checkInternetConnection(final Activity activity) {
        boolean isConnected = CustomAndroidApplication.isAnyNetworkConnected();

        if (!isConnected) {
            String msg = LocalizedLabel.forKey("commonMessage")
                    .lookup("noInternetConnection").text();
            CroutonHelper.showError(activity, msg);
        }

        return isConnected;
    }

    public static boolean isVietnamTimezone() {
        // True for exactly these four IDs; any other zone ID returns false even if it has the same
        // offset.
        return TimeZone.getDefault().getID().equals("Asia/Jakarta")
                || TimeZone.getDefault().getID().equals("Asia/Saigon")
                || TimeZone.getDefault().getID().equals("Asia/Bangkok")
                || TimeZone.getDefault().getID().equals("Asia/Ho_Chi_Minh");
    }
}
