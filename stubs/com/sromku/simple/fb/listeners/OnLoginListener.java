/*
 * Every callback defaults to doing nothing.
 */
package com.sromku.simple.fb.listeners;

import java.util.List;

import com.sromku.simple.fb.Permission;

/**
 * Plain stand-in for simple-fb's sign-in callback.
 */
public abstract class OnLoginListener {
    public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
    }

    public void onCancel() {
    }

    public void onFail(String reason) {
    }

    public void onException(Throwable throwable) {
    }
}
