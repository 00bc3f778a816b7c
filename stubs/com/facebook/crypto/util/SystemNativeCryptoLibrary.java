package com.facebook.crypto.util;

/**
 * Replacement for Conceal's loader of its native library. The replacement Crypto uses the JDK's
 * javax.crypto, so there is nothing to load.
 */
public class SystemNativeCryptoLibrary {
    public void ensureCryptoLoaded() {
    }
}
