package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Replacement for Conceal's Entity: the name that an encrypted stream is bound to (authenticated
 * with it, so data written under one name does not decrypt under another).
 */
public class Entity {
    private final String name;

    public Entity(String name) {
        this.name = name;
    }

    public byte[] getBytes() {
        return name.getBytes(StandardCharsets.UTF_16);
    }
}
