/*
 * Row holder for a scan list entry; it adds an import checkbox, looked up on first use and then
 * cached, to the base library item views.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.mikiapp.R;

public final class ScanItemHolder extends LibraryItemHolder {
    private ImageView checkBox;

    ScanItemHolder(ViewGroup parent) {
        super(R.layout.scan_tree_item, parent);
    }

    public ImageView getCheckBox() {
        if(checkBox == null) {
            checkBox = (ImageView) itemView.findViewById(R.id.importCb);
        }
        return checkBox;
    }
}
