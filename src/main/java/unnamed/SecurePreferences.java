package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The private preferences file that holds the user's OTP secret, apart from "pref_user_key". */
public final class SecurePreferences {
    private static SharedPreferences preferences;

    public SecurePreferences(Context context) {
        preferences = context.getSharedPreferences("secure_prefs", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /** Needs an instance made first, which opens the file. */
    public static SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }
}
