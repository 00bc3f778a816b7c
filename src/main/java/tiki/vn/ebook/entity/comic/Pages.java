/*
 * Page entry holding a caption, an index and a ComicImage, made Parcelable so it can be passed
 * between Android components; the string constants give key names for those three fields.
 */
package tiki.vn.ebook.entity.comic;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("WeakerAccess")
public class Pages implements Parcelable {

    public static final String COMIC_IMAGE = "img";
    public static final String CAPTION = "caption";
    public static final String INDEX = "index";


    private String caption;
    private int index;

    private ComicImage comicImage;

    public Pages() {
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Reads caption, image and index in the same order writeToParcel writes them; changing one
     * order without the other misreads the parcel.
     */
    protected Pages(Parcel in) {
        caption = in.readString();
        // ComicImage's class loader is passed so that the nested Parcelable can be recreated.
        comicImage = in.readParcelable(ComicImage.class.getClassLoader());
        index = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(caption);
        dest.writeParcelable(comicImage, flags);
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild Pages objects and arrays from a
     * parcel.
     */
    public static final Creator<Pages> CREATOR = new Creator<Pages>() {
        @Override
        public Pages createFromParcel(Parcel in) {
            return new Pages(in);
        }

        @Override
        public Pages[] newArray(int size) {
            return new Pages[size];
        }
    };

    public ComicImage getComicImage() {
        return comicImage;
    }

    public void setComicImage(ComicImage comicImage) {
        this.comicImage = comicImage;
    }
}
