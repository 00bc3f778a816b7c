package com.sromku.simple.fb;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for simple-fb's configuration (obfuscated names): app id, namespace and the read
 * and publish permissions to ask for.
 */
public class SimpleFacebookConfiguration {
    public final String appId;
    public final String namespace;
    public final List<String> readPermissions;
    public final List<String> publishPermissions;

    SimpleFacebookConfiguration(Builder b) {
        appId = b.a;
        namespace = b.b;
        readPermissions = new ArrayList<String>(b.c);
        publishPermissions = new ArrayList<String>(b.d);
    }

    public static class Builder {
        public String a;
        public String b;
        public final List<String> c = new ArrayList<String>();
        public final List<String> d = new ArrayList<String>();

        public SimpleFacebookConfiguration a() {
            return new SimpleFacebookConfiguration(this);
        }
    }
}
