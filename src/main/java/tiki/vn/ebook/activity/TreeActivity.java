package tiki.vn.ebook.activity;

import android.app.ListActivity;

/** Base of the list screens that show a tree of entries (TreeItemAdapter sets itself as the list). */
public abstract class TreeActivity extends ListActivity {
}
