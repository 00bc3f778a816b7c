/*
 * Carries a reading position through a Parcel as three ints, written and read back in the same
 * order.
 */
package tiki.vn.ebook.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/** A position in a book's text: paragraph, element (word) and character. */
public class TextPosition implements Parcelable {
    public final int paragraphIndex;
    public final int elementIndex;
    public final int charIndex;

    public TextPosition(int paragraphIndex, int elementIndex, int charIndex) {
        this.paragraphIndex = paragraphIndex;
        this.elementIndex = elementIndex;
        this.charIndex = charIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order here must match createFromParcel; Java evaluates its three readInt arguments
        // left to right, so paragraph, element and character come back in their places.
        parcel.writeInt(paragraphIndex);
        parcel.writeInt(elementIndex);
        parcel.writeInt(charIndex);
    }

    public static final Parcelable.Creator<TextPosition> CREATOR = new Parcelable.Creator<TextPosition>() {
        @Override
        public TextPosition createFromParcel(Parcel parcel) {
            return new TextPosition(parcel.readInt(), parcel.readInt(), parcel.readInt());
        }

        @Override
        public TextPosition[] newArray(int size) {
            return new TextPosition[size];
        }
    };
}
