package tiki.vn.ebook.android.api;

parcelable TextPosition;
