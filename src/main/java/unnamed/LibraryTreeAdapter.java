/*
 * Renders library tree rows, each backed by a DownloadRequest. For file requests it switches
 * between a grouped item layout and a summary-plus-folder-icon layout, based on the file's format
 * and whether it is a folder. Icons come from a CoverImageLoader created on the first bind, with
 * drawable fallbacks when no thumbnail loads.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mikiapp.R;

import tiki.vn.ebook.activity.LibraryActivity;

public final class LibraryTreeAdapter extends TreeItemAdapter {
    private Activity libraryActivity;
    public View firstView;

    public LibraryTreeAdapter(LibraryActivity activity) {
        super(activity);
        this.libraryActivity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LibraryItemHolder holder;
        DownloadRequest sync = (DownloadRequest) getItemAt(position);
        View v = convertView;
        if (convertView == null) {
            holder = new LibraryItemHolder(R.layout.library_tree_item, parent);
            v = holder.itemView;
            v.setTag(holder);
        } else {
            holder = (LibraryItemHolder) v.getTag();
        }
        if (this.coverLoader == null) {
            // The loader is created once and reused, with both of its sides read from
            // small_cover_width.
            int width = (int) this.libraryActivity.getResources().getDimension(R.dimen.small_cover_width);
            int height = (int) this.libraryActivity.getResources().getDimension(R.dimen.small_cover_width);
            this.coverLoader = new CoverImageLoader(this.libraryActivity, width, height);
        }
        boolean isDocument = false;
        boolean isDirectory = false;
        if (sync instanceof BookFileRequest) {
            BookFile f = ((BookFileRequest) sync).file;
            String folder = f.format;

            // isDocument is true only for epub, prc, mobi and mke, compared case-insensitively.
            // isDirectory ends up true only for a non-folder file in any other format, such as
            // "txt".
            if (folder.equalsIgnoreCase("epub") || folder.equalsIgnoreCase("prc") || folder.equalsIgnoreCase("mobi") || folder.equalsIgnoreCase("mke")) {
                isDocument = true;
            }
            if (f.isFolder() || isDocument) {
                isDirectory = false;
            } else {
                isDirectory = true;
            }

            if (!f.isFolder()) {
                holder.getSummaryView().setText(sync.getTitle());
            }
            if (holder.groupItemLayout == null)
                holder.groupItemLayout = (LinearLayout) holder.itemView.findViewById(R.id.libraryGroupItem);

            LinearLayout groupItemLayout = holder.groupItemLayout;
            // When isDirectory is true, the group item and icon are GONE while the summary and
            // folder icon are VISIBLE; otherwise the reverse.
            int i = isDirectory ? View.GONE : View.VISIBLE;

            groupItemLayout.setVisibility(i);

            holder.getSummaryView().setVisibility(isDirectory ? View.VISIBLE : View.GONE);

            if (holder.folderIcon == null)
                holder.folderIcon = (ImageView) holder.itemView.findViewById(R.id.librayFolderImageView);

            ImageView folderIcon = holder.folderIcon;
            i = isDirectory ? View.VISIBLE : View.GONE;

            folderIcon.setVisibility(i);

            holder.getIconView().setVisibility(isDirectory ? View.GONE : View.VISIBLE);
            if (holder.coverContainer == null)
                holder.coverContainer = (LinearLayout) holder.itemView.findViewById(R.id.libraryCoverContainer);

            LinearLayout coverContainer = holder.coverContainer;
            i = isDirectory ? View.VISIBLE : View.GONE;

            // i is VISIBLE (0) exactly when isDirectory is true, so the cover container is GONE in
            // that case and VISIBLE otherwise.
            coverContainer.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
        }
        holder.getFileNameView().setText(sync.getTitle());
        holder.getBookNameView().setText(sync.getSubtitle());
        ImageView iconView = holder.getIconView();
        ((View) iconView.getParent()).setBackgroundColor(0);

        // When loadThumbnail returns false, requests with a book, and PlaceholderRequests, get
        // file_holder. A packed non-folder file with a preview gets icon_folder, and other file
        // requests get file_holder.
        if (!this.coverLoader.loadThumbnail(iconView, sync)) {
            Book book = sync.getBook();
            boolean isPlaceholder = (book != null) || (sync instanceof PlaceholderRequest);
            if (!isPlaceholder) {
                if (sync instanceof BookFileRequest) {
                    BookFile f = ((BookFileRequest) sync).file;

                    if (!f.isFolder() && f.isPacked() && f.hasPreview()) {
                        iconView.setImageResource(R.drawable.icon_folder);
                    } else {
                        iconView.setImageResource(R.drawable.file_holder);
                    }

                }
            } else {
                iconView.setImageResource(R.drawable.file_holder);
            }
        }
        // Holds the most recent view bound at position 0, replaced on every rebind.
        if (position == 0) {
            this.firstView = v;
        }
        return v;
    }
}
