package com.facebook.crypto.exception;

/**
 * Replacement for Conceal's error when the key cannot be had.
 */
public class KeyChainException extends Exception {
    public KeyChainException(String message, Throwable cause) {
        super(message, cause);
    }
}
