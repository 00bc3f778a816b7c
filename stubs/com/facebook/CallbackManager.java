package com.facebook;

import android.content.Intent;

/**
 * Plain stand-in for the Facebook SDK's callback manager. The stand-in dialogs report straight
 * to their callbacks, so no activity result is ever theirs.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
