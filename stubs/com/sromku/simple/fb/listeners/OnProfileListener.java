package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

/**
 * Plain stand-in for simple-fb's profile callback (obfuscated names). Callers override either
 * a(Object) or a(Profile); the profile is delivered through a(Profile), which hands it on to
 * a(Object) unless overridden.
 */
public abstract class OnProfileListener {
    public void a(Object response) {
    }

    public void a(Profile profile) {
        a((Object) profile);
    }

    public void onThinking() {
    }

    public void onFail(String reason) {
    }

    public void onException(Throwable throwable) {
    }
}
