/*
 * Holds one comic page image's path and pixel size as read-only values that can travel in a
 * Parcel; PATH, WIDTH and HEIGHT hold the field names as strings.
 */
package tiki.vn.ebook.entity.comic;

import android.os.Parcel;
import android.os.Parcelable;

/** One page image of a comic: its path in the comic's folder and its size in pixels. */
public class ComicImage implements Parcelable {
    public static final String PATH = "path";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";

    private final String path;
    private final int width;
    private final int height;

    public ComicImage(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as string, int, int; createFromParcel reads them back in that order, because its
        // arguments are evaluated left to right, so width and height do not swap.
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComicImage> CREATOR = new Creator<ComicImage>() {
        @Override
        public ComicImage createFromParcel(Parcel in) {
            return new ComicImage(in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public ComicImage[] newArray(int size) {
            return new ComicImage[size];
        }
    };
}
