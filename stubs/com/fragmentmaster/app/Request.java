package com.fragmentmaster.app;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Replacement for FragmentMaster's Request (keeping the obfuscated member names the app calls):
 * which fragment class to show, with its extras in b.
 */
public class Request implements Parcelable {
    private final String className;
    public Bundle b;

    public Request(Class<?> fragmentClass) {
        this(fragmentClass.getName());
    }

    public Request(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    /** Puts a string extra. */
    public Request a(String key, String value) {
        return putExtra(key, value);
    }

    public Request putExtra(String key, String value) {
        if (b == null) {
            b = new Bundle();
        }
        b.putString(key, value);
        return this;
    }

    /** The string extra under key, or null. */
    public String a(String key) {
        return b != null ? b.getString(key) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeBundle(b);
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            Request r = new Request(in.readString());
            r.b = in.readBundle(Request.class.getClassLoader());
            return r;
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
}
