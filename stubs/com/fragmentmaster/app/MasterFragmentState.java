/*
 * Holds a fragment's Request and soft input mode; writeToParcel writes them in that order, and
 * CREATOR reads them back identically.
 */
package com.fragmentmaster.app;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.FragmentMasterDelegate;

/**
 * Replacement for FragmentMaster's saved fragment state (obfuscated field names): a is the
 * fragment's Request and b its soft input mode.
 */
public class MasterFragmentState implements Parcelable {
    public final Request a;
    public final int b;

    public MasterFragmentState(FragmentMasterDelegate delegate) {
        this(delegate.request, delegate.softInputMode);
    }

    MasterFragmentState(Request request, int softInputMode) {
        a = request;
        b = softInputMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(a, flags);
        dest.writeInt(b);
    }

    public static final Creator<MasterFragmentState> CREATOR = new Creator<MasterFragmentState>() {
        @Override
        public MasterFragmentState createFromParcel(Parcel in) {
            Request request = in.readParcelable(Request.class.getClassLoader());
            return new MasterFragmentState(request, in.readInt());
        }

        @Override
        public MasterFragmentState[] newArray(int size) {
            return new MasterFragmentState[size];
        }
    };
}
