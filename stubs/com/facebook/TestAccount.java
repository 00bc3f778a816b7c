package com.facebook;

/**
 * Part of the plain stand-in for the Facebook SDK (and simple-fb, which uses it): the test account
 * that sign-in reports. No Facebook server is reached. Its values come from these settings
 * (Java system properties, e.g. -Dfacebook.test.id=...), with defaults that match a user of the
 * server replacement's data file (stubs/stubserver/store.json):
 * <ul>
 * <li>facebook.test.id    - the Facebook user id (default 100000000000001)</li>
 * <li>facebook.test.name  - the full name; its last word is the last name (default "Trần Thị Sách")</li>
 * <li>facebook.test.token - the access token (default stub-facebook-token-1)</li>
 * <li>facebook.test.email, facebook.test.gender, facebook.test.birthday - optional, else null</li>
 * </ul>
 */
public final class TestAccount {
    private TestAccount() {
    }

    public static String id() {
        return System.getProperty("facebook.test.id", "100000000000001");
    }

    public static String name() {
        return System.getProperty("facebook.test.name", "Trần Thị Sách");
    }

    public static String token() {
        return System.getProperty("facebook.test.token", "stub-facebook-token-1");
    }

    public static String get(String key) {
        return System.getProperty("facebook.test." + key);
    }
}
