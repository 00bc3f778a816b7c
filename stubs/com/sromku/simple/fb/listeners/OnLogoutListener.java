package com.sromku.simple.fb.listeners;

/**
 * Plain stand-in for simple-fb's sign-out callback.
 */
public abstract class OnLogoutListener {
    public void onLogout() {
    }
}
