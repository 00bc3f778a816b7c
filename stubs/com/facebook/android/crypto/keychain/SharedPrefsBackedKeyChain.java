package com.facebook.android.crypto.keychain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import com.facebook.crypto.exception.KeyChainException;

/**
 * Replacement for Conceal's key chain: a random 128-bit AES key, made on first use and kept in
 * the app's shared preferences ("crypto", Base64 under "cipher_key").
 */
public class SharedPrefsBackedKeyChain {
    private static final String PREFS = "crypto";
    private static final String CIPHER_KEY = "cipher_key";
    private static final int KEY_LENGTH = 16;

    private final SharedPreferences prefs;

    public SharedPrefsBackedKeyChain(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized byte[] getCipherKey() throws KeyChainException {
        String stored = prefs.getString(CIPHER_KEY, null);
        if (stored != null) {
            try {
                byte[] key = Base64.decode(stored, Base64.DEFAULT);
                if (key.length == KEY_LENGTH) {
                    return key;
                }
            } catch (IllegalArgumentException e) {
                throw new KeyChainException("Stored key is not Base64", e);
            }
        }
        byte[] key = new byte[KEY_LENGTH];
        new SecureRandom().nextBytes(key);
        if (!prefs.edit().putString(CIPHER_KEY, Base64.encodeToString(key, Base64.DEFAULT)).commit()) {
            throw new KeyChainException("Could not save the key", null);
        }
        return key;
    }
}
