package com.sromku.simple.fb.listeners;

/**
 * Plain stand-in for simple-fb's publish callback (a(Object) = published, with the post id).
 */
public abstract class OnPublishListener {
    public void a(Object response) {
    }

    public void onThinking() {
    }

    public void onFail(String reason) {
    }

    public void onException(Throwable throwable) {
    }
}
