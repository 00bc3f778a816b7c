/*
 * Inflates one library row and hands out its child views. Each is looked up by id on first request
 * and cached for the life of the row. groupItemLayout, folderIcon and coverContainer are instead
 * filled lazily by LibraryTreeAdapter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikiapp.R;

public class LibraryItemHolder {
    private ImageView iconView;
    private TextView fileNameView;
    private TextView bookNameView;
    private TextView summaryView;
    LinearLayout groupItemLayout;
    ImageView folderIcon;
    LinearLayout coverContainer;
    public View itemView;

    public LibraryItemHolder(int layout, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the parent for layout parameters but not attached; the adapter returns
        // itemView from getView.
        this.itemView = inflater.inflate(layout, parent, false);
    }

    public final ImageView getIconView() {
        if (this.iconView == null) {
            // The lookup runs only while the field is null, so later calls return the same view
            // without searching the hierarchy again.
            this.iconView = (ImageView) this.itemView.findViewById(R.id.libraryIconImageView);
        }
        return this.iconView;
    }

    public final TextView getFileNameView() {
        if (this.fileNameView == null) {
            this.fileNameView = (TextView) this.itemView.findViewById(R.id.libraryFileNameTv);
        }
        return this.fileNameView;
    }

    public final TextView getBookNameView() {
        if (this.bookNameView == null) {
            this.bookNameView = (TextView) this.itemView.findViewById(R.id.libraryBookNameTv);
        }
        return this.bookNameView;
    }

    public final TextView getSummaryView() {
        if (this.summaryView == null) {
            this.summaryView = (TextView) this.itemView.findViewById(R.id.librarySummaryTv);
        }
        return this.summaryView;
    }
}
