/*
 * Holds a fixed profile; getLastName cuts the name's last word, where simple-fb returns the
 * separate last_name field.
 */
package com.sromku.simple.fb.entities;

/**
 * Plain stand-in for simple-fb's user profile: the signed-in test account (com.facebook.TestAccount).
 */
public class Profile {
    private final String id;
    private final String name;
    private final String email;
    private final String gender;
    private final String birthday;

    public Profile(String id, String name, String email, String gender, String birthday) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.gender = gender;
        this.birthday = birthday;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The last word of the name. */
    public String getLastName() {
        if (name == null) {
            return null;
        }
        String n = name.trim();
        return n.substring(n.lastIndexOf(' ') + 1);
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }
}
