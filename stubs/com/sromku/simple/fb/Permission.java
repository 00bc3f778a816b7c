package com.sromku.simple.fb;

/**
 * Plain stand-in for simple-fb's permissions (obfuscated field names): Q is the permission's
 * Facebook name and R whether it is a read or a publish permission.
 */
public enum Permission {
    PUBLIC_PROFILE("public_profile", Type.READ),
    EMAIL("email", Type.READ),
    USER_FRIENDS("user_friends", Type.READ),
    PUBLISH_ACTION("publish_actions", Type.PUBLISH);

    public final String Q;
    public final Type R;

    Permission(String value, Type type) {
        Q = value;
        R = type;
    }

    public enum Type {
        READ, PUBLISH
    }
}
