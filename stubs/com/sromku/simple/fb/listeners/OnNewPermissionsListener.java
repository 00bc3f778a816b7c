package com.sromku.simple.fb.listeners;

/**
 * Plain stand-in for simple-fb's callback of a permission request (a() = granted).
 */
public abstract class OnNewPermissionsListener {
    public void a() {
    }

    public void onFail(String reason) {
    }

    public void onException(Throwable throwable) {
    }
}
