package com.sromku.simple.fb.utils;

/**
 * Plain stand-in for simple-fb's logger switch (obfuscated field name); the stand-in logs nothing.
 */
public final class Logger {
    public static boolean b;

    private Logger() {
    }
}
