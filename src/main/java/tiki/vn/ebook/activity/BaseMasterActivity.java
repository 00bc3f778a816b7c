package tiki.vn.ebook.activity;

import com.fragmentmaster.app.MasterActivity;

import unnamed.BookStoreFragmentListener;
import unnamed.FragmentStackController;

/**
 * The host of the screens built from FragmentMaster fragments: fragmentMaster installs a
 * Request's fragment in a container, and the fragments report their title to onTitleChanged.
 */
public abstract class BaseMasterActivity extends MasterActivity implements BookStoreFragmentListener {
    public final FragmentStackController fragmentMaster = new FragmentStackController(this);

    /** Shows the title of the fragment on top; screens with a header of their own override it. */
    @Override
    public void onTitleChanged(String title) {
        setTitle(title);
    }
}
