package com.facebook.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

/**
 * Replacement for Conceal's Crypto (whose native library cannot load here), in plain javax.crypto:
 * AES-GCM with the key chain's key. A stream is a 2-byte header (version, cipher id), a 12-byte
 * random IV, then the ciphertext and its 16-byte tag; header and entity name are authenticated
 * too, so a wrong key, entity or altered file fails to decrypt.
 */
public class Crypto {
    private static final byte VERSION = 1;
    private static final byte CIPHER_ID = 1;
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final SharedPrefsBackedKeyChain keyChain;
    private final SystemNativeCryptoLibrary nativeLibrary;

    public Crypto(SharedPrefsBackedKeyChain keyChain, SystemNativeCryptoLibrary nativeLibrary) {
        this.keyChain = keyChain;
        this.nativeLibrary = nativeLibrary;
    }

    /**
     * Conceal's isAvailable only checks that its native library loads; this stub also needs the
     * platform to offer AES/GCM/NoPadding.
     */
    public boolean isAvailable() {
        try {
            nativeLibrary.ensureCryptoLoaded();
            Cipher.getInstance("AES/GCM/NoPadding");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public OutputStream getCipherOutputStream(OutputStream out, Entity entity)
            throws IOException, CryptoInitializationException, KeyChainException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv, entity);
        out.write(VERSION);
        out.write(CIPHER_ID);
        out.write(iv);
        return new CipherOutputStream(out, cipher);
    }

    public InputStream getCipherInputStream(InputStream in, Entity entity)
            throws IOException, CryptoInitializationException, KeyChainException {
        int version = in.read();
        int cipherId = in.read();
        if (version != VERSION || cipherId != CIPHER_ID) {
            throw new IOException("Unexpected crypto header: " + version + ", " + cipherId);
        }
        byte[] iv = new byte[IV_LENGTH];
        int n = 0;
        while (n < iv.length) {
            int r = in.read(iv, n, iv.length - n);
            if (r < 0) {
                throw new IOException("Truncated crypto header");
            }
            n += r;
        }
        return new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, iv, entity));
    }

    private Cipher cipher(int mode, byte[] iv, Entity entity)
            throws CryptoInitializationException, KeyChainException {
        byte[] key = keyChain.getCipherKey();
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
            cipher.updateAAD(new byte[] {VERSION, CIPHER_ID});
            cipher.updateAAD(entity.getBytes());
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new CryptoInitializationException(e);
        }
    }
}
