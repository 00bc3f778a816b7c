package com.facebook.crypto.exception;

/**
 * Replacement for Conceal's error when the cipher cannot be set up.
 */
public class CryptoInitializationException extends Exception {
    public CryptoInitializationException(Throwable cause) {
        super(cause);
    }
}
