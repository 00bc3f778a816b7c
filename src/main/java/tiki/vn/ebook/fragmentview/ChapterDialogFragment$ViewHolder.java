/*
 * Inflates one chapter row and finds its child views lazily, caching each after the first lookup.
 * The first lookup of the read, free and progress views also sets their localized label, and for
 * the progress bar its color and text size. Both adapters store the holder as the row view's tag
 * and reuse it for recycled rows.
 */
package tiki.vn.ebook.fragmentview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikiapp.R;

import tiki.vn.ebook.customview.TextProgressBar;

import unnamed.LocalizedLabel;

public class ChapterDialogFragment$ViewHolder {
    final ChapterDialogFragment fragment;
    View itemView;
    /**
     * Always 0 here.
     */
    public int viewType;
    /**
     * Row position set by the adapters' first-draw branch and read by their download click
     * listeners.
     */
    int position;
    private TextView titleView;
    private TextView buyButton;
    private TextView readButton;
    private TextProgressBar progressBar;
    private TextView strikeThroughView;
    private TextView freeButton;
    private ImageView newImage;

    public ChapterDialogFragment$ViewHolder(final ChapterDialogFragment fragment, final ViewGroup parent) {
        this.fragment = fragment;
        viewType = 0;
        LayoutInflater inflater =
                (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because the list view adds the returned row itself.
        itemView = inflater.inflate(R.layout.chapter_item_layout, parent, false);
    }

    public final TextView getTitleView() {
        if (titleView == null) {
            titleView = (TextView) itemView.findViewById(R.id.chapter_name);
        }
        return titleView;
    }

    public final TextView getBuyButton() {
        if (buyButton == null) {
            buyButton = (TextView) itemView.findViewById(R.id.buyBtn);
        }

        return buyButton;
    }

    /**
     * The localized "read" label is set only on the first lookup.
     */
    public final TextView getReadButton() {
        if (readButton == null) {
            readButton = (TextView) itemView.findViewById(R.id.readBtn);
            readButton.setText(LocalizedLabel.forKey("buttonLabels").lookup("readBook").text());
        }
        return readButton;
    }

    public final ImageView getNewImage() {
        if (newImage == null) {
            newImage = (ImageView) itemView.findViewById(R.id.new_image);
        }
        return newImage;
    }

    /**
     * The first lookup sets the download label, its color and the text size from the host
     * activity's resources, which requires the fragment to be attached.
     */
    public final TextProgressBar getProgressBar() {
        if (progressBar == null) {
            progressBar = (TextProgressBar) itemView.findViewById(R.id.download_progress_bar);
            progressBar.setText(LocalizedLabel.forKey("buttonLabels").lookup("download").text());
            progressBar.setTextColor(Color.rgb(164, 255, 50));
            progressBar.setTextSize(fragment.getActivity().getResources()
                    .getDimension(R.dimen.download_chapter_text_size));
        }
        return progressBar;
    }

    /**
     * Returns early if the bar was never fetched. Otherwise it restores the idle download look
     * that the adapters overwrite while downloading: label, color, size and zero progress.
     */
    public final void resetProgressBar() {
        if (progressBar == null) {
            return;
        }
        progressBar = (TextProgressBar) itemView.findViewById(R.id.download_progress_bar);
        progressBar.setTextColor(Color.rgb(164, 255, 50));
        progressBar.setText(LocalizedLabel.forKey("buttonLabels").lookup("download").text());
        progressBar.setTextSize(fragment.getActivity().getResources()
                .getDimension(R.dimen.download_chapter_text_size));
        progressBar.setProgress(0);
    }

    /**
     * The localized "free" label is set only on the first lookup.
     */
    public final TextView getFreeButton() {
        if (freeButton == null) {
            freeButton = (TextView) itemView.findViewById(R.id.freeBtn);
            freeButton.setText(LocalizedLabel.forKey("buttonLabels").lookup("free").text());
        }
        return freeButton;
    }

    public final TextView getStrikeThroughView() {
        if (strikeThroughView == null) {
            strikeThroughView = (TextView) itemView.findViewById(R.id.btnImportTvStrikeThrough);
        }
        return strikeThroughView;
    }
}
